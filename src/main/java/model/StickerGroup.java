package model;

/**
 * A sticker group of the shop (table StickerGroup). fileName is the group's key: its stickers carry it
 * as groupName, and its download work is tagged with it.
 */
public class StickerGroup extends DownloadItem {
    public String storeImg;
    public boolean needPay;
    public int type;
    public int position;
    public String bgColor;
    public String enName;
    public long downloadTime;
    public int shopPosition;
    /** 1: iconUrl is a path on the sticker server; 0: a full address. */
    public int iconType;
    public String iconUrl;

    public StickerGroup(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }
}
