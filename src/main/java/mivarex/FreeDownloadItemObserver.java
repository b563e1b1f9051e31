/*
 * Each observer is bound to one list index; on every state change it works out a progress value,
 * stores it on the item and in the fragment's shared downloadProgress, then has the adapter redraw
 * that one item.
 */
package mivarex;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import model.BackgroundItem;

/** Applies one download work's state to the background at a fixed index of the fragment's items. */
public class FreeDownloadItemObserver implements Observer<WorkInfo> {
    public final FreeShopFragment fragment;
    public final int position;

    public FreeDownloadItemObserver(FreeShopFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onChanged(WorkInfo workInfo) {
        // The list may have been replaced by a shorter one since the observer was made, so an
        // index past its end is ignored.
        if (workInfo == null || position >= fragment.stickers.size()) {
            return;
        }
        BackgroundItem item = fragment.stickers.get(position);
        // States other than the three below keep the item's own progress.
        fragment.downloadProgress = item.progress;
        // downloadState: 0 not downloaded, 1 running, 2 downloaded
        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            fragment.downloadProgress = 100;
            item.downloadState = 2;
        } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
            fragment.downloadProgress = workInfo.getProgress().getInt("key-download-progress", 0);
            item.downloadState = 1;
        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
            // A failure puts the item back to freeType 1 (on the server), so it is offered for
            // download again.
            item.freeType = 1;
            item.downloadState = 0;
            fragment.downloadProgress = 0;
            Toast.makeText(fragment.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
        }
        item.progress = fragment.downloadProgress;
        fragment.adapter.updateProgress(item, position);
    }
}
