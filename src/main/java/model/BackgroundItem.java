package model;

/** A free background (table FreeSticker). freeType: 0 bundled, 1 on the server, 2 downloaded; downloadState: 0 not downloaded, 1 downloading, 2 downloaded. */
public class BackgroundItem extends DownloadItem {
    public int freeType;
    public int position;
    public boolean needPay;
    public int progress;
    public int downloadState;
    public boolean isHot;

    public BackgroundItem(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }
}
