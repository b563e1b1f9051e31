package model;

/**
 * A row of the shop's download database (download-db): the columns every downloadable table shares.
 * downloadPath is the file's path on the servers (library/&lt;downloadPath&gt;) and the tag of its download
 * work; localPath is where the downloaded file is kept.
 */
public class DownloadItem {
    public long id;
    public String fileName;
    public String downloadPath;
    public boolean downloaded;
    public String localPath;
    public String groupName;
    public String downloadType;
    public String thumbPath;
    public String versionCode;

    public DownloadItem(long id, String downloadType, String fileName) {
        this.id = id;
        this.downloadType = downloadType;
        this.fileName = fileName;
    }
}
