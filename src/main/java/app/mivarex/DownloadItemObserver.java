/*
 * Maps the state of one download worker onto the poster at a fixed position in
 * PosterShopFragment.items. It uses fragment.downloadProgress as scratch space, then asks the
 * adapter to redraw that row.
 */
package app.mivarex;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.Data;

import androidx.work.WorkInfo;
import model.PosterSticker;

public class DownloadItemObserver implements Observer<WorkInfo> {
    public final int position;
    public final PosterShopFragment fragment;

    public DownloadItemObserver(PosterShopFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }


    @Override
    public void onChanged(WorkInfo workInfo) {
        Data progressData = workInfo.getProgress();
        if (progressData != null) {
            // A position beyond the end of the list, for instance after the list shrank, makes the
            // update a no-op.
            if (fragment.items != null && position < fragment.items.size()) {
                PosterSticker item = fragment.items.get(position);
                // Seeding with the item's own progress means that states other than the three
                // below, such as ENQUEUED, write the old value back unchanged.
                fragment.downloadProgress = item.progress;
                // downloadState: 0 not downloaded, 1 running, 2 downloaded
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    fragment.downloadProgress = 100;
                    item.downloadState = 2;
                } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                    fragment.downloadProgress = progressData.getInt("key-download-progress", 0);
                    item.downloadState = 1;

                } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                    item.posterType = 1;
                    item.progress = 0;
                    item.downloadState = 0;
                    fragment.downloadProgress = 0;
                    Toast.makeText(fragment.getActivity(), "Download failed ",Toast.LENGTH_SHORT).show();
                }
                item.progress = fragment.downloadProgress;
                // The adapter is used without a null check, so this observer must only run after
                // onViewCreated has created it.
                fragment.adapter.updateProgress(item, position);
            }
        }


    }
}
