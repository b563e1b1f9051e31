package filters;

import java.util.List;

/**
 * One group of the effects panel: its id, name and icon, and its thumbs.
 */
public class FilterGroup {
    public int groupId;
    public int nameRes;
    public int iconRes;
    public List<FilterThumb> thumbs;
}
