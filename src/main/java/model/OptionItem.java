package model;

/**
 * One choice of a save setting: its label and, for sizes, its value in pixels.
 */
public class OptionItem {
    public String name;
    public int value;
}
