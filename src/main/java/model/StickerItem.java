package model;

/** A user-made sticker in the custom tab: its file (url), or a drawable (res) for the add button. */
public class StickerItem {
    public String url;
    public boolean checked;
    public int res;
}
