/*
 * Runs on the thread that BackgroundListObserver starts and passes a reset background item to the
 * fragment's backgroundLoader through updateFreeSticker. It does nothing when the loader is null
 * and requires the loader to be a StickerDaoImpl.
 */
package app.editor.ui2;

import app.sticker.database.StickerDao;
import app.sticker.database.StickerDaoImpl;

import model.BackgroundItem;

public class ItemRestoreTask implements Runnable {

    public final BackgroundItem item;
    public final BackgroundListObserver owner;

    public ItemRestoreTask(final BackgroundListObserver owner, final BackgroundItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        StickerDao dao = owner.fragment.backgroundLoader;
        if (dao != null) {
            ((StickerDaoImpl) dao).updateFreeSticker(item);
        }
    }

}
