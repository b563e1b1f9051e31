/*
 * Mirrors one download's WorkInfo onto ShopDetailFragment. RUNNING copies the reported percentage
 * into fragment.progress and the progress view. SUCCEEDED forces 100 and marks the item
 * downloaded. FAILED resets to 0, marks the item not downloaded and shows a toast.
 */
package app.mivarex;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.Data;

import androidx.work.WorkInfo;

public class PosterDownloadObserver implements Observer<WorkInfo> {
        public final ShopDetailFragment fragment;

        public PosterDownloadObserver(ShopDetailFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public void onChanged(WorkInfo workInfo) {
            Data progressData = workInfo.getProgress();
            if (progressData != null){
                // ENQUEUED, BLOCKED and CANCELLED fall through every branch and leave the view as
                // it was.
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    fragment.progress = 100;
                    fragment.downloadProgress.setProgress(100);
                    fragment.downloadProgress.setText(fragment.progress +"%");
                    ShopDetailFragment.updateDownloadState(fragment, true);
                } else if (workInfo.getState() == WorkInfo.State.RUNNING){
                    // Reads the same progress key that the poster shop observers read, and uses 0
                    // when the key is absent.
                    fragment.progress = progressData.getInt("key-download-progress",0);
                    fragment.downloadProgress.setProgress(fragment.progress);
                    fragment.downloadProgress.setText(fragment.progress +"%");
                } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                    fragment.progress = 0;
                    fragment.downloadProgress.setProgress(0);
                    fragment.downloadProgress.setText(fragment.progress +"%");
                    ShopDetailFragment.updateDownloadState(fragment, false);
                    Toast.makeText(fragment.getActivity(), "Download failed ",Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
