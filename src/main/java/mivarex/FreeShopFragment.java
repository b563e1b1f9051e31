/*
 * Arguments read in onCreate choose the layout and the mode; onViewCreated builds the grid,
 * fetches the DAO and observes the free background rows. Each list the rows emit is merged with
 * the current one and then replaces both the fragment's list and the adapter's list.
 * FreeDownloadItemObserver and FreeStickerUpdateTask reach straight into the public fields
 * stickers, adapter, downloadProgress and downloadDao, which are only set once the view exists.
 */
package mivarex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.mivarex.view.RawYRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.FreeShopAdapter;
import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDao;
import app.sticker.database.StickerViewModel;
import ar.selfie.beauty.camera.R;
import model.BackgroundItem;

/**
 * The free background shop: every FreeSticker row in a two-column grid (FreeShopAdapter). From the editor
 * (isSelectMode) a tap on a usable background returns it as "freePath"/"freePosition"; downloads run from
 * each item's button.
 */
public class FreeShopFragment extends Fragment implements FreeShopAdapter.FreeAdapterListener {
    public RawYRecyclerView recyclerView;
    public FreeShopAdapter adapter;
    public StickerDao downloadDao;
    /**
     * 1 picks the black-background layout; any other value picks the white one.
     */
    public int backgroundType;
    public boolean isSelectMode = true;
    public boolean isApplied;
    public int imageSize = 2;
    public int requestCode = -1;
    public String styleType = "DEFAULT";
    /**
     * Holds the progress that FreeDownloadItemObserver last worked out, written for whichever item
     * reported last.
     */
    public int downloadProgress;
    public List<BackgroundItem> stickers = new ArrayList<>();
    public List<BackgroundItem> oldStickers = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the defaults above stay: select mode on, image size 2, style
        // "DEFAULT", request code -1.
        if (bundle != null) {
            backgroundType = bundle.getInt("key-background-type", 0);
            isSelectMode = bundle.getBoolean("key_is_from_editor", true);
            imageSize = bundle.getInt("shop_image_size", 2);
            styleType = bundle.getString("shop_style_type", "DEFAULT");
            requestCode = bundle.getInt("shop_request_code", -1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(backgroundType == 1 ? R.layout.sticker_poster_fragment_shop_layout_black_bg
                : R.layout.sticker_poster_fragment_shop_layout_white_bg, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.poster_shop_recycler);
        // Two vertical columns whose cells may differ in height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new FreeShopAdapter(requireActivity(), Glide.with(this), stickers);
        // Makes the adapter's item events come back to this fragment.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        downloadDao = DownloadDbManager.getInstance(requireActivity()).getDownloadDao();
        // The observation is tied to the view's lifecycle, so it stops when the view is destroyed
        // and starts again with the next view.
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())
                .create(StickerViewModel.class).getFreeStickers()
                .observe(getViewLifecycleOwner(), items -> {
                    if (items == null) {
                        return;
                    }
                    // Items still downloading keep their mark; a downloaded item whose file is gone is
                    // offered for download again.
                    for (BackgroundItem item : items) {
                        // This check reads the previous list, so it has to run before stickers is
                        // cleared below; otherwise a running download would show as not
                        // downloaded.
                        for (BackgroundItem old : stickers) {
                            if (old.id == item.id && old.downloadState == 1) {
                                item.downloadState = 1;
                            }
                        }
                        // A downloaded item (freeType 2) whose file no longer exists goes back to
                        // freeType 1 with zero progress.
                        if (item.freeType == 2 && item.localPath != null && !new File(item.localPath).exists()) {
                            item.freeType = 1;
                            item.progress = 0;
                            item.downloadState = 0;
                            // The reset row is written back on a new thread, off the main thread
                            // that runs this observer.
                            new Thread(new FreeStickerUpdateTask(this, item)).start();
                        }
                    }
                    // The fragment's list and the adapter's list are both filled with the same
                    // items, so indexes in one match the other.
                    stickers.clear();
                    stickers.addAll(items);
                    adapter.stickers.clear();
                    adapter.stickers.addAll(items);
                    adapter.notifyDataSetChanged();
                });
    }
}
