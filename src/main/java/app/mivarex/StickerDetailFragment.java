/*
 * Shows one sticker group's details and drives its download through WorkManager. The arguments
 * choose the layout (background type 0 white, 1 black) and the group name. onViewCreated observes
 * the StickerGroup row whose fileName equals that name: on the white layout for the card colour
 * and title, and on every layout for the downloaded flag. It also observes the group's stickers to
 * fill a three-column grid, then calls observeDownloadState to watch jobs tagged with the group
 * name. downloadState is shared by these observers and onClick: set to 1 when a download is
 * enqueued, 2 while progress arrives, 3 after a failure, 4 once downloaded, and reset to 0 by the
 * row observer while the download has not completed.
 */
package app.mivarex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

import com.fenvaro.lib.photos.download.remote.DownLoadGroupWork;
import com.fenvaro.lib.photos.mivarex.activity.StickerShowActivity;
import com.fenvaro.lib.photos.mivarex.view.DownLoadProgressView;

import java.util.HashMap;
import java.util.List;

import adapter.StickerDetailAdapter;
import app.callbacks.CompletionCallback;
import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDaoImpl;
import app.sticker.database.StickerGroupQuery;
import app.sticker.database.StickerViewModel;
import app.strings.StringStore;
import screen.ScreenSize;
import model.StickerGroup;
import app.holder.AdConfig;
import app.holder.Provider;
import androidx.room.RoomSQLiteQuery;
import androidx.work.WorkManager;
import androidx.work.WorkInfo;

public class StickerDetailFragment extends Fragment implements View.OnClickListener {
    private static final String BACKGROUND_KEY = "key-background-type";
    private static final String GROUP_NAME_KEY = "key-group-name";
    private static final String DOWNLOAD_TYPE = "downloadType";

    public String groupName;
    /**
     * lastProgress holds the highest percentage shown so far, so the progress view only moves
     * forward.
     */
    public int downloadState, lastProgress = 0;
    public StickerDetailAdapter adapter;
    public int backgroundType = 0;
    /**
     * Set in onAttach; observeDownloadState does nothing if it is still null.
     */
    public WorkManager downloadManager;
    public RequestManager requestManager;
    public AppCompatTextView downloadButton, useButton;
    public DownLoadProgressView progressView;
    public CompletionCallback callback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            Provider configProvider = Provider.getInstance();
            if (configProvider != null && configProvider.getStore() != null) {
                getActivity();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        downloadManager = WorkManager.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 0, which selects the white layout when the key is absent.
            backgroundType = bundle.getInt(BACKGROUND_KEY, 0);
            groupName = bundle.getString(GROUP_NAME_KEY);
        }
        requestManager = Glide.with(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Any background type other than 0 or 1 returns a null view, so the fragment shows no UI.
        if (backgroundType == 0) {
            view = inflater.inflate(ar.selfie.beauty.camera.R.layout.sticker_fragment_detail_layout_white_bg, container, false);
        } else if (backgroundType == 1) {
            view = inflater.inflate(ar.selfie.beauty.camera.R.layout.sticker_fragment_detail_layout_black_bg, container, false);
        }
        if (view != null) {
            view.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_detail_list);
        final AppCompatTextView titleView = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_detail_title);
        final AppCompatTextView introView = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_detail_introduction);
        AppCompatImageView closeButton = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_detail_close);
        downloadButton = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_detail_download);
        downloadButton.setOnClickListener(this);
        progressView = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_detail_download_progress);
        closeButton.setOnClickListener(this);
        useButton = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_detail_use);
        useButton.setOnClickListener(this);
        final Context context = getContext();
        if (context != null) {
            if (context instanceof CompletionCallback) {
                callback = (CompletionCallback) context;
            }

            ScreenSize.getInstance(context);
            if (backgroundType == 0) {
                final CardView listLayout = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_detail_list_layout);
                StickerDaoImpl stickerDao = (StickerDaoImpl) DownloadDbManager.getInstance(context).getDownloadDao();
                String groupName1 = groupName;
                // A null group name is bound as SQL NULL, and "fileName = NULL" matches no row, so
                // the observers then receive a null group.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE fileName = ?", 1);
                if (groupName1 == null) {
                    query.bindNull(1);
                } else {
                    query.bindString(1, groupName1);
                }
                // The LiveData reruns the query each time the StickerGroup table is invalidated
                // and is bound to the view lifecycle, so the updates stop after onDestroyView.
                stickerDao.__db.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false,
                        new StickerGroupQuery(stickerDao, query)).observe(getViewLifecycleOwner(), new Observer<StickerGroup>() {
                    @Override
                    public void onChanged(StickerGroup group) {
                        String bgColor = group != null ? group.bgColor : null;
                        if (bgColor != null) {
                            // bgColor must be a string that Color.parseColor accepts, such as
                            // "#RRGGBB"; SRC_ATOP tints the card's existing background pixels with
                            // it.
                            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.parseColor(bgColor), PorterDuff.Mode.SRC_ATOP);
                            listLayout.getBackground().setColorFilter(colorFilter);
                            String title;
                            if (groupName != null) {
                                // A title from the downloaded strings (StringStore) takes priority, and the group's
                                // stored name is the fallback. The title changes only when the
                                // group has a background colour.
                                title = StringStore.Companion.getStrings() != null ? StringStore.Companion.getStrings().get(groupName) : null;
                            } else {
                                title = null;
                            }
                            if (title != null) {
                                titleView.setText(title);
                            } else {
                                // Falls back to the group's stored name when the downloaded
                                // strings have no entry for this group.
                                titleView.setText(group.groupName);
                            }
                        }
                    }
                });
            }

            adapter = new StickerDetailAdapter(getActivity(), requestManager, true);
            recyclerView.setAdapter(adapter);
            // Three columns, matching the width / 3 item size set when the stickers arrive.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        } else {
            // Reached only when there is no context; this branch creates no adapter, so the
            // sticker list below is never shown.
            titleView.setText(groupName);
        }

        Activity activity = getActivity();
        if (activity != null) {
            // AndroidViewModelFactory.create builds a new StickerViewModel on each call instead of
            // taking one from a ViewModelStore.
            StickerViewModel stickerViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()).create(StickerViewModel.class);
            String groupName1 = groupName;
            StickerDaoImpl stickerDao = (StickerDaoImpl) stickerViewModel.getDatabase();
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE fileName = ?", 1);
            if (groupName1 == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, groupName1);
            }
            stickerDao.__db.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false,
                    new StickerGroupQuery(stickerDao, query)).observe(getViewLifecycleOwner(), new Observer<StickerGroup>() {
                @Override
                public void onChanged(StickerGroup group) {
                    // A downloaded group moves the page to state 4 and swaps the download button
                    // for the use button.
                    if (group != null && group.downloaded) {
                        downloadState = 4;
                        downloadButton.setVisibility(View.GONE);
                        useButton.setVisibility(View.VISIBLE);
                    } else {
                        // Unless progress is being shown (state 2), the page returns to idle:
                        // states 1 and 3 are reset to 0 and the download button shows again.
                        if (downloadState != 2) {
                            downloadState = 0;
                            downloadButton.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                        }
                    }
                }
            });

            stickerViewModel.getStickers(groupName).observe(getViewLifecycleOwner(), new Observer<List>() {
                @Override
                public void onChanged(final List stickers) {
                    // An empty or null list leaves the introduction text and the grid unchanged.
                    if (stickers != null && stickers.size() > 0) {
                        introView.setText(getString(ar.selfie.beauty.camera.R.string.sticker_detail_introduction, stickers.size()));
                        if (adapter != null) {
                            // Posted so that the RecyclerView has been laid out; for example, a
                            // width of 1080 gives an item size of 360.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    int width = recyclerView.getWidth();
                                    adapter.itemSize = width / 3;
                                    adapter.stickers = stickers;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            });
        }

        observeDownloadState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns false only when there is no active network, or when its capabilities are known and
     * include none of cellular, Wi-Fi or VPN; a missing context, service or capabilities object
     * counts as available.
     */
    public final boolean isNetworkAvailable() {
        Context context = getContext();
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                Network network = manager.getActiveNetwork();
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                if (network == null || (capabilities != null && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Reacts to the first WorkInfo tagged with this group's name, the tag that onClick gives each
     * download request, and moves the progress view, buttons and downloadState to match.
     */
    public final void observeDownloadState() {
        if (downloadManager != null) {
            downloadManager.getWorkInfosByTagLiveData(groupName).observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {
                @Override
                public void onChanged(List<WorkInfo> workInfos) {
                    if (workInfos != null && workInfos.size() > 0) {
                        WorkInfo workInfo = workInfos.get(0);
                        if (workInfo != null) {
                            // A running worker reports through its progress data and a finished
                            // one through its output data, so the group name and state are read
                            // from whichever applies.
                            Data outputData = workInfo.getState() == WorkInfo.State.RUNNING ? workInfo.getProgress() : workInfo.getOutputData();
                            String downloadGroupName = outputData.getString("key-download-group-name");
                            switch (workInfo.getState()) {
                                case RUNNING:
                                    // Progress for a different group, or progress without a group
                                    // name, is ignored.
                                    if (downloadGroupName != null && downloadGroupName.equals(groupName)) {
                                    } else {
                                        return;
                                    }
                                    if (outputData.getInt("key-download-state", 0) == 2) {
                                        // Progress is shown only while the page has not failed or
                                        // finished and a network is available.
                                        if (downloadState != 3 && downloadState != 4 && isNetworkAvailable()) {
                                            downloadState = 2;
                                            Object object = outputData.getKeyValueMap().get("key-download-progress");
                                            // The progress value must be a Float and is truncated,
                                            // for example 42.7f to 42; any other type counts as 0.
                                            final int progress = (int) ((object instanceof Float) ? ((Float) object).floatValue() : 0);
                                            progressView.setVisibility(View.VISIBLE);
                                            downloadButton.setVisibility(View.GONE);
                                            // lastProgress is updated inside the posted runnable,
                                            // so two quick updates that are both above the old
                                            // value, such as 10 then 20, are both posted.
                                            if (progress > lastProgress) {
                                                progressView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressView.setProgress(progress);
                                                        progressView.setText(progress + "%");
                                                        lastProgress = progress;
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    break;
                                case FAILED:
                                    if (TextUtils.isEmpty(downloadGroupName) || !downloadGroupName.equals(groupName)) {
                                        return;
                                    }
                                    // A failure is acted on only after this page has enqueued or
                                    // seen the download running. lastProgress is reset so a retry
                                    // starts again from 0%.
                                    if (downloadState == 1 || downloadState == 2) {
                                        lastProgress = 0;
                                        downloadState = 3;
                                        if (progressView != null) {
                                            progressView.setVisibility(View.GONE);
                                            progressView.setProgress(0);
                                        }

                                        if (downloadButton != null) {
                                            downloadButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    break;
                                case SUCCEEDED:
                                    // Unlike the other states, success compares no group name; the
                                    // download button's visibility is left to the StickerGroup
                                    // observer.
                                    downloadState = 4;
                                    progressView.setVisibility(View.GONE);
                                    progressView.setProgress(0);
                                    progressView.setText(ar.selfie.beauty.camera.R.string.sticker_download_completed);
                                    useButton.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ar.selfie.beauty.camera.R.id.sticker_detail_close) {
            if (callback != null) {
                // Closing is delegated to the hosting context when it implements
                // CompletionCallback; otherwise the tap does nothing.
                callback.onComplete();
            }

        } else if (id == ar.selfie.beauty.camera.R.id.sticker_detail_download) {
            final Context context = getContext();
            if (context != null) {
                if (isNetworkAvailable()) {
                    // A download can start only from idle (0) or after a failure (3); taps while
                    // one is enqueued, running or done are ignored.
                    if (downloadState == 0 || downloadState == 3) {
                        downloadState = 1;
                        downloadButton.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setText("0%");

                        String groupName1 = groupName;
                        Context appContext = context.getApplicationContext();
                        // The CONNECTED constraint makes WorkManager hold the job until a network
                        // is available.
                        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

                        Data data = new Data.Builder()
                                .putString("groupName", groupName1)
                                .putString(DOWNLOAD_TYPE, "sticker")
                                .build();

                        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownLoadGroupWork.class)
                                .setConstraints(constraints)
                                .addTag(groupName1)
                                .setInputData(data)
                                .build();
                        WorkManager.getInstance(appContext)
                                .enqueue(request);
                        observeDownloadState();
                    }
                } else {
                    // The toast is shown when isNetworkAvailable reports no usable network.
                    Toast.makeText(context, ar.selfie.beauty.camera.R.string.sticker_network_tips, Toast.LENGTH_SHORT).show();
                }
            }

        } else if (id == ar.selfie.beauty.camera.R.id.sticker_detail_use) {
            Activity activity = getActivity();
            if (activity != null) {
                // Inside StickerShowActivity the use button opens an image picker for one image
                // with request code 1; elsewhere the group name is returned to the caller.
                if (activity instanceof StickerShowActivity) {
                    Provider configProvider = Provider.getInstance();
                    if (configProvider != null) {
                        AdConfig config = configProvider.getStore();
                        if (config != null) {
                            FragmentActivity rootActivity = getActivity();
                            if (rootActivity != null) {
                                int requestCode = 1;
                                config.pickImages(rootActivity, this, requestCode, 1);
                            }
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    // The result uses the same key as the group name argument, so the caller reads
                    // it back with GROUP_NAME_KEY.
                    intent.putExtra(GROUP_NAME_KEY, groupName);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        }
    }
}
