/*
 * Holds one stencil row as public fields with no logic. The constructor passes only the id,
 * download type and file name up to DownloadItem, so every other field stays at its default (0,
 * false or null) until it is set.
 */
package model;

/** A cutout stencil (table CutoutStencil): a cover, a background and a thumbnail file, and how they are laid out. */
public class CutoutStencil extends DownloadItem {
    /**
     * The type, position, needPay, progress, downloadState and isHot fields have the same names as
     * those of BackgroundItem and CutoutBackground; nothing here fixes their values.
     */
    public int cutoutStencilType;
    public int position;
    public boolean needPay;
    public int progress;
    public int downloadState;
    public boolean isHot;
    public String cutoutGroupName;
    public String cutoutThumbPath;
    public String cutoutThumbHigh;
    public String cutoutCoverPath;
    public String cutoutBackgroundPath;
    public int cutoutX;
    public int cutoutY;
    public boolean isCutoutTransparent;
    public boolean isBackgroundColor;
    public String cutoutBackgroundColor;
    public int cutoutWidth;
    public int cutoutHeight;
    public int cutoutScale;
    public String cutoutFilterName;
    public int cutoutStrokePosition;
    public String cutoutCoverLocalPath;
    public String cutoutBackgroundLocalPath;
    public String cutoutCoverName;
    public String cutoutBackgroundName;
    public String cutoutThumbName;
    public String cutoutThumbLocalPath;
    public boolean isCutoutCenter;
    public int cutoutStrokeColorPosition;
    public String cutoutStrokeColor;
    public int cutoutRotate;
    public boolean isCutoutShow;

    public CutoutStencil(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }
}
