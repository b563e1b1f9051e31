/*
 * Maps one download's WorkInfo state onto the sticker at a fixed position in fragment.items and
 * redraws that row. The fragment's currentProgress is used as a scratch value. It starts as the
 * item's stored progress and becomes 100 on SUCCEEDED, the reported progress on RUNNING, or 0 on
 * FAILED. It is then written back into the item.
 */
package app.mivarex;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.Data;

import androidx.work.WorkInfo;
import model.SplicingSticker;

import java.util.List;

public class DownloadStateObserver implements Observer<WorkInfo> {
    public final SplicingShopFragment fragment;
    public final int position;

    public DownloadStateObserver(SplicingShopFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onChanged(WorkInfo workInfo) {

        Data outputData = workInfo.getProgress();
        if (null != outputData) {
            List<SplicingSticker> items = fragment.items;
            // Only the upper bound is checked, so a list that shrank below position is skipped.
            if (items != null && position < items.size()) {
                SplicingSticker splicingSticker = fragment.items.get(position);
                fragment.currentProgress = splicingSticker.progress;
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    fragment.currentProgress = 100;
                    // downloadState is 2 after success, 1 while running and 0 after failure. Any
                    // other state, such as ENQUEUED, leaves the item's state and progress as they
                    // were.
                    splicingSticker.downloadState = 2;
                } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                    fragment.currentProgress = outputData.getInt("key-download-progress", 0);
                    splicingSticker.downloadState = 1;
                } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                    // A failure also puts splicingType back to 1, matching the reset that
                    // ItemObserver does for a missing local file.
                    splicingSticker.splicingType = 1;
                    splicingSticker.progress = 0;
                    splicingSticker.downloadState = 0;
                    fragment.currentProgress = 0;
                    Toast.makeText(fragment.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
                }

                splicingSticker.progress = fragment.currentProgress;
                fragment.adapter.updateItem(splicingSticker, position);
            }
        }
    }
}
