package entity;

/**
 * A group of background pictures of the editor's background database (table BackgroundGroup).
 */
public class FilterItem {
    public int id;
    public String name;
    public String icon;

    public FilterItem(int id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }
}
