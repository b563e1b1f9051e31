/*
 * Declares a single callback that receives a StickerGroup result.
 */
package adapter;

import model.StickerGroup;

public interface StickerResultCallback {
    void onResult(StickerGroup result);
}
