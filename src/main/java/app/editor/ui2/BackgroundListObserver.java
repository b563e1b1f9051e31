/*
 * Reacts to each new list of background items in three steps that share the fragment's fields.
 * First, any item in download state 2 whose non-empty local path no longer exists on disk is reset
 * to state 1 with zero progress, and an ItemRestoreTask for it is started on a new thread. Next,
 * the fragment's backgroundList is rebuilt as a fixed leading entry with id -1 followed by the
 * items in state 0 or 2, and this list is copied into the adapter. Last, the selected position is
 * chosen from the fragment's path and color flags, and the recycler scrolls to it.
 */
package app.editor.ui2;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import java.io.File;
import java.util.List;

import editor.adapters.FreeAdapter;
import model.BackgroundItem;

public class BackgroundListObserver implements Observer<List<BackgroundItem>> {

    public final FreeBackgroundFragment fragment;

    public BackgroundListObserver(FreeBackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<BackgroundItem> backgroundItems) {
        if (backgroundItems != null) {
            for (int i = 0; i < backgroundItems.size(); i++) {
                final BackgroundItem item = backgroundItems.get(i);
                if (item.downloadState == 2) {
                    // A null or empty localPath is skipped, so only items that name a file are
                    // checked for a missing file.
                    if (!TextUtils.isEmpty(item.localPath)) {
                        final File file = new File(item.localPath);
                        if (!file.exists()) {
                            item.downloadState = 1;
                            item.progress = 0;
                            item.progress = 0;
                            backgroundItems.set(i, item);
                            // The task receives the same item object that was just reset, one
                            // thread per missing file.
                            new Thread(new ItemRestoreTask(this, item)).start();
                        }
                    }
                }
            }
            // The placeholder is re-added after every clear, so index 0 of backgroundList is
            // always that entry and real items start at 1.
            fragment.backgroundList.clear();
            fragment.backgroundList.add(0, new BackgroundItem(-1L, "free_background", ""));

            for (BackgroundItem item : backgroundItems) {
                int status = item.downloadState;
                // Items just reset to state 1 above fall outside this filter. For example, states
                // 0, 1, 2 produce the list placeholder, first item, third item.
                if (status == 0 || status == 2) {
                    fragment.backgroundList.add(item);
                }
            }
            FreeAdapter adapter = fragment.backgroundAdapter;
            List<BackgroundItem> list = fragment.backgroundList;
            if (list != null) {
                adapter.items.clear();
                adapter.items.addAll(list);
                adapter.notifyDataSetChanged();
            }
            // Select the pending background once the list has been loaded
            if (fragment.selectedPosition == 0 && !fragment.showColor && !TextUtils.isEmpty(fragment.pendingPath)) {
                // pendingPath is cleared after use, so a later update skips this branch and uses
                // the customImage and showColor rules below.
                fragment.selectedPosition = fragment.findColorIndex(fragment.pendingPath);
                fragment.backgroundAdapter.setSelectedIndex(fragment.selectedPosition);
                fragment.pendingPath = null; // Clear pending state
            } else if (!fragment.customImage) {
                if (fragment.showColor) {
                    fragment.selectedPosition = 0;
                } else {
                    int newIndex = fragment.findColorIndex(fragment.freePath);
                    fragment.selectedPosition = newIndex;
                }
                fragment.backgroundAdapter.setSelectedIndex(fragment.selectedPosition);
                fragment.setColorLayoutVisible(fragment.showColor);
            }
            // Only indices inside backgroundList are scrolled to; a negative or too-large value
            // leaves the recycler where it is.
            if (fragment.selectedPosition >= 0 && fragment.selectedPosition < fragment.backgroundList.size()) {
                fragment.backgroundRecycler.smoothScrollToPosition(fragment.selectedPosition);
            }

        }
    }
}
