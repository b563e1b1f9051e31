package model;

/** A splicing cover (table SplicingSticker). splicingType: 0 bundled, 1 on the server, 2 downloaded; downloadState: 0 not downloaded, 1 downloading, 2 downloaded. */
public class SplicingSticker extends DownloadItem {
    public int splicingType;
    public int position;
    public boolean needPay;
    public int progress;
    public int downloadState;
    public boolean isHot;
    public boolean isSvg;

    public SplicingSticker(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }
}
