/*
 * Refreshes ShopDetailFragment's sticker list when the observed SplicingSticker data changes.
 * Running downloads are carried over by id, pinned stickers move to the front, and the result
 * replaces splicingList. The entry at selectedPosition then drives the preview image, title and
 * download state through the fragment's static helpers.
 */
package app.mivarex;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import model.SplicingSticker;

public class StickerListObserver implements Observer<List<SplicingSticker>> {
        public final ShopDetailFragment fragment;

        public StickerListObserver(ShopDetailFragment fragment) {
            this.fragment = fragment;
        }


        @Override
        public void onChanged(List<SplicingSticker> splicingStickers) {
            if (splicingStickers != null) {

                if (fragment.splicingList != null) {
                    // Ids that were at downloadState 1 in the old list are marked 1 again in the
                    // new one, so a refresh does not drop a download in progress; for example, a
                    // running id 12 stays at 1.
                    List<Long> existIds = new ArrayList<>();
                    for (SplicingSticker item:fragment.splicingList) {
                        if (item.downloadState == 1){
                            existIds.add(item.id);
                        }
                    }
                    for (SplicingSticker item:splicingStickers) {
                        if (existIds.contains(item.id)){
                            item.downloadState = 1;
                        }
                    }
                    // Pinned stickers go to the front, the rest keep their order
                    List<SplicingSticker> sortedList = new ArrayList<>();
                    for (SplicingSticker item : splicingStickers) {
                        if (item.isHot) {
                            // Inserting at index 0 reverses the pinned entries: input [a, P1, b,
                            // P2] becomes [P2, P1, a, b].
                            sortedList.add(0, item);
                        } else {
                            sortedList.add(item);
                        }
                    }
                    fragment.splicingList.clear();
                    fragment.splicingList.addAll(sortedList);
                    // selectedPosition indexes the sorted list, so moving pinned entries changes
                    // which sticker it picks.
                    if (fragment.selectedPosition >= 0 && fragment.selectedPosition < fragment.splicingList.size()) {
                        fragment.splicingItem = fragment.splicingList.get(fragment.selectedPosition);
                    }
                    if (fragment.splicingItem != null) {
                        // splicingType 0 uses downloadPath directly; any other value loads it from the
                        // remote library.
                        if (fragment.splicingItem.splicingType == 0) {
                            ShopDetailFragment.loadImage(fragment, fragment.splicingItem.downloadPath);
                        } else {
                            ShopDetailFragment.loadImage(fragment, System.getProperty("base.cdn.example", "https://cdn.example") + "/library/" + fragment.splicingItem.downloadPath);
                        }
                        // Only downloaded stickers change the title.
                        if (fragment.splicingItem.downloaded){
                            fragment.title = fragment.splicingItem.fileName;
                        }
                        ShopDetailFragment.updateDownloadState(fragment, fragment.splicingItem.downloaded);
                    }
                }
            }
        }
    }
