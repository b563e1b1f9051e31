/*
 * Refreshes ShopDetailFragment for posters whenever the observed PosterSticker list changes.
 * posterList is refilled, and the entry at selectedPosition becomes posterItem when that index is
 * valid. The poster's image URL, title and download state are then sent to the fragment's static
 * helpers.
 */
package app.mivarex;

import androidx.lifecycle.Observer;

import java.util.List;

import model.PosterSticker;

public class PosterListObserver implements Observer<List<PosterSticker>> {

        public final ShopDetailFragment fragment;
        public PosterListObserver(ShopDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onChanged(List<PosterSticker> posterStickers) {
            if (posterStickers != null) {
                if (fragment.posterList != null) {
                    fragment.posterList.clear();
                    fragment.posterList.addAll(posterStickers);
                    // If selectedPosition falls outside the new list, posterItem keeps its earlier
                    // value; when that value is null, the rest is skipped.
                    if (fragment.selectedPosition >= 0 && fragment.selectedPosition < posterStickers.size()) {
                        fragment.posterItem = posterStickers.get(fragment.selectedPosition);
                    }
                    if (fragment.posterItem != null) {
                        String urlName;
                        // posterType 0 uses downloadPath directly; otherwise it is appended to the
                        // remote library address.
                        if (fragment.posterItem.posterType == 0) {
                            urlName = fragment.posterItem.downloadPath;
                        } else {
                            urlName = System.getProperty("base.cdn.example", "https://cdn.example") + "/library/" + fragment.posterItem.downloadPath;
                        }
                        // Only downloaded posters overwrite the title, and the same downloaded
                        // flag is passed to updateDownloadState below.
                        if (fragment.posterItem.downloaded){
                            fragment.title = fragment.posterItem.fileName;
                        }
                        ShopDetailFragment.loadImage(fragment, urlName);
                        ShopDetailFragment.updateDownloadState(fragment, fragment.posterItem.downloaded);
                    }
                }
            }
        }
    }
