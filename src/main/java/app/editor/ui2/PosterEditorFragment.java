/*
 * Shows a horizontal list of poster layouts for the group "posterCollage" plus posterImageSize.
 * Each entry pairs a PosterSticker row, observed through StickerViewModel, with the PosterLayout
 * at the same index in the host activity's layoutSource. A selection can come from selectPoster,
 * from the poster shop result or from a reload, and each reports to onPosterSelected on the
 * activity's EditorCallbackImpl. selectPosition, selectedPath, reloadPending and selectedFromFile
 * carry a pending selection across the asynchronous LoadLayoutsTask, which rebuilds posters and
 * then applies the selection again. onViewCreated must run before the click, animation and load
 * paths, because it sets the views, adapter and callback they use. The panel slides down by its
 * own height and back up, and panelExpanded records which way it went last.
 */
package app.editor.ui2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDao;
import app.sticker.database.StickerDaoImpl;
import app.sticker.database.StickerViewModel;
import ar.selfie.beauty.camera.R;
import editor.adapters.PosterLayoutAdapter;
import app.editor.EditorActions;
import app.editor.EditorCallback;
import q9.PosterItem;
import q9.PosterLayout;
import app.list.ItemList;
import model.PosterSticker;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.mivarex.activity.PosterShopActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PosterEditorFragment extends Fragment implements View.OnClickListener, PosterLayoutAdapter.OnItemSelectListener {

    public EditorActions editorHost;
    public PosterLayoutAdapter posterAdapter;
    public RecyclerView posterRecycler;
    public List<PosterItem> posters = new ArrayList<>();
    /**
     * Index into posters of the current selection, with -1 meaning none. LoadLayoutsTask turns -1
     * into 0 and selects that first poster.
     */
    public int selectPosition = -1;
    public List<PosterSticker> items = new ArrayList<>();
    public String groupName;
    public int posterImageSize;
    /**
     * Marks a selection that must be applied again after the next LoadLayoutsTask finishes;
     * onPostExecute clears it, and onResume skips its file check while it is set.
     */
    public boolean reloadPending = false;
    /**
     * Local file path of the selected poster. It is used to find the poster's index again after
     * posters is rebuilt, and it is sent to the shop.
     */
    public String selectedPath;
    /**
     * True when the default locale's language is "ar"; selectPoster then scrolls to the item just
     * before the selection.
     */
    public boolean rtlLayout = false;
    public EditorCallback editorCallback;
    public ItemList<PosterLayout> layoutSource;
    public EditorActions.BackgroundMode themeMode = EditorActions.BackgroundMode.DEFAULT;
    /**
     * Panel background for themes other than DEFAULT; only WHITE mode assigns it a color.
     */
    public int bgColor = -1;
    /**
     * True while the panel rests at translation 0. animatePanel sets it to false as soon as the
     * slide starts, not when the slide ends.
     */
    public boolean panelExpanded = true;
    public LinearLayout posterBgLayout;
    public RelativeLayout coverTopLayout;
    public ValueAnimator slideAnimator;
    /**
     * Set when the shop returns a selectPath but no posterPath, so that onPostExecute applies that
     * path as the selection.
     */
    public boolean selectedFromFile = false;
    public StickerDao posterLoader;
    /**
     * Comes from the "layoutInitLoad" argument and makes the first finished load call
     * selectPoster.
     */
    public boolean initialLoad = false;
    public AppCompatImageView posterShopButton;
    public AppCompatImageView dragHandle;

    /**
     * Moves the adapter's highlight to selectPosition and reports that poster's layout with the
     * given path. Nothing happens without a callback or when selectPosition is -1. The report is
     * skipped when the path is empty or the index lies past posters.
     */
    public void notifySelection(String path) {
        if (editorCallback != null && selectPosition != -1) {
            posterAdapter.selectPosition = selectPosition;
            posterAdapter.lastSelectPosition = selectPosition;
            posterAdapter.notifyDataSetChanged();
            if (posters != null && selectPosition < posters.size()) {
                PosterLayout layoutItem = posters.get(selectPosition).layout;
                if (!TextUtils.isEmpty(path) && layoutItem != null) {
                    ((PhotoEditorActivity.EditorCallbackImpl) editorCallback).onPosterSelected(layoutItem, path, selectPosition);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // 33 is the request code used to open the poster shop
        if (resultCode == Activity.RESULT_OK && requestCode == 33) {
            // posterPath is the file chosen in the shop. When it is empty and selectPath is set,
            // selectPath becomes the pending selection and selectedFromFile flags it.
            String poster = data.getStringExtra("posterPath");
            String selectPath = data.getStringExtra("selectPath");
            selectedPath = poster;
            if (TextUtils.isEmpty(poster) && !TextUtils.isEmpty(selectPath)) {
                selectedFromFile = true;
                selectedPath = selectPath;
            }
            // The search uses poster, not selectedPath, so a result carrying only selectPath gives
            // -1 here and notifySelection returns at once. The selection is resolved later in
            // onPostExecute because reloadPending is set.
            selectPosition = findPosterIndex(poster);
            reloadPending = true;
            notifySelection(poster);
            if (selectPosition >= 0) {
                posterRecycler.scrollToPosition(selectPosition);
            }
        }
    }

    /**
     * Linear search comparing each sticker's localPath and returning the first match. An empty or
     * null path, or no match, gives -1; for example, paths [a, b, c] and "b" give 1.
     */
    public final int findPosterIndex(String posterPath) {
        for (int i = 0; i < posters.size(); i++) {
            PosterItem pair = posters.get(i);
            PosterSticker sticker = pair.sticker;
            if (!TextUtils.isEmpty(posterPath) && posterPath.equals(sticker.localPath)) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint("LongLogTag")
    public void selectPoster(int position) {
        // Stored before the range check, so an index past posters stays recorded even though
        // nothing is reported.
        selectPosition = position;
        if (editorCallback != null) {
            if (posters == null || position >= posters.size()) {
                return;
            }
            PosterItem posterPair = posters.get(position);
            selectedPath = posterPair.sticker.localPath;

            PosterLayout layoutItem = posterPair.layout;
            if (selectedPath != null && layoutItem != null) {
                ((PhotoEditorActivity.EditorCallbackImpl) editorCallback).onPosterSelected(layoutItem, selectedPath, position);
            }

            // In RTL it scrolls to the item before the selection when the selection is at index 1
            // or later; for example, selecting 4 scrolls to 3.
            if (selectPosition >= 1 && rtlLayout) {
                posterRecycler.smoothScrollToPosition(selectPosition - 1);
            }
        }
    }

    /**
     * Slides posterBgLayout and coverTopLayout down from 0 to the panel's measured height over
     * duration ms. If the panel is missing or already collapsed, a requested callback gets
     * onPosterPanelHidden(true) at once. Otherwise it gets onPosterPanelHidden(false) when the
     * slide ends.
     */
    public void animatePanel(int duration, boolean callback) {
        if (posterBgLayout == null || !panelExpanded) {
            if (editorCallback != null && callback) {
                ((PhotoEditorActivity.EditorCallbackImpl) editorCallback).onPosterPanelHidden(true);
            }
            return;
        }

        int height = posterBgLayout.getHeight();
        // Tells the adapter the panel is collapsed before the slide starts.
        posterAdapter.expanded = false;

        slideAnimator = ValueAnimator.ofFloat(0, 1.0f * height);
        slideAnimator.setDuration(duration);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                posterBgLayout.setTranslationY(value);
                coverTopLayout.setTranslationY(value);
            }
        });

        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (editorCallback != null && callback) {
                    ((PhotoEditorActivity.EditorCallbackImpl) editorCallback).onPosterPanelHidden(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        slideAnimator.start();
        // The flag flips while the slide is still running, so a second call during the slide takes
        // the already-collapsed branch. The selected drag handle marks the collapsed state.
        panelExpanded = false;
        dragHandle.setSelected(true);
    }

    /**
     * Collapses through animatePanel with no callback, or expands by animating the translation
     * from the current height back to 0.
     */
    public void togglePanel(int duration) {
        if (panelExpanded) {
            animatePanel(duration, false);
        } else {
            if (posterBgLayout == null) {
                return;
            }

            // Height is read when the call is made; for a height of 300, the translation runs from
            // 300 down to 0.
            int height = posterBgLayout.getHeight();
            posterAdapter.expanded = true;

            slideAnimator = ValueAnimator.ofFloat(1.0f * height, 0);
            // The expand slide always lasts 500 ms, whatever duration is passed.
            slideAnimator.setDuration(500);
            slideAnimator.addUpdateListener(new TranslationAnimationListener(this));
            slideAnimator.start();
            panelExpanded = true;
            dragHandle.setSelected(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorActions) {
            editorHost = (EditorActions) activity;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // For example, posterImageSize 3 gives the group "posterCollage3", which names both
            // the observed sticker list and the shop's group.
            selectPosition = bundle.getInt("layoutSelectPosition");
            posterImageSize = bundle.getInt("posterImageSize");
            initialLoad = bundle.getBoolean("layoutInitLoad");
            groupName = "posterCollage" + posterImageSize;
        }

        if (editorHost != null) {
            themeMode = editorHost.getAdjustState();
        }

        // Only WHITE mode assigns bgColor, setting it to editor_white.
        if (themeMode == EditorActions.BackgroundMode.WHITE) {
            getResources().getColor(R.color.editor_white_mode_color);
            bgColor = getResources().getColor(R.color.editor_white);
        } else {
            getResources().getColor(R.color.editor_colorPrimary);
        }

        if (Locale.getDefault().getLanguage() != null && Locale.getDefault().getLanguage().trim().equals("ar")) {
            rtlLayout = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_poster_cover, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Downloaded posters whose files are gone are updated in the database and the selection is reset
        if (items != null && selectPosition < items.size() && !reloadPending && selectPosition > 0) {
            boolean needUpdate = false;
            for (int i = 0; i < items.size(); i++) {
                PosterSticker item = items.get(i);
                String path = item.localPath;
                if (!TextUtils.isEmpty(path)) {
                    // A sticker in downloadState 2 whose file no longer exists has its database
                    // row updated on a new background thread.
                    if (item.downloadState == 2) {
                        File file = new File(path);
                        if (!file.exists()) {
                            needUpdate = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (posterLoader != null) {
                                        ((StickerDaoImpl) posterLoader).updatePosterSticker(item);
                                    }
                                }
                            }).start();
                        }
                    }
                }
            }

            // The selection falls back to index 0. Only index 0 and the previously highlighted
            // index are refreshed, with the border payload, so only their borders are redrawn.
            if (needUpdate) {
                selectPosition = 0;
                if (posterAdapter != null) {
                    posterAdapter.selectPosition = 0;
                    Integer payload = R.id.editor_splicing_cover_border;
                    posterAdapter.notifyItemRangeChanged(0, 1, payload);
                    posterAdapter.refreshItem(posterAdapter.lastSelectPosition, payload);
                    posterAdapter.lastSelectPosition = posterAdapter.selectPosition;
                }
            }
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        // Opens the shop with request code 33 and passes the current selection and group; the
        // result comes back in onActivityResult.
        if (id == R.id.editor_poster_shop) {
            FragmentActivity activity1 = this.getActivity();
            if (activity1 != null) {
                Intent intent = new Intent(activity1, PosterShopActivity.class);
                intent.putExtra("selectPosition", selectPosition);
                intent.putExtra("groupName", groupName);
                intent.putExtra("selectPath", selectedPath);
                this.startActivityForResult(intent, 33, null);
                activity1.overridePendingTransition(R.anim.editor_slide_right_in, R.anim.editor_fragment_none);
            }
        } else if (id == R.id.iv_poster_drag) {
            if (editorCallback != null) {
                PhotoEditorActivity editorActivity = ((PhotoEditorActivity.EditorCallbackImpl) editorCallback).activity;
                PosterEditorFragment posterFragment = editorActivity.posterFragment;
                // The toggle goes through the activity's posterFragment and is ignored while the
                // activity is busy.
                if (posterFragment != null && !editorActivity.isBusy) {
                    posterFragment.togglePanel(500);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        posterShopButton = (AppCompatImageView) view.findViewById(R.id.editor_poster_shop);
        posterRecycler = (RecyclerView) view.findViewById(R.id.editor_poster_recycler);
        posterShopButton.setOnClickListener(this);

        posterBgLayout = (LinearLayout) view.findViewById(R.id.ll_poster_bg);

        dragHandle = (AppCompatImageView) view.findViewById(R.id.iv_poster_drag);
        dragHandle.setOnClickListener(this);

        coverTopLayout = (RelativeLayout) view.findViewById(R.id.rl_poster_cover_top);

        requireContext();
        // Orientation 0 is horizontal, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), 0, false);

        posterRecycler.setLayoutManager(layoutManager);
        // editorCallback and layoutSource are set only when the host activity implements
        // EditorActions. The cast assumes the crop panel is an EditorCallbackImpl.
        if (editorHost != null) {
            editorCallback = editorHost.getCropPanel();
            layoutSource = ((PhotoEditorActivity.EditorCallbackImpl) editorCallback).activity.effectFragmentHolder;
        }
        posterAdapter = new PosterLayoutAdapter(getActivity(), posters);
        posterRecycler.setAdapter(posterAdapter);
        posterAdapter.listener = this;

        // Database access object used by onResume to update rows whose files are missing.
        posterLoader = DownloadDbManager.getInstance(getActivity()).getDownloadDao();

        StickerViewModel stickerViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class);
        // Each time the group's sticker list changes, it replaces items. Downloaded stickers whose
        // files are missing go back to state 1 with progress 0 and set reloadPending, and then a
        // new LoadLayoutsTask starts.
        stickerViewModel.getPosterStickers(groupName
        ).observe(getViewLifecycleOwner(),
                new Observer() {
                    @Override
                    public void onChanged(Object value) {
                        List<PosterSticker> list = (List<PosterSticker>) value;
                        if (list != null && items != null) {
                            items.clear();
                            items.addAll(list);
                            for (int i = 0; i < items.size(); i++) {
                                PosterSticker sticker = items.get(i);
                                Objects.requireNonNull(sticker);
                                if (sticker.downloadState == 2 && !TextUtils.isEmpty(sticker.localPath)) {
                                    File file = new File(sticker.localPath);
                                    if (!file.exists()) {
                                        reloadPending = true;
                                        sticker.downloadState = 1;
                                        sticker.progress = 0;
                                        sticker.progress = 0;
                                        items.set(i, sticker);
                                    }
                                }
                            }

                            new LoadLayoutsTask().execute();
                        }
                    }
                }
        );

        // Any theme other than DEFAULT gets bgColor as the background, a tinted shop button and
        // the white drag icon.
        if (themeMode != EditorActions.BackgroundMode.DEFAULT) {
            posterBgLayout.setBackgroundColor(bgColor);
            posterShopButton.setColorFilter(getResources().getColor(R.color.editor_white_mode_free_bg_color));
            dragHandle.setImageResource(R.drawable.editor_drag_white);
        } else {
            dragHandle.setImageResource(R.drawable.editor_drag_default);
        }
    }

    /**
     * Builds the poster list from a copy of items in the background; onPostExecute then copies the
     * result into posters and the adapter on the main thread.
     */
    public class LoadLayoutsTask extends AsyncTask<String, PosterLayout, String> {

        /**
         * Snapshot of items taken on the main thread when the task is constructed, so later
         * observer updates don't change the list being read.
         */
        private final List<PosterSticker> source = new ArrayList<>(items);
        private final List<PosterItem> built = new ArrayList<>();

        @Override
        public String doInBackground(String... strings) {
            if (source != null) {
                for (int i = 0; i < source.size(); i++) {
                    PosterSticker sticker = source.get(i);
                    int downloadState = sticker.downloadState;
                    // Only stickers in state 0 or 2 with a non-empty path are kept. The layout is
                    // looked up by the sticker's index in source, not by its position in built.
                    // For example, states [2, 1, 2] keep indices 0 and 2, and the sticker at
                    // source index 2 becomes posters index 1.
                    if (downloadState != 0 &&
                            downloadState != 2) {
                        continue;
                    }
                    String path = sticker.localPath;
                    if (!TextUtils.isEmpty(path) && layoutSource != null) {
                        PosterLayout layoutItem = layoutSource.getItem(i);

                        if (layoutItem == null) {
                            continue;
                        }

                        PosterItem pair = new PosterItem();
                        // Asset URL made from the layouts folder with layoutItem.folder appended,
                        // then a slash and the fileName.
                        pair.assetPath = ("file:///android_asset/editor_poster/layouts" +
                                layoutItem.folder) + "/" + layoutItem.fileName;
                        pair.layout = layoutItem;
                        pair.sticker = sticker;
                        built.add(pair);
                    }
                }

            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            if (posters != null) {
                posters.clear();
                posters.addAll(built);
                // When the stored index lies past the rebuilt list but within source, it is read
                // as a source index. For example, selectPosition 2, posters size 2 and source size
                // 3 take source[2]'s path and find it at index 1, or at -1 when it was skipped.
                if (selectPosition >= posters.size() && selectPosition < source.size()) {
                    PosterSticker sticker = source.get(selectPosition);
                    selectedPath = sticker.localPath;
                    selectPosition = findPosterIndex(selectedPath);
                }
            }

            // A pending selection from the shop, a missing file or a selectPath-only result is
            // resolved by path and reported again.
            if (reloadPending || selectedFromFile) {
                selectedFromFile = false;
                selectPosition = findPosterIndex(selectedPath);
                reloadPending = false;
                notifySelection(selectedPath);
            }

            boolean selectFirst = false;
            // With no selection, the first poster is highlighted and then reported through
            // selectPoster below.
            if (selectPosition == -1) {
                selectPosition = 0;
                selectFirst = true;
            }
            if (posters != null) {
                posterAdapter.selectPosition = selectPosition;
                posterAdapter.lastSelectPosition = selectPosition;
                posterAdapter.dataList.clear();
                posterAdapter.dataList.addAll(posters);
                posterAdapter.notifyDataSetChanged();
            }
            posterRecycler.scrollToPosition(selectPosition);
            // selectPoster also runs once when the fragment was created with layoutInitLoad, even
            // if a selection already exists.
            if (selectFirst || initialLoad) {
                initialLoad = false;
                selectPoster(selectPosition);
            }
        }
    }

}
