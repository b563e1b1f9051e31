/*
 * Writes one changed SplicingSticker back through the owning fragment's StickerDao. ItemObserver
 * starts it on a new Thread so the update runs off the main thread. When the fragment has no DAO
 * yet, nothing is written.
 */
package app.mivarex;

import app.sticker.database.StickerDao;
import model.SplicingSticker;

public class ItemRefreshTask implements Runnable {
    public final SplicingShopFragment.ItemObserver observer;
    public final SplicingSticker item;

    public ItemRefreshTask(SplicingShopFragment.ItemObserver observer, SplicingSticker item) {
        this.observer = observer;
        this.item = item;
    }

    @Override
    public void run() {
        StickerDao downloadDao = observer.fragment.downloadDao;
        if (null != downloadDao) {
            downloadDao.updateSplicingSticker(item);
        }
    }
}
