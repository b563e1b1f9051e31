/*
 * Orders File objects newest first by lastModified: files changed at 200 and 100 compare to -1, so
 * the one at 200 sorts first; any other type throws ClassCastException.
 */
package app.util;

import java.io.File;
import java.util.Comparator;

public class LastModifiedComparator implements Comparator {

    public int compare(Object left, Object right) {
        File f0 = (File) left;
        File f1 = (File) right;

        if (f0.lastModified() < f1.lastModified()) return 1;
        else if (f0.lastModified() > f1.lastModified()) return -1;
        else return 0;
    }
}
