/*
 * Forwards the progress of a group download to the matching row of PosterShopFragment. Among the
 * WorkInfos for one tag it takes the first RUNNING one and reads the progress and group name from
 * its progress Data. It then finds the first poster in fragment.items with that groupName and
 * hands the updated poster to the adapter.
 */
package app.mivarex;

import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.work.Data;

import java.util.List;

import androidx.work.WorkInfo;
import model.PosterSticker;

public class DownloadGroupObserver implements Observer<List<WorkInfo>>{
        public final PosterShopFragment fragment;

        public DownloadGroupObserver(PosterShopFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onChanged(List<WorkInfo> workInfos) {
            if (workInfos != null && workInfos.size() > 0) {
                WorkInfo workInfo = null;
                int length = workInfos.size();
                for (int i = 0; i < length; i++) {
                    WorkInfo item = workInfos.get(i);
                    if (item.getState() == WorkInfo.State.RUNNING) {
                        workInfo = item;
                        break;
                    }
                }
                // With no running work, for example when every entry is ENQUEUED or SUCCEEDED,
                // nothing is updated.
                if (workInfo == null) {
                    return;
                }
                Data progressData = workInfo.getProgress();
                int progress = progressData.getInt("key-download-progress", 0);
                String downloadGroupName = progressData.getString("key-download-group-name");
                int selectPosition = -1;
                // Example: a group name "summer" that matches items[3] sets selectPosition to 3; a
                // missing or empty name, or no match, leaves it at -1 and skips the update.
                if (fragment.items != null && fragment.items.size() > 0 && !TextUtils.isEmpty(downloadGroupName)) {
                    for (int i = 0; i < fragment.items.size(); i++) {
                        String groupName = fragment.items.get(i).groupName;
                        if (downloadGroupName.equals(groupName)) {
                            selectPosition = i;
                            break;
                        }
                    }
                }
                if (selectPosition != -1 && fragment.adapter != null) {
                    PosterSticker lastObj = fragment.items.get(selectPosition);
                    lastObj.progress = progress;
                    fragment.adapter.updateProgress(lastObj, selectPosition);
                }

            }
        }
    }
