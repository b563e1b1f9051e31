package app.editor.model;

import android.graphics.Path;

/**
 * A path with a name (what it draws) and a tag (who made it).
 */
public class CutoutPath extends Path {
    public String name;
    public Object tag;

    public CutoutPath(String name) {
        this.name = name;
    }

    public void addPath(CutoutPath path) {
        super.addPath(path);
    }
}
