package model;

/** A cutout background (table CutoutBackground). cutoutBackgroundType: 0 bundled, 1 on the server, 2 downloaded; downloadState: 0 not downloaded, 1 downloading, 2 downloaded. */
public class CutoutBackground extends DownloadItem {
    public int cutoutBackgroundType;
    public int position;
    public boolean needPay;
    public int progress;
    public int downloadState;
    public boolean isHot;
    public String cutoutGroupName;

    public CutoutBackground(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }
}
