package app.background;

import androidx.lifecycle.LiveData;

import java.util.List;

import entity.Background;
import entity.FilterItem;

/**
 * The editor's background pictures and their groups (photo-editor-db).
 */
public interface BackgroundDao {
    LiveData<List<Background>> getBackgroundsByGroup(String group);

    void insertGroup(FilterItem group);

    void insertBackground(Background background);
}
