package filters;

/**
 * One thumb of an effects group: its picture, its name, the filter name it stands for (value),
 * its group's icon, and whether it can be picked.
 */
public class FilterThumb {
    public int imageRes;
    public String name;
    public String value;
    public int groupIcon;
    public boolean selectable;

    public FilterThumb() {
    }

    public FilterThumb(int imageRes, String name, int groupIcon, boolean selectable) {
        this.imageRes = imageRes;
        this.name = name;
        this.groupIcon = groupIcon;
        this.selectable = selectable;
    }
}
