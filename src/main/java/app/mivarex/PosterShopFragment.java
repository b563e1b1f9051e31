/*
 * Shows a two-column staggered grid of posters with download progress. onCreate reads the launch
 * arguments, and onCreateView picks a white or a black layout by backgroundType. onViewCreated
 * builds the adapter, DAO, WorkManager and a connectivity receiver, then observes a poster
 * LiveData with itemsObserver: every poster when isHotPoster is set, otherwise the posters of
 * groupName. itemsObserver merges each new list into items, attaches progress observers for
 * running downloads, resets posters whose file is missing and copies items into the adapter.
 */
package app.mivarex;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.mivarex.view.RawYRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import adapter.PosterShopAdapter;
import ar.selfie.beauty.camera.R;
import app.sticker.database.DownloadDbManager;
import app.sticker.database.PosterStickerCallable;
import app.sticker.database.StickerDao;
import app.sticker.database.StickerDaoImpl;
import app.sticker.database.StickerViewModel;
import androidx.work.WorkManager;
import model.PosterSticker;
import androidx.room.RoomSQLiteQuery;
import app.util.NetworkUtils;

public class PosterShopFragment extends Fragment implements PosterShopAdapter.PosterAdapterListener {
    public RawYRecyclerView recyclerView;
    /**
     * 0 selects the white layout and 1 the black one; any other value makes onCreateView return
     * null.
     */
    public int backgroundType;
    /**
     * NetworkReceiver updates this on each connectivity broadcast.
     */
    public boolean isNetworkAvailable = true;
    public PosterShopAdapter adapter;
    public WorkManager workManager;
    public StickerDao downloadDao;
    public boolean isFromEditor;
    public boolean isSetLocation;
    public boolean isHotPoster;
    /**
     * -1 means no selection; the value comes from the launch arguments.
     */
    public int selectPosition = -1;
    /**
     * finishWithSelection returns a path only while this is false.
     */
    public boolean hasSelection = false;
    /**
     * itemsObserver rebuilds this working list on every change, and the adapter's own list is
     * refilled from it afterwards.
     */
    public List<PosterSticker> items = new ArrayList<>();
    public List<PosterSticker> cutExistItems = new ArrayList<>();
    /**
     * Scratch value written by DownloadItemObserver while it updates one row.
     */
    public int downloadProgress = 0;
    /**
     * -1 means the layout's own background colour is kept.
     */
    public int backgroundColor;
    public String groupName;
    public String styleType;
    public int imageSize =2;
    public int shopRequestCode;
    public LinearLayout backgroundLayout;
    public RequestManager requestManager;

    public List<PosterSticker> pendingItems = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SharedPreferences spf = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        spf.getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            backgroundType = bundle.getInt("key-background-type", 0);
            selectPosition = bundle.getInt("selectPosition", -1);
            groupName = bundle.getString("groupName");
            // When the key is missing, isFromEditor defaults to true, unlike the other flags.
            isFromEditor = bundle.getBoolean("key_is_from_editor", true);
            backgroundColor = bundle.getInt("key_background_color", -1);
            imageSize = bundle.getInt("shop_image_size", 2);
            styleType = bundle.getString("shop_style_type", "DEFAULT");
            shopRequestCode = bundle.getInt("shop_request_code", -1);
            isSetLocation = bundle.getBoolean("isRecycleSetLocation", false);
            isHotPoster = bundle.getBoolean("isHotPoster",false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // When onCreateView returns null, the framework does not call onViewCreated, so none of
        // the setup there runs.
        if (backgroundType == 0) {
            view = inflater.inflate(R.layout.sticker_poster_fragment_shop_layout_white_bg, container, false);
        } else if (backgroundType == 1) {
            view = inflater.inflate(R.layout.sticker_poster_fragment_shop_layout_black_bg, container, false);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onViewCreated registers a new receiver, so each onDestroyView releases it; without
        // the getActivity check, a detached fragment would throw here.
        if (networkReceiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(networkReceiver);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.poster_shop_recycler);
        requestManager = Glide.with(this);
        backgroundLayout = view.findViewById(R.id.ll_poster_bg);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives items at construction, and later refreshes copy items into
        // adapter.stickers.
        adapter = new PosterShopAdapter(getActivity(), requestManager, items);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;
        recyclerView.setSetLocation(isSetLocation);
        // Everything below needs an Activity; when the fragment is detached, no data is loaded and
        // no receiver is registered.
        if (getActivity() != null) {
            downloadDao = DownloadDbManager.getInstance(getActivity()).getDownloadDao();
            workManager = WorkManager.getInstance(getActivity());
            if (getActivity() != null) {
                networkReceiver = new NetworkReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
                getActivity().registerReceiver(networkReceiver, filter);
            }

            if (isHotPoster){
                if (items != null && items.size()>0){
                    recyclerView.scrollToPosition(0);
                }
                if (adapter != null) {
                    // Detaches itemsObserver from the previous LiveData before a new one replaces
                    // posterLiveData, so only one source feeds items. LiveData also rejects the
                    // same observer when it is added under a second lifecycle owner.
                    if (posterLiveData != null && itemsObserver != null){
                        posterLiveData.removeObservers(this.getViewLifecycleOwner());
                        posterLiveData.removeObserver(itemsObserver);
                    }
                    Application application = getActivity().getApplication();
                    // Calling create on the factory directly builds a new StickerViewModel each
                    // time instead of reusing one from a ViewModelStore.
                    StickerViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(StickerViewModel.class);
                    // getDatabase must return a StickerDaoImpl or the cast throws
                    // ClassCastException; its __db field supplies the invalidation tracker.
                    StickerDaoImpl dao = (StickerDaoImpl) viewModel.getDatabase();
                    // All posters, observed through the database's invalidation tracker
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PosterSticker ORDER BY position", 0);
                    // Passing false for inTransaction runs the callable outside a transaction; the
                    // LiveData queries again whenever the PosterSticker table is invalidated.
                    posterLiveData = dao.__db.getInvalidationTracker().createLiveData(new String[]{"PosterSticker"}, false,
                            new PosterStickerCallable(dao, query));
                    posterLiveData.observe(this.getViewLifecycleOwner(),itemsObserver);
                }

            }else {
                if (items != null && items.size()>0){
                    recyclerView.scrollToPosition(0);
                }
                // Without a group name, nothing is observed and the grid stays empty.
                if (!TextUtils.isEmpty(groupName)) {
                    if (adapter != null) {
                        if (posterLiveData != null && itemsObserver != null){
                            posterLiveData.removeObservers(this.getViewLifecycleOwner());
                            posterLiveData.removeObserver(itemsObserver);
                        }
                        Application application = getActivity().getApplication();
                        StickerViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(StickerViewModel.class);
                        // Limits the list to the posters of groupName, as the view model provides
                        // them.
                        posterLiveData = viewModel.getPosterStickers(groupName);
                        posterLiveData.observe(this.getViewLifecycleOwner(),itemsObserver);
                    }
                }

            }
            if (backgroundColor != -1) {
                if (backgroundLayout != null) {
                    backgroundLayout.setBackgroundColor(backgroundColor);
                }
            }
        }
    }




    public NetworkReceiver networkReceiver;
    public LiveData<List<PosterSticker>> posterLiveData;

    /**
     * An inner class, so that onReceive can write the fragment's isNetworkAvailable field
     * directly.
     */
    public  class NetworkReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent without an action throws NullPointerException here rather than being
            // ignored.
            Objects.requireNonNull(action);
            if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)){
                isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
                if (!isNetworkAvailable){
                    // A toast appears on every broadcast that finds no network, not only on the
                    // first loss.
                    Toast.makeText(getActivity(), "Please check if the network is available!",Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    public void finishWithSelection(String path, boolean isRefresh) {
        if (getActivity() != null) {
            Intent data = new Intent();
            // The result is set only when nothing was selected earlier and a refresh is requested;
            // with hasSelection true or isRefresh false, the activity finishes with whatever
            // result it already had.
            if (!hasSelection && isRefresh) {
                data.putExtra("selectPath", path);
                getActivity().setResult(Activity.RESULT_OK, data);
            }
            getActivity().finish();
        }
    }

    /**
     * Created together with the fragment, so it already exists when onViewCreated first observes
     * posterLiveData; LiveData calls it on the main thread.
     */
    public Observer<? super List<PosterSticker>> itemsObserver = new Observer<List<PosterSticker>>() {
        @Override
        public void onChanged(@Nullable List<PosterSticker> stickers) {
            if (stickers != null && items != null) {
                if (isHotPoster){
                    // Keep running downloads marked as running in the new list
                    List<Long> existIds = new ArrayList<>();
                    for (PosterSticker item:items) {
                        if (item.downloadState == 1){
                            existIds.add(item.id);
                        }
                    }
                    for (PosterSticker item:stickers) {
                        if (existIds.contains(item.id)){
                            item.downloadState = 1;
                        }
                    }
                    // Pinned posters go first
                    List<PosterSticker> normalList = new ArrayList<>();
                    List<PosterSticker> pinnedList = new ArrayList<>();
                    for (PosterSticker item : stickers) {
                        if (item.isHot) {
                            // Appending keeps the pinned posters in their order from stickers.
                            pinnedList.add(item);
                        } else {
                            normalList.add(item);
                        }
                    }
                    items.clear();
                    items.addAll(pinnedList);
                    items.addAll(normalList);
                }else {
                    // The same carry-over of running downloads as above, without reordering.
                    List<Long> existIds = new ArrayList<>();
                    for (PosterSticker item:items) {
                        if (item.downloadState == 1){
                            existIds.add(item.id);
                        }
                    }
                    for (PosterSticker item:stickers) {
                        if (existIds.contains(item.id)){
                            item.downloadState = 1;
                        }
                    }

                    items.clear();
                    items.addAll(stickers);
                }

                for (int i = 0; i < items.size(); i++) {
                    PosterSticker item = items.get(i);
                    if (item.downloadState == 1) {
                        if (workManager == null) {
                            // Falls back to the activity's WorkManager if onViewCreated had not
                            // set it.
                            workManager = WorkManager.getInstance(getActivity());
                        }
                        if (workManager != null) {
                            // Download work is found by a tag equal to the poster's downloadPath,
                            // and a DownloadGroupObserver bound to the view lifecycle is attached
                            // to it.
                            workManager.getWorkInfosByTagLiveData(item.downloadPath).observe(PosterShopFragment.this.getViewLifecycleOwner(), new DownloadGroupObserver(PosterShopFragment.this));
                        }
                    }
                    // A downloaded poster whose file is gone goes back to the not-downloaded state
                    if (item.posterType == 2 && !TextUtils.isEmpty(item.localPath)) {
                        File file = new File(item.localPath);
                        if (!file.exists()) {
                            item.posterType = 1;
                            item.progress = 0;
                            item.downloadState = 0;
                            items.set(i, item);
                            if (selectPosition == i + 1) {
                                selectPosition = -1;
                            }
                            // The reset is stored on a new thread, so the DAO write does not run
                            // on the main thread where LiveData delivers.
                            new Thread(new ItemRefresher(item)).start();
                        }
                    }
                }

                // An empty list leaves the adapter showing its previous contents; otherwise
                // notifyDataSetChanged redraws every row.
                if (items != null && items.size() > 0) {
                    adapter.stickers.clear();
                    adapter.stickers.addAll(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /** Writes one poster back through the fragment's DAO, on whatever thread runs it. */
    public class ItemRefresher implements Runnable {
        public final PosterSticker item;

        public ItemRefresher(PosterSticker item) {
            this.item = item;
        }

        @Override
        public void run() {
            // Skipped when onViewCreated never obtained a DAO, for example when no Activity was
            // attached.
            if (downloadDao != null) {
                downloadDao.updatePosterSticker(item);
            }
        }
    }
}
