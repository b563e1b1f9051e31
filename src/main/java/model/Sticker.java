package model;

/** One sticker of a group (table Sticker). type: 0 bundled, 1 on the server, 2 downloaded or a local file. */
public class Sticker extends DownloadItem {
    public int type;
    public long position;
    public long lastClickTime;
    public long clickCount;
    public boolean isSvg;

    public Sticker(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }
}
