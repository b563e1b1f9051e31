package model;

import java.io.File;

/** One file of a cutout stencil to download: where it goes, its server path, and which of the stencil's files it is. */
public class CutoutFile {
    public final File file;
    public final String url;
    public final int type;

    public CutoutFile(File file, String url, int type) {
        this.file = file;
        this.url = url;
        this.type = type;
    }
}
