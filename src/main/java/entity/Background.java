/*
 * Holds one background row as plain public fields, filled in constructor order (id, name, icon,
 * highRes, groupName, type, localPath). Nothing checks or converts the values, so null strings
 * pass through as given.
 */
package entity;

/**
 * A background picture of the editor's background database (table Background).
 */
public class Background {
    public int id;
    public String name;
    public String icon;
    public String highRes;
    public String groupName;
    public String type;
    public String localPath;

    public Background(int id, String name, String icon, String highRes, String groupName, String type, String localPath) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.highRes = highRes;
        this.groupName = groupName;
        this.type = type;
        this.localPath = localPath;
    }
}
