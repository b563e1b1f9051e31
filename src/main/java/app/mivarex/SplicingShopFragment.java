/*
 * Lists the splicing stickers of one group in a two-column staggered grid and tracks their
 * downloads. onViewCreated builds a ShopAdapter over items, registers a connectivity receiver and
 * observes the group's stickers with listObserver. Each update keeps running download states, puts
 * hot stickers first and attaches a DownloadProgressObserver to the work tagged with each
 * downloading sticker's downloadPath. It also resets stickers whose local file is gone and saves
 * them through ItemRefreshTask. DownloadProgressObserver and DownloadStateObserver write into
 * items, currentProgress and adapter.
 */
package app.mivarex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.work.WorkManager;
import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDao;
import app.sticker.database.StickerViewModel;
import model.SplicingSticker;
import adapter.ShopAdapter;
import app.util.NetworkUtils;

import ar.selfie.beauty.camera.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.mivarex.view.RawYRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SplicingShopFragment extends Fragment implements ShopAdapter.ShopAdapterCallback {
    /**
     * 0 picks the white layout and 1 the black one; any other value makes onCreateView return
     * null.
     */
    public int backgroundType;
    public String groupName;
    public RawYRecyclerView recyclerView;
    public ShopAdapter adapter;
    /**
     * Cleared and refilled in place by ItemObserver and never reassigned in this class, so every
     * holder of this reference sees each update.
     */
    public List<SplicingSticker> items = new ArrayList();
    /**
     * False unless changed from outside this class; while false, returnSelectedPath sets a result
     * only for downloaded items.
     */
    public boolean singleSelect = false;
    /**
     * Compared as one-based against list indexes: a value of 3 matches index 2, and it is cleared
     * to -1 when that sticker's file goes missing.
     */
    public int selectPosition = -1;
    public RequestManager requestManager;
    public StickerDao downloadDao;
    public WorkManager workManager;
    public LinearLayout rootLayout;
    public NetworkReceiver networkReceiver;
    public boolean networkAvailable = true;
    /**
     * Kept so that a second onViewCreated can detach the earlier subscription before it subscribes
     * again.
     */
    public LiveData<List<SplicingSticker>> splicingLiveData;

    public int backgroundColor;
    public List<SplicingSticker> pendingItems = new ArrayList();
    /**
     * Scratch value written by DownloadStateObserver on each state change and then copied into the
     * item's progress.
     */
    public int currentProgress = 0;
    public boolean forceResult = false;
    public boolean fromEditor = false;

    public int imageSize = 2;
    public String shopStyleType;
    public int requestCode;
    public boolean recycleSetLocation = false;

    /**
     * A result is set only when multi-select is on and the item is downloaded, or when forceResult
     * is set. Either way the activity finishes if getActivity() is non-null.
     */
    public void returnSelectedPath(String selectPath, boolean isDownloaded) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            if ((!singleSelect && isDownloaded) || forceResult) {
                intent.putExtra("selectPath", selectPath);
                intent.putExtra("splicingClick", false);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            // The activity finishes even when no result was set, in which case the caller gets the
            // default cancelled result.
            getActivity().finish();
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("needUpdate", false);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            backgroundType = arguments.getInt("key-background-type", 0);
            selectPosition = arguments.getInt("selectPosition", -1);
            groupName = arguments.getString("groupName");
            fromEditor = arguments.getBoolean("key_is_from_editor", true);
            // -1 means no background override; onViewCreated skips the color in that case.
            backgroundColor = arguments.getInt("key_background_color", -1);
            imageSize = arguments.getInt("shop_image_size", 2);
            shopStyleType = arguments.getString("shop_style_type", "DEFAULT");
            requestCode = arguments.getInt("shop_request_code", -1);
            recycleSetLocation = arguments.getBoolean("isRecycleSetLocation", false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // When this returns null, Android creates no view and never calls onViewCreated.
        if (backgroundType == 0) {
            view = inflater.inflate(R.layout.sticker_splicing_fragment_shop_layout_white_bg, container, false);
        } else if (backgroundType == 1) {
            view = inflater.inflate(R.layout.sticker_splicing_fragment_shop_layout_black_bg, container, false);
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
        if (null != networkReceiver && null != getActivity()) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.splicing_shop_recycler);
        requestManager = Glide.with(this);
        rootLayout = view.findViewById(R.id.ll_splicing_bg);
        final StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter gets the items list, and callback is set right after so the adapter can
        // report back to this fragment.
        adapter = new ShopAdapter(getActivity(), requestManager, items);
        recyclerView.setAdapter(adapter);
        adapter.callback = this;

        recyclerView.setSetLocation(recycleSetLocation);

        if (getActivity() != null) {
            // The DAO and WorkManager are set only while attached; ItemRefreshTask tolerates a
            // null DAO, and ItemObserver fetches WorkManager again when it is null.
            downloadDao = DownloadDbManager.getInstance(getActivity()).getDownloadDao();
            workManager = WorkManager.getInstance(getActivity());
            if (getActivity() != null) {
                networkReceiver = new NetworkReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                getActivity().registerReceiver(networkReceiver, intentFilter);
            }

            final List<SplicingSticker> items = SplicingShopFragment.this.items;
            // Items are already present only when the view is rebuilt, so the grid then starts
            // from the top.
            if (items != null && items.size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            if (!TextUtils.isEmpty(groupName) && adapter != null) {
                // Removing both the owner's observers and listObserver keeps the single
                // ItemObserver from getting every update twice.
                if (splicingLiveData != null && listObserver != null) {
                    splicingLiveData.removeObservers(getViewLifecycleOwner());
                    splicingLiveData.removeObserver(listObserver);
                }
                // AndroidViewModelFactory.create builds a new StickerViewModel on each call
                // instead of reusing one from a ViewModelStore.
                splicingLiveData = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class).getSplicingStickers(groupName);
                splicingLiveData.observe(getViewLifecycleOwner(), listObserver);
            }
            if (backgroundColor != -1) {
                if (rootLayout != null) {
                    rootLayout.setBackgroundColor(backgroundColor);
                }
            }
        }
    }

    /**
     * One observer per fragment; onViewCreated needs this same instance so it can remove it before
     * re-subscribing.
     */
    public Observer<List<SplicingSticker>> listObserver = new ItemObserver();

    /**
     * Receives the fresh sticker list for groupName from the database and merges it with the
     * download state held in memory.
     */
    public class ItemObserver implements Observer<List<SplicingSticker>> {
        // Read by ItemRefreshTask to reach the owning fragment.
        final SplicingShopFragment fragment = SplicingShopFragment.this;

        @Override
        public void onChanged(List<SplicingSticker> itemList) {
            // Ids at downloadState 1 are copied onto the matching ids in the new list, so a
            // running download keeps its state when the database pushes rows. contains scans the
            // list, so the cost grows with items times downloads.
            if (null != itemList && null != items) {
                List<Long> recentLinkIds = new ArrayList<>();

                for (SplicingSticker sticker : items) {
                    if (sticker.downloadState == 1) {
                        recentLinkIds.add(sticker.id);
                    }
                }

                for (SplicingSticker sticker : itemList) {
                    if (recentLinkIds.contains(sticker.id))
                        sticker.downloadState = 1;
                }
                List<SplicingSticker> tmpList = new ArrayList<>();
                for (SplicingSticker splicingSticker : itemList) {
                    // Hot stickers are inserted at the front, which reverses their relative order:
                    // input A(hot), B, C(hot) becomes C, A, B.
                    if (splicingSticker.isHot) {
                        tmpList.add(0, splicingSticker);
                    } else {
                        tmpList.add(splicingSticker);
                    }
                }
                // Cleared and refilled instead of replaced, so the same list object survives the
                // update.
                items.clear();
                items.addAll(tmpList);

                for (int i = 0; i < items.size(); i++) {


                    SplicingSticker splicingSticker = items.get(i);
                    // Each downloading sticker gets a new DownloadProgressObserver on the work
                    // tagged with its downloadPath, bound to the view lifecycle.
                    if (splicingSticker.downloadState == 1) {
                        WorkManager downloadManager = workManager;
                        if (downloadManager == null) {
                            workManager = WorkManager.getInstance(getActivity());
                            downloadManager = workManager;
                        }
                        if (null != downloadManager) {
                            downloadManager.getWorkInfosByTagLiveData(splicingSticker.downloadPath).observe(getViewLifecycleOwner(),
                                    new DownloadProgressObserver(SplicingShopFragment.this));
                        }
                    }
                    // A type 2 sticker whose local file no longer exists is reset to splicingType
                    // 1, progress 0 and downloadState 0. It is then written to the database on a
                    // new thread.
                    if (splicingSticker.splicingType == 2 &&
                            !TextUtils.isEmpty(splicingSticker.localPath)) {
                        File file = new File(splicingSticker.localPath);
                        if (!file.exists()) {
                            splicingSticker.splicingType = 1;
                            splicingSticker.progress = 0;
                            splicingSticker.downloadState = 0;
                            items.set(i, splicingSticker);
                            // The one-based selectPosition is compared with i + 1, so selecting
                            // index i is cancelled when that sticker's file is gone.
                            if (selectPosition == i + 1) {
                                selectPosition = -1;
                            }
                            new Thread(new ItemRefreshTask(ItemObserver.this, splicingSticker)).start();
                        }
                    }
                }

                ShopAdapter shopAdapter = adapter;
                List<SplicingSticker> newItems = items;
                // An empty update leaves items empty but skips the adapter refresh, so the grid
                // keeps its previous rows.
                if (newItems != null && newItems.size() > 0) {
                    shopAdapter.items.clear();
                    shopAdapter.items.addAll(newItems);
                    shopAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Updates the fragment's networkAvailable flag on each connectivity broadcast and shows a
     * toast when the connection is lost.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The filter admits only CONNECTIVITY_ACTION, so broadcasts delivered here carry an
            // action.
            Objects.requireNonNull(action);
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isInternetAvailable = NetworkUtils.isNetworkAvailable(context);
                networkAvailable = isInternetAvailable;
                if (!isInternetAvailable) {
                    Toast.makeText(getActivity(), "Please check if the network is available!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
