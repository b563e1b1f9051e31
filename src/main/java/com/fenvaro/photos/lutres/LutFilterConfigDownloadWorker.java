/*
 * Background WorkManager job that refreshes the stored filter configuration. It first fetches a
 * version string and goes on only when that string differs from the stored one or local data is
 * not ready. It then fetches the JSON list of groups with their filters, parses it with Moshi, and
 * merges it into the DAO from getRepository, groups before filters. Entries that disappeared
 * remotely are flagged removeLater and written as updates during the merge; afterwards, the
 * removed lists are read from the DAO and deleted. Subclasses supply version storage, the
 * readiness check, the loaded flag and the DAO.
 */
package com.fenvaro.photos.lutres;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.work.Worker;
import androidx.work.WorkerParameters;


import java.io.IOException;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import app.lut.db.DiffHelper;
import app.lut.db.LutFilterDao;
import app.lut.db.LutFilterItemCallback;
import app.lut.db.LutFilterUpdateCallback;


public abstract class LutFilterConfigDownloadWorker extends Worker {

    public LutFilterConfigDownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Stored version string; null or empty forces a full refresh.
     */
    public abstract String getLocalVersion();
    public abstract boolean isLocalDataReady();
    public abstract void saveVersion(String version);
    public abstract void setConfigLoaded(boolean loaded);
    public abstract LutFilterDao getRepository();

    @NonNull
    @Override
    public Result doWork() {
        // Stays a failure when the remote version is unchanged and local data is ready
        Result result = new Result.Failure();

        // One client serves both requests of this run. Attempt 0 reads from the primary host,
        // attempt 1 from the mirror, and attempt 2 from the primary again.
        OkHttpClient client = new OkHttpClient();
        // Alternate between the primary server and the mirror on retries
        String url = getRunAttemptCount()%2 == 0 ? System.getProperty("base.cdn-primary.example", "https://cdn-primary.example") + "/luts/version" : System.getProperty("base.cdn-mirror.example", "https://cdn-mirror.example") + "/luts/version";
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // An HTTP error, a missing body or an empty version all ask WorkManager to run the
                // job again later.
                return new Result.Retry();
            }
            ResponseBody body = response.body();
            if (body == null) {
                return new Result.Retry();
            }

            String newVersion = body.string();
            if (TextUtils.isEmpty(newVersion)) {
                return new Result.Retry();
            }

            String localVersion = getLocalVersion();
            // The new version is saved before the config is fetched, so if that fetch fails and
            // retries, the next attempt sees equal versions and goes on only when isLocalDataReady
            // returns false.
            if (TextUtils.isEmpty(localVersion) || !newVersion.equals(localVersion)) {
                saveVersion(newVersion);
                // Marks the config as not loaded until the sync below finishes and sets it back to
                // true.
                setConfigLoaded(false);
                result = new Result.Success();
            } else {
                if(!isLocalDataReady()) {
                    result = new Result.Success();
                }
            }
        } catch (IOException e) {
            // Network or read errors on the version request lead to a retry, not a failure.
            return new Result.Retry();
        }

        // Reaching here without Success means the versions match and the data is ready, so the
        // stored Failure ends the run.
        if (!(result instanceof Result.Success)) {
            return result;
        }

        // Uses the same parity rule as the version URL, so both requests of one attempt go to the
        // same host.
        String configUrl = getRunAttemptCount()%2 == 0 ? System.getProperty("base.cdn-primary.example", "https://cdn-primary.example") + "/luts/luts.json" : System.getProperty("base.cdn-mirror.example", "https://cdn-mirror.example") + "/luts/luts.json";
        builder = new Request.Builder();
        builder.url(configUrl);
        request = builder.build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return new Result.Retry();
            }
            ResponseBody body = response.body();
            if (body == null) {
                // A missing or empty config body, or an empty parsed list, ends the run as Success
                // without touching the database.
                return new Result.Success();
            }
            String json = body.string();
            if (TextUtils.isEmpty(json)) return new Result.Success();

            // Parses the body as a List<LutFilterGroup>; each group's children hold the filters
            // synced below.
            ParameterizedType type = Types.newParameterizedType(List.class, LutFilterGroup.class);

            Moshi moshi = new Moshi.Builder().build();
            List<LutFilterGroup> remoteConfig = (List<LutFilterGroup>) moshi.adapter(type).fromJson(json);
            if (remoteConfig == null || remoteConfig.isEmpty()) return new Result.Success();

            LutFilterDao dao = getRepository();

            // Groups are synced before filters, and filters are matched per group id taken from
            // the parsed groups.
            syncGroups(dao, remoteConfig);

            syncFilters(dao, remoteConfig);

            // Set only after both syncs complete without an IOException.
            setConfigLoaded(true);

            // The removed lists are read from the DAO after the syncs. Filters with the downloaded
            // flag set get deleteContent before their rows are deleted, and groups are deleted
            // after the filters.
            List<LutFilterGroup> removeGroups = dao.getRemovedGroups();
            List<LutFilter> removeFilters = dao.getRemovedFilters();
            if (removeFilters != null && !removeFilters.isEmpty()) {
                for (LutFilter filter : removeFilters) {
                    if (filter.isDownloaded()) {
                        filter.deleteContent();
                    }
                }
                dao.deleteFilters(removeFilters);
            }

            if(removeGroups != null && !removeGroups.isEmpty()) {
                dao.deleteGroups(removeGroups);
            }
        } catch (IOException e) {
            Log.e("FilterConfigDownload", "" + e.getMessage());
            // Retries; because the version is already saved, the next attempt continues only if
            // isLocalDataReady is false.
            return new Result.Retry();
        }

        return new Result.Success();
    }

    /** Diffs the stored groups against the downloaded ones; removed groups are flagged and updated. */
    public final void syncGroups(LutFilterDao dao, final List<LutFilterGroup> newGroups) {
        List<LutFilterGroup> localGroups = dao.getGroups();
        // With no stored groups, every downloaded group is inserted and no diff runs.
        if (localGroups.isEmpty()) {
            dao.insertGroups(newGroups);
        } else {
            final List<LutFilterGroup> insertGroup = new ArrayList<>();
            final List<LutFilterGroup> updateGroup = new ArrayList<>();
            final List<LutFilterGroup> removeGroup = new ArrayList<>();

            // The stored list is the old side and the downloaded list the new side; both callbacks
            // compare only group ids.
            DiffHelper.dispatchUpdates(localGroups, newGroups,
                    new DiffUtil.ItemCallback() {
                        @Override
                        public boolean areItemsTheSame(Object oldItem, Object newItem) {
                            LutFilterGroup old = (LutFilterGroup) oldItem;
                            LutFilterGroup newLutFilterGroup = (LutFilterGroup) newItem;
                            return old.getId() == newLutFilterGroup.getId();
                        }

                        @Override
                        public boolean areContentsTheSame(Object oldItem, Object newItem) {
                            LutFilterGroup old = (LutFilterGroup) oldItem;
                            LutFilterGroup newLutFilterGroup = (LutFilterGroup) newItem;
                            return old.getId() == newLutFilterGroup.getId();
                        }
                    },
                    new ListUpdateCallback() {
                        // Positions count in the partly updated list, whose tail already matches
                        // newGroups, so a new index is taken from the end.
                        private int currentSize = localGroups.size();

                        @Override
                        public void onMoved(int fromPosition, int toPosition) {

                        }

                        @Override
                        public void onInserted(int position, int count) {
                            // Example: 3 stored groups, 4 downloaded, and one inserted at position
                            // 3. currentSize becomes 4, start = 4 - (4 - 3) = 3, so
                            // newGroups.subList(3, 4) is queued for insert.
                            currentSize += count;
                            int start = newGroups.size() - (currentSize - position);
                            insertGroup.addAll(insertGroup.size(), newGroups.subList(start, start + count));
                        }

                        @Override
                        public void onRemoved(int position, int count) {
                            // The removed entries are taken from localGroups at the reported
                            // position, and currentSize shrinks by count.
                            removeGroup.addAll(removeGroup.size(), localGroups.subList(position, position + count));
                            currentSize -= count;
                        }

                        @Override
                        public void onChanged(int position, int count, Object payload) {
                            // Uses the same end-relative mapping as onInserted; for example, with
                            // currentSize 3 and 3 downloaded groups, position 0 maps to newGroups
                            // index 0.
                            int start = newGroups.size() - (currentSize - position);
                            updateGroup.addAll(updateGroup.size(), newGroups.subList(start, start + count));
                        }
                    });

            // Removed groups stay as rows with removeLater set and are written through
            // updateGroups instead of being deleted here.
            if(!removeGroup.isEmpty()) {
                for (LutFilterGroup group : removeGroup) {
                    group.setRemoveLater(true);
                }
                updateGroup.addAll(updateGroup.size(), removeGroup);
            }

            if (!updateGroup.isEmpty()) {
                dao.updateGroups(updateGroup);
            }

            if (!insertGroup.isEmpty()) {
                dao.insertGroups(insertGroup);
            }
        }
    }

    /** Diffs the stored filters of each downloaded group; removed filters are flagged and updated. */
    public final void syncFilters(LutFilterDao dao, List<LutFilterGroup> newGroups) {
        // Groups without children are skipped, so their stored filters stay as they are.
        if (!newGroups.isEmpty()) {
            for (LutFilterGroup newLutFilterGroup : newGroups) {
                List<LutFilter> newLutFilterList = newLutFilterGroup.getChildren();
                if (newLutFilterList != null && !newLutFilterList.isEmpty()) {
                    // Stored filters are looked up by the downloaded group's id; when none are
                    // stored, every downloaded filter is inserted.
                    List<LutFilter> localFilterList = dao.getFiltersByGroup(newLutFilterGroup.getId());
                    if (localFilterList == null || localFilterList.isEmpty()) {
                        dao.insertFilters(newLutFilterList);
                    } else {
                        final List<LutFilter> insertFilter = new ArrayList<>();
                        final List<LutFilter> updateFilter = new ArrayList<>();
                        final List<LutFilter> removeFilter = new ArrayList<>();

                        // The update callback receives the three lists, and they are read below
                        // after dispatchUpdates returns.
                        LutFilterItemCallback itemCallback = new LutFilterItemCallback(this);
                        LutFilterUpdateCallback updateCallback = new LutFilterUpdateCallback(this, insertFilter,
                                newLutFilterList, removeFilter, localFilterList, updateFilter);
                        DiffHelper.dispatchUpdates(localFilterList, newLutFilterList, itemCallback, updateCallback);

                        // As with groups, removed filters are flagged removeLater and saved as
                        // updates.
                        if(!removeFilter.isEmpty()) {
                            for (LutFilter filter : removeFilter) {
                                filter.setRemoveLater(true);
                            }
                            updateFilter.addAll(updateFilter.size(), removeFilter);
                        }

                        if (!updateFilter.isEmpty()) {
                            dao.updateFilters(updateFilter);
                        }

                        if (!insertFilter.isEmpty()) {
                            dao.insertFilters(insertFilter);
                        }
                    }
                }
            }
        }
    }
}
