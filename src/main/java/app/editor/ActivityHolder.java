package app.editor;

import java.util.List;

import app.bitmap.PooledBitmap;

/**
 * Hands out the pictures the editor shows now.
 */
public interface ActivityHolder {
    List<PooledBitmap> getItems();
}
