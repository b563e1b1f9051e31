/*
 * Shows the splicing cover layouts as a horizontal list and applies the chosen one through the
 * editor callback. onCreate reads the starting position, path and image size (which forms the
 * group name) and the theme. onViewCreated wires the views and adapter, then observes the group's
 * stickers; each emission is copied into coverList and runs LayoutLoadTask, which pairs stickers
 * with host layouts into splicingItems, restores the selection and applies it, on first load
 * through a delayed handler message. The shop result and the drag toggle feed the same shared
 * state (selectPosition, selectPath, lastPosition and the reloadPending, selectedFromPicker,
 * splicingClicked and initialLoad flags).
 */
package app.editor.ui2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDao;
import app.sticker.database.StickerDaoImpl;
import app.sticker.database.StickerViewModel;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.mivarex.activity.SplicingShopActivity;
import editor.adapters.SplicingCoverAdapter;
import app.editor.EditorActions;
import app.editor.EditorCallback;
import t9.SplicingItem;
import splicing.SplicingLayout;
import app.list.ItemList;
import model.DownloadItem;
import model.SplicingSticker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 拼接封面
 */
public class SplicingCoverFragment extends Fragment implements View.OnClickListener, SplicingCoverAdapter.OnItemSelectListener {
    public LinearLayout bgLayout;
    public RecyclerView recyclerView;
    public SplicingCoverAdapter coverAdapter;
    public AppCompatImageView shopButton;
    public AppCompatImageView dragButton;
    public RelativeLayout coverTopLayout;
    /**
     * Index into splicingItems, not coverList; -1 means no match, and onPostExecute turns -1 into
     * 0.
     */
    public int selectPosition = -1;
    /**
     * Latest list emitted by the view model, refilled in place on each emission; onResume and
     * LayoutLoadTask read it.
     */
    public List<SplicingSticker> coverList = new ArrayList<>();
    public StickerDao coverDownloader;
    public int themeColor = -1;
    public EditorCallback editorListener;
    public ValueAnimator coverAnimator;
    /**
     * True while the panel sits at translation 0; it flips as soon as an animation starts, not
     * when it ends.
     */
    public boolean coverShown = true;
    /**
     * Set when the selection changes from the shop result or a stored file is missing; the next
     * onPostExecute clears it and applies selectPath again.
     */
    public boolean reloadPending = false;
    public boolean rtlLayout = false;
    /**
     * Position the next reload compares against to decide whether selectPage must run.
     */
    public int lastPosition =0;
    /**
     * True until the first onPostExecute finishes; while true, the first selection goes through
     * the delayed handler message.
     */
    public boolean initialLoad =true;
    public EditorActions editorHost;
    public EditorActions.BackgroundMode editorTheme = EditorActions.BackgroundMode.DEFAULT;


    public ItemList<SplicingLayout> layoutList;
    /**
     * Stickers paired with their layouts, handed to the adapter constructor and rebuilt by each
     * LayoutLoadTask.
     */
    public List<SplicingItem> splicingItems = new ArrayList<>();
    public int splicingImageSize;
    public String selectPath;
    /**
     * Makes the next onPostExecute call selectPage even when the position has not changed.
     */
    public boolean splicingClicked = false;
    public boolean selectedFromPicker = false;
    /**
     * Built as "splicingCollage" plus the image size, e.g. size 4 gives "splicingCollage4"; it
     * keys both the view model query and the shop screen.
     */
    public String groupName;
    public DelayedSelectHandler messageHandler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();

        if (resultCode == Activity.RESULT_OK && requestCode == 33) {

            String splicingPath = data.getStringExtra("splicingPath");
            String selectPathExtra = data.getStringExtra("selectPath");
            splicingClicked = data.getBooleanExtra("splicingClick", false);

            // A non-empty splicingPath wins; selectPathExtra is used only when splicingPath is
            // empty, and it also sets selectedFromPicker so the next reload applies it.
            if (!TextUtils.isEmpty(splicingPath)) {
                selectPath = splicingPath;
            }

            if (TextUtils.isEmpty(splicingPath) && !TextUtils.isEmpty(selectPathExtra)) {
                selectedFromPicker = true;
                selectPath = selectPathExtra;
            }

            // Example: the path matches item 3 while selectPosition is 1, so selectPosition
            // becomes 3 and the reload flag is set. applyPath then highlights it, but it applies
            // the layout only when splicingPath is non-empty.
            int newPosition = findIndexByPath(selectPath);
            if (newPosition != selectPosition) {
                selectPosition = newPosition;
                reloadPending = true;
                applyPath(splicingPath);
                if (selectPosition != -1 && selectPosition < splicingItems.size()) {
                    recyclerView.smoothScrollToPosition(selectPosition);
                }
            }
        }
    }

    /**
     * Moves the adapter highlight to selectPosition and asks the editor to apply its layout with a
     * final false, where selectPage passes true. It does nothing without a listener or when
     * selectPosition is -1.
     */
    public void applyPath(String path) {
        if (editorListener != null && selectPosition != -1) {
            coverAdapter.selectedIndex = selectPosition;
            coverAdapter.previousIndex = selectPosition;
            coverAdapter.notifyDataSetChanged();
            if (splicingItems != null && selectPosition < splicingItems.size()) {
                SplicingLayout layout = splicingItems.get(selectPosition).layout;
                if (!TextUtils.isEmpty(path) && layout != null) {
                    ((PhotoEditorActivity.EditorCallbackImpl) editorListener).applyLayout(layout, path, selectPosition, false);
                }
            }
        }
    }

    /**
     * Linear scan over the stickers' local paths; a null or empty path gives -1, and with
     * duplicates the first index wins.
     */
    public final int findIndexByPath(String path) {
        for (int i = 0; i < splicingItems.size(); i++) {
            DownloadItem data = splicingItems.get(i).sticker;
            if (!TextUtils.isEmpty(path) && path.equals(data.localPath)) {
                return i;
            }
        }

        return -1;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof EditorActions) {
            editorHost = (EditorActions) activity;
        }

        Bundle arguments = getArguments();

        if (arguments != null) {
            initialLoad = true;
             // getInt gives 0 when the key is absent.
             selectPosition = arguments.getInt("layoutSelectPosition");
             boolean isLoad = arguments.getBoolean("layoutInitLoad");
             selectPath = arguments.getString("initSelectPath");

            // Forces selectPage on the first reload even if the stored position stays the same.
            if (isLoad) {
                splicingClicked = true;
            }

            // The first reload compares against the starting position, so an unchanged start does
            // not call selectPage unless splicingClicked is set.
            lastPosition = selectPosition;
            splicingImageSize = arguments.getInt("splicingImageSize");
            groupName = "splicingCollage" + splicingImageSize;
        }

        if (editorHost != null) {
            editorTheme = editorHost.getAdjustState();
        }

        // themeColor is set only for WHITE; other non-default modes keep the initial -1, which
        // onViewCreated still applies as the background.
        if (editorTheme == EditorActions.BackgroundMode.WHITE) {
            themeColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white);

        } else {
            int colorPrimary = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_colorPrimary);
        }

        // Only the Arabic language code turns on rtlLayout, which shifts the scroll target in
        // selectPage.
        if (Locale.getDefault().getLanguage() != null && Locale.getDefault().getLanguage().trim().equals("ar")) {
            rtlLayout = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ar.selfie.beauty.camera.R.layout.editor_fragment_splicing_cover, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued delayed selection so it cannot run against a destroyed view.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (coverList != null) {
            // 如果封面素材加载完成后，文件删除，进行重新加载为“未下载状态”
            if (selectPosition < coverList.size() && !reloadPending && selectPosition > 0) {
                // Runs only when a non-zero position is in range and no reload is pending. Each
                // downloaded entry whose file is gone gets its database update on its own thread.
                boolean reselect = false;
                for (int i = 0; i < coverList.size(); i++) {
                    SplicingSticker item = coverList.get(i);
                    String path = item.localPath;
                    if (!TextUtils.isEmpty(path) && item.downloadState == 2 && !new File(path).exists()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (coverDownloader != null) {
                                    ((StickerDaoImpl) coverDownloader).updateSplicingSticker(item);
                                }
                            }
                        }).start();
                        reselect = true;
                    }
                }

                // After any missing file, selection falls back to item 0. markSelected must get
                // the old previousIndex before the next line overwrites it.
                if (reselect) {
                    selectPosition = 0;
                    if (coverAdapter != null) {
                        coverAdapter.selectedIndex = 0;
                        coverAdapter.notifyItemRangeChanged(0, 1, ar.selfie.beauty.camera.R.id.editor_splicing_cover_border);
                        coverAdapter.markSelected(coverAdapter.previousIndex, ar.selfie.beauty.camera.R.id.editor_splicing_cover_border);
                        coverAdapter.previousIndex = coverAdapter.selectedIndex;
                    }
                }
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        shopButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_splicing_shop);
        recyclerView = (RecyclerView) view.findViewById(ar.selfie.beauty.camera.R.id.editor_splicing_recycler);
        shopButton.setOnClickListener(this);
        bgLayout = (LinearLayout) view.findViewById(ar.selfie.beauty.camera.R.id.ll_splicing_bg);
        dragButton = (AppCompatImageView) view.findViewById(ar.selfie.beauty.camera.R.id.iv_splicing_drag);
        dragButton.setOnClickListener(this);
        coverTopLayout = (RelativeLayout) view.findViewById(ar.selfie.beauty.camera.R.id.rl_splicing_cover_top);
        // Created here and cleared in onDestroyView; it posts the delayed first selection.
        messageHandler = new DelayedSelectHandler(this);

        requireContext();

        // Orientation 0 is LinearLayoutManager.HORIZONTAL.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Without an EditorActions host, editorListener and layoutList stay null, so
        // LayoutLoadTask builds no items and no layout is applied.
        if (editorHost != null) {
            editorListener = editorHost.getCropPanel();
            layoutList = ((PhotoEditorActivity.EditorCallbackImpl) editorListener).activity.itemAdapter;
        }

        coverAdapter = new SplicingCoverAdapter(getActivity(), splicingItems);
        recyclerView.setAdapter(coverAdapter);
        coverAdapter.listener = this;

        coverDownloader = DownloadDbManager.getInstance(getActivity()).getDownloadDao();
        // The observer is bound to the view lifecycle, so emissions stop when the view is
        // destroyed.
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class).getSplicingStickers(groupName)
                .observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer() {
            @Override
            public void onChanged(Object value) {
                List<SplicingSticker> data = (List<SplicingSticker>) value;
                if (data != null) {
                    if (coverList != null) {
                        coverList.clear();
                        coverList.addAll(data);
                        for (int i = 0; i < coverList.size(); i++) {
                            SplicingSticker item = coverList.get(i);
                            // Example: an entry in state 2 whose file was deleted drops to state 1
                            // with progress 0. LayoutLoadTask then skips it, and the set reload
                            // flag makes onPostExecute apply selectPath again.
                            if (item.downloadState == 2 && !TextUtils.isEmpty(item.localPath)) {
                                File file = new File(item.localPath);
                                if (!file.exists()) {
                                    reloadPending = true;
                                    item.downloadState = 1;

                                    item.progress = 0;
                                    item.progress = 0;
                                    coverList.set(i, item);
                                }
                            }
                        }

                        // A new task runs for every emission, each reading the list as it stands
                        // at its own onPreExecute.
                        LayoutLoadTask layoutLoadTask = new LayoutLoadTask();
                        layoutLoadTask.execute();
                    }
                }
            }
        });

        // Non-default themes tint the panel and shop icon; the drag icon changes with the theme
        // either way.
        if (editorTheme != EditorActions.BackgroundMode.DEFAULT) {
            bgLayout.setBackgroundColor(themeColor);
            shopButton.setColorFilter(getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white_mode_free_bg_color));
            dragButton.setImageResource(ar.selfie.beauty.camera.R.drawable.editor_drag_white);
        } else {
            dragButton.setImageResource(ar.selfie.beauty.camera.R.drawable.editor_drag_default);
        }
        // Unselected matches coverShown starting true.
        dragButton.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // The shop opens at the current position, group and path, and its result comes back in
        // onActivityResult.
        int id = v.getId();
        if (id == ar.selfie.beauty.camera.R.id.editor_splicing_shop) {
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), SplicingShopActivity.class);
            intent.putExtra("selectPosition", selectPosition);
            intent.putExtra("groupName", groupName);
            intent.putExtra("selectPath", selectPath);
            startActivityForResult(intent, 33, null);
            getActivity().overridePendingTransition(ar.selfie.beauty.camera.R.anim.editor_slide_right_in, ar.selfie.beauty.camera.R.anim.editor_fragment_none);
        } else if (id == ar.selfie.beauty.camera.R.id.iv_splicing_drag) {
            if (editorListener != null) {
                // While the host activity is busy, it removes any pending message 5 and sends it
                // again after 500 ms, so only one is queued, and the cover is not toggled.
                if (((PhotoEditorActivity.EditorCallbackImpl)editorListener).activity.isBusy) {
                    if (((PhotoEditorActivity.EditorCallbackImpl)editorListener).activity.handler != null) {
                        ((PhotoEditorActivity.EditorCallbackImpl)editorListener).activity.handler.removeMessages(5);
                        ((PhotoEditorActivity.EditorCallbackImpl)editorListener).activity.handler.sendEmptyMessageDelayed(5,500);
                    }
                    return;
                }
                // The toggle goes through the activity's splicingFragment reference, not directly
                // through this instance.
                if (((PhotoEditorActivity.EditorCallbackImpl)editorListener).activity.splicingFragment != null && !((PhotoEditorActivity.EditorCallbackImpl)editorListener).activity.isBusy) {
                    ((PhotoEditorActivity.EditorCallbackImpl)editorListener).activity.splicingFragment.toggleCover(500);
                }

            }
        }
    }

    @SuppressLint("LongLogTag")
    public void selectPage(int position, boolean out) {
        if (out) {
            // 记录上一个选中项
            lastPosition = selectPosition;
        }

        selectPosition = position;
        if (editorListener != null && splicingItems != null && position < splicingItems.size()) {
            selectPath = splicingItems.get(position).sticker.localPath;
            SplicingLayout layout = splicingItems.get(position).layout;
            if (selectPath != null && layout != null) {
                ((PhotoEditorActivity.EditorCallbackImpl) editorListener).applyLayout(layout, selectPath, position, true);
            }
            // In RTL it scrolls one item earlier, e.g. position 3 scrolls to 2.
            if (selectPosition >= 1 && rtlLayout) {
                recyclerView.smoothScrollToPosition(selectPosition - 1);
            }
        }
    }

    /**
     * Builds splicingItems off the main thread from a copy of coverList, then restores and applies
     * the selection on the main thread.
     */
    public class LayoutLoadTask extends AsyncTask<String, Void, String> {
        private List<SplicingSticker> coverSnapshot;
        private final List<SplicingItem> builtItems = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (coverList != null) {
                // The copy is taken on the main thread, so later clear/addAll calls from the
                // observer do not change the list the background loop walks.
                coverSnapshot = new ArrayList<>(coverList);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            if (coverSnapshot != null) {
                // Builds the new items from a copy of coverList, keeping only states 0 and 2 with a
                // non-empty path; onPostExecute puts them into splicingItems. The layout is read at
                // coverList index i. Once an item is skipped, an index in splicingItems no longer
                // equals its index in coverList.
                for (int i = 0; i < coverSnapshot.size(); i++) {
                    SplicingSticker item = coverSnapshot.get(i);
                    if (item.downloadState == 0 || item.downloadState == 2) {
                        if (!TextUtils.isEmpty(item.localPath)) {
                            // 准备布局数据
                            if (layoutList != null) {
                                SplicingLayout layout = layoutList.getItem(i);
                                if (layout != null) {
                                    SplicingItem data = new SplicingItem();
                                    // The asset URL is built from the layout's file name.
                                    data.layoutPath = "file:///android_asset/editor_splicing/layouts2/" + layout.layoutFile;
                                    data.layout = layout;
                                    data.sticker = item;
                                    builtItems.add(data);
                                }
                            }

                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Replaced wholesale; indexes from before the reload may no longer point at the same
            // sticker.
            if (splicingItems != null) {
                splicingItems.clear();
                splicingItems.addAll(builtItems);
            }
              // Both flags are cleared before the path is applied again, so one reload applies it
              // once; the path is looked up in the rebuilt list first, as applyPath needs its index.
              if (reloadPending || selectedFromPicker) {
                 selectedFromPicker = false;
                 reloadPending = false;
                selectPosition = findIndexByPath(selectPath);
                applyPath(selectPath);
             }
            // Recomputed unconditionally against the rebuilt list, whether or not the block above
            // ran.
            selectPosition = findIndexByPath(selectPath);

            // An unmatched or empty path falls back to item 0, and a negative lastPosition is
            // clamped the same way.
            if (selectPosition == -1) {
                selectPosition = 0;
            }
            if (lastPosition < 0) {
                lastPosition = 0;
            }
            // 没有选择且从拼接进入开始
            if (initialLoad && TextUtils.isEmpty(selectPath)) {
                selectPosition = lastPosition;
                if (selectPosition < splicingItems.size()) {
                    if (splicingItems.get(selectPosition) != null) {
                        selectPath = splicingItems.get(selectPosition).sticker.localPath;
                    }
                }
            }
            // The adapter keeps its own item list, so it is refilled from splicingItems and fully
            // redrawn.
            if (splicingItems != null) {
                coverAdapter.selectedIndex = selectPosition;
                coverAdapter.previousIndex = selectPosition;
                coverAdapter.items.clear();
                coverAdapter.items.addAll(splicingItems);
                coverAdapter.notifyDataSetChanged();
            }
            if (selectPosition < splicingItems.size()) {
                recyclerView.smoothScrollToPosition(selectPosition);
            }
            // Example: selectPosition 2 and lastPosition 0 select page 2. With equal positions and
            // no splicingClicked, nothing is reapplied.
            if (selectPosition != lastPosition || splicingClicked) {
                splicingClicked = false;
                lastPosition = selectPosition;
                // The first load waits 1000 ms and then selects whatever selectPosition holds when
                // the message arrives.
                if (initialLoad) {
                    if (messageHandler != null) {
                        messageHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        selectPage(selectPosition, false);
                    }
                } else {
                    selectPage(selectPosition, false);
                }
            }

            // Later reloads skip the delay and the lastPosition restore.
            initialLoad = false;
        }
    }

    /**
     * Slides the panel and its top bar down by the panel's height, from translation 0 to the
     * height. With close set, it calls onCoverHidden(false) when the animation ends. If the panel
     * is already hidden, or bgLayout is null, it calls onCoverHidden(true) at once.
     */
    public void animateCoverIn(int duration, boolean close) {
        if (bgLayout != null && coverShown) {
            int layoutHeight = bgLayout.getHeight();
            // The adapter flag drops at the start, before the slide finishes.
            coverAdapter.coverVisible = false;
            coverAnimator = ValueAnimator.ofFloat(0, 1.0f * layoutHeight);
            coverAnimator.setDuration(duration);
            coverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float translationY = (float) valueAnimator.getAnimatedValue();
                    bgLayout.setTranslationY(translationY);
                    coverTopLayout.setTranslationY(translationY);
                }
            });

            coverAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Do nothing.
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Do nothing.
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Do nothing.
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (editorListener != null && close) {
                        ((PhotoEditorActivity.EditorCallbackImpl) editorListener).onCoverHidden(false);
                    }
                }
            });
            coverAnimator.start();
            // Set before the animation ends, so a second call during the slide takes the else
            // branch.
            coverShown = false;
            dragButton.setSelected(true);
 } else {
            if (editorListener != null && close) {
                ((PhotoEditorActivity.EditorCallbackImpl) editorListener).onCoverHidden(true);
            }
        }
    }

    /**
     * Shown panels hide through animateCoverIn with the given duration. Hidden ones slide back
     * from their height to 0 over a fixed 500 ms, whatever the argument. The height is read when
     * the call starts.
     */
    public void toggleCover(int duration) {
        if (coverShown) {
            animateCoverIn(duration,false);
        } else {
            // 打开封面
            if (bgLayout != null) {
                int layoutHeight = bgLayout.getHeight();
                coverAdapter.coverVisible = true;
                coverAnimator = ValueAnimator.ofFloat(1.0f * layoutHeight,0);
                coverAnimator.setDuration(500);
                coverAnimator.addUpdateListener(new SplicingCoverFragment.TranslationUpdater());
                coverAnimator.start();
                coverShown = true;
                dragButton.setSelected(false);
            }
        }
    }

    /**
     * Moves the panel and top bar together, the same way the inline listener in animateCoverIn
     * does.
     */
    private class TranslationUpdater implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float translationY = (float) valueAnimator.getAnimatedValue();
            bgLayout.setTranslationY(translationY);
            coverTopLayout.setTranslationY(translationY);
        }
    }


    /**
     * Runs on the main looper and holds the fragment only weakly, so a queued message does not
     * keep it alive; after collection the message is dropped.
     */
    public static class DelayedSelectHandler extends Handler {
        public final WeakReference<SplicingCoverFragment> fragmentRef;

        public DelayedSelectHandler(SplicingCoverFragment fragment) {
            super(Looper.getMainLooper());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SplicingCoverFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Only message 1 is handled; it reselects the fragment's current position without
            // saving lastPosition.
            if (msg.what == 1) {
                fragment.selectPage(fragment.selectPosition, false);
            }
        }
    }
}
