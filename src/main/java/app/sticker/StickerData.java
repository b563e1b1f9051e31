package app.sticker;

import model.Sticker;

/**
 * A copy of a sticker placed on the picture (the dual-exposure layer keeps these).
 */
public class StickerData extends Sticker {
    public StickerData(Sticker source) {
        super(source.id, source.downloadType, source.fileName);
        downloadPath = source.downloadPath;
        downloaded = source.downloaded;
        localPath = source.localPath;
        groupName = source.groupName;
        thumbPath = source.thumbPath;
        versionCode = source.versionCode;
        type = source.type;
        isSvg = source.isSvg;
    }
}
