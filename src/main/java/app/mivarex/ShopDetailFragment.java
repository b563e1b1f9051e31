/*
 * Shows a detail page for one shop item, either a poster, a splicing sticker or a free background,
 * with a preview, a close button and a download button that trades places with a progress view.
 * onCreate reads the editor type and group name from the arguments. onViewCreated registers a
 * connectivity receiver and hands the matching StickerViewModel list to PosterListObserver,
 * StickerListObserver or BackgroundListObserver. A download click enqueues DownLoadSingleFileWork
 * for the item that matches editorType and watches it with PosterDownloadObserver. onDestroyView
 * unregisters the receiver that onViewCreated registered.
 */
package app.mivarex;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import app.holder.AdConfig;
import app.holder.Provider;
import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerViewModel;
import model.BackgroundItem;
import model.DownloadItem;
import model.PosterSticker;
import model.SplicingSticker;
import app.util.NetworkUtils;

import ar.selfie.beauty.camera.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.mivarex.view.DownLoadProgressView;
import com.fenvaro.photos.gallery.common.widget.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShopDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Start empty and are not filled by any method in this class.
     */
    public List<SplicingSticker> splicingList = new ArrayList();
    public List<PosterSticker> posterList = new ArrayList();
    public List<BackgroundItem> freeList = new ArrayList();
    public AppCompatImageView previewImage;
    public AppCompatImageView closeButton;
    public DownLoadProgressView downloadProgress;
    public DrawableCenterTextView downloadButton;
    /**
     * Starts at -1, but onCreate overwrites it with a default of 0 whenever arguments exist.
     */
    public int selectedPosition = -1;
    public NetworkReceiver networkReceiver;
    /**
     * Starts true and is rewritten by NetworkReceiver on each connectivity broadcast.
     */
    public boolean networkAvailable = true;
    /**
     * Shown as "N%" on the progress view when download is clicked; no method in this class changes
     * it from 0.
     */
    public int progress = 0;

    public AdConfig adLoader;
    public String groupName;
    /**
     * Must be "Poster", "Splicing" or "Free" to choose a list to observe and an item to download;
     * any other value does neither.
     */
    public String editorType = "Free";
    public String title;
    /**
     * Of these three, only the one that matches editorType is read by onClick.
     */
    public PosterSticker posterItem;
    public SplicingSticker splicingItem;
    public BackgroundItem freeItem;
    /**
     * Empty until onViewCreated loads R.string.fenvaro_apply. updateDownloadState(fragment, true)
     * shows it.
     */
    public String applyText = "";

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
            int backgroundType = arguments.getInt("key-background-type", 0);
            selectedPosition = arguments.getInt("shop_select_position", 0);
            groupName = arguments.getString("groupName");
            String filePath = arguments.getString("shop_image_path");
            TextUtils.isEmpty(filePath);
            // The two-argument getString returns "Free" only when the key is absent, not when it
            // holds null.
            editorType = arguments.getString("shop_editor_type", "Free");
            String styleType = arguments.getString("shop_style_type");
            int imageSize = arguments.getInt("shop_image_size", 2);
            int requestCode = arguments.getInt("shop_request_code", -1);

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sticker_fragment_shop_detail, container, false);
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
        previewImage = view.findViewById(R.id.shop_detail_image);
        closeButton = view.findViewById(R.id.shop_detail_close);
        downloadProgress = view.findViewById(R.id.shop_detail_download_progress);
        downloadButton = view.findViewById(R.id.shop_detail_download);
        // All three views share onClick, which dispatches on the view id.
        closeButton.setOnClickListener(this);
        downloadProgress.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        // Everything below depends on getActivity(). When it is null, no receiver is registered and no list
        // is observed.
        if (getActivity() != null) {
            DownloadDbManager.getInstance(getActivity()).getDownloadDao();
            WorkManager.getInstance(getActivity());
            if (getActivity() != null) {
                // The receiver is registered on the activity, so the matching unregister in
                // onDestroyView needs the same non-null activity.
                networkReceiver = new NetworkReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                getActivity().registerReceiver(networkReceiver, intentFilter);
            }

            Provider provider = Provider.getInstance();
            if (null != provider) {
                adLoader = provider.getStore();
            }
            // applyText must be loaded before updateDownloadState(fragment, true) runs, or the
            // progress view shows empty text.
            applyText = getResources().getString(R.string.fenvaro_apply);
            // Every list observer is bound to the view lifecycle owner, so it stops when the view
            // is destroyed and does not outlive networkReceiver.
            if ("Poster".equals(editorType)) {
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class).getPosterStickers(groupName).observe(getViewLifecycleOwner(), new PosterListObserver(this));
            } else if ("Splicing".equals(editorType)) {
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class).getSplicingStickers(groupName).observe(getViewLifecycleOwner(), new StickerListObserver(this));
            } else if ("Free".equals(editorType)) {
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class).getFreeStickers().observe(getViewLifecycleOwner(), new BackgroundListObserver(this));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.shop_detail_download) {
            // The progress view replaces the button before the network check. With no network, the
            // toast shows and the views stay swapped.
            downloadProgress.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            downloadProgress.setText(progress + "%");

            // The network is checked live at click time; the cached networkAvailable flag is not
            // consulted.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (getActivity() != null) {
                    // editorType can equal only one of the three names, so at most one download
                    // starts per click.
                    if ("Poster".equals(editorType) && posterItem != null) {
                        int state = posterItem.downloadState;
                        startDownload(state, posterItem);
                    }

                    if ("Splicing".equals(editorType) && splicingItem != null) {
                        int state = splicingItem.downloadState;
                        startDownload(state, splicingItem);
                    }
                    if ("Free".equals(editorType) && freeItem != null) {
                        int state = freeItem.downloadState;
                        startDownload(state, freeItem);
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Please check if the network is available!",
                        Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (id == R.id.shop_detail_close) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.shop_detail_download_progress) {
            boolean isDownloaded = false;

            // These checks run as Poster, Free, then Splicing, but only the branch that matches
            // editorType can set the flag.
            if ("Poster".equals(editorType) && posterItem != null) {
                isDownloaded = posterItem.downloaded;
            }

            if ("Free".equals(editorType) && freeItem != null) {
                isDownloaded = freeItem.downloaded;
            }

            if ("Splicing".equals(editorType) && splicingItem != null) {
                isDownloaded = splicingItem.downloaded;
            }
            // The download button comes back unless an ad loader, getActivity() and a downloaded item are
            // all present. If all three are present, the click changes nothing.
            if (adLoader == null || getActivity() == null || !isDownloaded) {
                downloadProgress.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * State 1 means a download is already in progress, so a second click only shows a toast. Any
     * other state enqueues a fresh DownLoadSingleFileWork, with no check for an item that is
     * already downloaded.
     */
    public final void startDownload(int state, DownloadItem item) {
        if (state != 1) {
            if (item != null) {
                LiveData<WorkInfo> workInfobyIdLive =
                        DownLoadSingleFileWork.enqueueDownload(getActivity(), item);
                // Tied to the view lifecycle, so progress stops arriving after onDestroyView even
                // if the work keeps running.
                workInfobyIdLive.observe(getViewLifecycleOwner(), new PosterDownloadObserver(this));
            }
        } else {
            Toast.makeText(getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null or empty path returns early and leaves the previous preview in place.
     * Glide.with(fragment) ties the request to the fragment's lifecycle.
     */
    public static void loadImage(ShopDetailFragment fragment, String path) {
        if (TextUtils.isEmpty(path))
            return;


        RequestManager requestManager =
                Glide.with(fragment);
        requestManager.load(path).into(fragment.previewImage);
    }

    /**
     * true shows the progress view full at 100 with applyText. false brings the button back and
     * resets the hidden progress view to 0 with the sticker_download_completed text. Both branches
     * set the same ripple background.
     */
    public static void updateDownloadState(ShopDetailFragment fragment, boolean downloaded) {
        if (downloaded) {
            fragment.downloadButton.setVisibility(View.GONE);
            fragment.downloadProgress.setVisibility(View.VISIBLE);
            fragment.downloadProgress.setProgress(100);
            fragment.downloadProgress.setText(fragment.applyText);
            fragment.downloadProgress.setBackground(fragment.getResources().getDrawable(R.drawable.sticker_download_ripple));
        } else {
            fragment.downloadButton.setVisibility(View.VISIBLE);
            fragment.downloadProgress.setVisibility(View.GONE);
            fragment.downloadProgress.setProgress(0);
            fragment.downloadProgress.setBackground(fragment.getResources().getDrawable(R.drawable.sticker_download_ripple));
            fragment.downloadProgress.setText(R.string.sticker_download_completed);
        }
    }

    /**
     * An inner class, so it writes the enclosing fragment's networkAvailable field and shows a
     * toast only when connectivity is lost.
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
