package app.sticker;

import model.Sticker;

/**
 * A copy of a sticker placed on the picture (the sticker and dual-exposure layers keep these).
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
