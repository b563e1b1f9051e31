package promotion;

import java.util.ArrayList;

/**
 * Told when the promoted-app list has been loaded; returns whether it handled the list.
 */
public interface MediaSelectionListener {
    boolean onMediaListUpdated(ArrayList<MediaEntity> mediaList);
}
