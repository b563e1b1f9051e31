/*
 * Refreshes the background detail screen of ShopDetailFragment whenever its observed
 * BackgroundItem list changes. The fragment's freeList is refilled and the item at
 * selectedPosition becomes freeItem. Its preview image, title and download state are then pushed
 * back through ShopDetailFragment's static helpers.
 */
package app.mivarex;

import androidx.lifecycle.Observer;

import java.util.List;

import model.BackgroundItem;

public class BackgroundListObserver implements Observer<List<BackgroundItem>> {
        public final ShopDetailFragment fragment;

        public BackgroundListObserver(ShopDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onChanged(List<BackgroundItem> backgroundItems) {
            if (backgroundItems != null) {
                if (fragment.freeList != null) {
                    fragment.freeList.clear();
                    fragment.freeList.addAll(backgroundItems);
                    // An out-of-range selectedPosition, such as -1, or 5 with only 3 items, leaves
                    // freeItem as it was, so the block below shows the previously chosen item, if
                    // there is one.
                    if (fragment.selectedPosition >= 0 && fragment.selectedPosition < backgroundItems.size()) {
                        fragment.freeItem = backgroundItems.get(fragment.selectedPosition);
                    }
                    if (fragment.freeItem != null) {
                        String urlName;
                        // Here freeType 1 is the remote case and every other value loads
                        // localPath. This is unlike the poster and sticker lists, where 0 is the
                        // direct case.
                        if (fragment.freeItem.freeType == 1) {
                            urlName = System.getProperty("base.cdn.example", "https://cdn.example") + "/library/" + fragment.freeItem.downloadPath;
                            ShopDetailFragment.loadImage(fragment, urlName);
                        } else {
                            urlName = fragment.freeItem.localPath;
                            ShopDetailFragment.loadImage(fragment, urlName);
                        }

                        // Only downloaded items replace the title; otherwise the fragment keeps
                        // the title it already had.
                        if (fragment.freeItem.downloaded){
                            fragment.title = fragment.freeItem.fileName;
                        }
                        ShopDetailFragment.updateDownloadState(fragment, fragment.freeItem.downloaded);
                    }
                }
            }
        }
    }
