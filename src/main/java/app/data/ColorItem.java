package app.data;

import java.util.List;

import entity.Background;

/**
 * The backgrounds of one group, with the one picked in it (-1 for none).
 */
public class ColorItem {
    public String groupName;
    public List<Background> items;
    public int selectedPosition = -1;
}
