package model;

/** A poster template (table PosterSticker). posterType: 0 bundled, 1 on the server, 2 downloaded; downloadState: 0 not downloaded, 1 downloading, 2 downloaded. */
public class PosterSticker extends DownloadItem {
    public int posterType;
    public int position;
    public boolean needPay;
    public int progress;
    public int downloadState;
    public boolean isHot;

    public PosterSticker(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }
}
