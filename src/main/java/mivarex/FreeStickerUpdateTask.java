package mivarex;

import model.BackgroundItem;

/** Writes one background back through the fragment's DAO, on whatever thread runs it. */
public class FreeStickerUpdateTask implements Runnable {
    public final FreeShopFragment fragment;
    public final BackgroundItem item;

    public FreeStickerUpdateTask(FreeShopFragment fragment, BackgroundItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        if (fragment.downloadDao != null) {
            fragment.downloadDao.updateFreeSticker(item);
        }
    }
}
