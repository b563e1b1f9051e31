/*
 * Pushes WorkManager download progress into the splicing sticker grid of a SplicingShopFragment.
 * Each time the observed list of work changes, the first RUNNING entry supplies a progress value
 * and a group name. The first item in fragment.items with that groupName gets the progress written
 * onto it, and fragment.adapter redraws that one row.
 */
package app.mivarex;

import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.work.Data;

import androidx.work.WorkInfo;
import model.SplicingSticker;

import java.util.List;

/**
 * Raw Observer. The value is cast to List<WorkInfo>, so this must only observe LiveData of
 * that type.
 */
public class DownloadProgressObserver implements Observer {
    public final SplicingShopFragment fragment;

    public DownloadProgressObserver(SplicingShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        List<WorkInfo> workInfos = (List<WorkInfo>) value;
        if (null != workInfos && workInfos.size() > 0) {
            // Only the first RUNNING entry counts; when none is running, the update is dropped.
            WorkInfo running = null;
            for (int i = 0, size = workInfos.size(); i < size; i++) {
                WorkInfo workInfo = workInfos.get(i);
                if (workInfo.getState() == WorkInfo.State.RUNNING) {
                    running = workInfo;
                    break;
                }
            }
            if (null == running) return;
            Data outputData = running.getProgress();
            // A missing progress key reads as 0.
            int progress = outputData.getInt("key-download-progress", 0);
            String tmpGroupName = outputData.getString("key-download-group-name");

            List<SplicingSticker> items = fragment.items;
            int index = -1;
            // A null or empty group name matches nothing, so index stays -1 and no row changes.
            if (items != null && items.size() > 0 && !TextUtils.isEmpty(tmpGroupName)) {
                for (int i = 0; i < fragment.items.size(); i++) {
                    SplicingSticker item = fragment.items.get(i);
                    if (tmpGroupName.equals(item.groupName)) {
                        index = i;
                        break;
                    }
                }
            }
            // Both a match and an adapter are needed; an update that arrives before the adapter
            // exists is lost.
            if (index != -1 && null != fragment.adapter) {
                SplicingSticker splicingSticker = fragment.items.get(index);
                splicingSticker.progress = progress;
                fragment.adapter.updateItem(splicingSticker, index);
            }
        }
    }
}
