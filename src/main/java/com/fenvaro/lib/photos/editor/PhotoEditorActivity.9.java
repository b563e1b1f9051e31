/*
 * Handles back navigation and button clicks for a photo editor screen that stacks tool panels, a
 * text input overlay and undo/redo history over one canvas. onBackPressed closes one level per
 * press, checking the open panels in a fixed order, and calls exitEditor only when none of them is
 * open. onClick picks its action by view id: it toggles the history list, steps every selected
 * image's bitmap history back or forward through the processing service, confirms, clears or
 * cancels text input, and opens the type switch dialog from the toolbar title. Both methods share
 * state through the tool and fragment fields, where a non-null value means open, and through the
 * flags isEditingExistingText, fragmentDismissed, isFirstLoad and historyIndex.
 */
package com.fenvaro.lib.photos.editor;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;

import adapter.ImageSelectListener;
import adapter.TextAdapter;

import blur.BlurryListener;

import app.bitmap.BitmapCache;
import app.bitmap.BitmapHolder;
import app.bitmap.PooledBitmap;

import canvas.ImageWorker;
import app.editor.result.Layer;
import app.editor.result.LayerStack;
import app.editor.result.RequestOwner;

import app.editor.EditorActions;
import app.editor.EditorCallback;
import app.editor.EditorHost;
import editing.EditorTool;
import app.editor.EffectListener;
import app.editor.FilterListProvider;

import element.AdjustElement;
import app.element.CanvasView;
import app.element.CutoutElement;
import app.element.EditableElement;
import element.FilterElement;
import app.element.LayerItem;

import helper.EditorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.editor.render.CollageEditor;
import app.editor.render.EditorOverlay;
import app.editor.render.FreeSplicingLayer;
import app.editor.render.LayoutController;
import app.editor.render.SingleImageView;
import layer.SplicingEditor;
import layer.SplicingTextTool;
import app.editor.render.StickerEditor;
import app.editor.render.TextLayer;

import app.mivarex.StickerFragment;

import style.TextStyle;

import app.editor.ui2.BorderFragment;
import app.editor.ui2.CategoryMainFragment;
import app.editor.ui2.CollageLayoutPageFragment;
import app.editor.ui2.CutoutFragment;
import app.editor.ui2.FreeOperateFragment;
import app.editor.ui2.LayoutPageFragment;
import app.editor.ui2.OperateFragment;
import app.editor.ui2.OperateFragment2;
import app.editor.ui2.OperatingFragment;
import ui.PhotoMenuFragment;
import app.editor.ui2.PosterEditorFragment;
import app.editor.ui2.RatioFragment;
import app.editor.ui2.SplicingCoverFragment;
import app.editor.ui2.TextEditorFragment;
import app.editor.ui2.TunesFragment;
import app.editor.ui2.TypeSwitchDialog;

/**
 * The activity itself is registered as the callback for editor, text, image, click, layout and
 * blur events. Its public fields hold the panel and tool instances that are open right now, so
 * nulling a field is how a panel counts as closed.
 */
public class PhotoEditorActivity extends AppCompatActivity implements
        EditorActions,
        TextAdapter.OnTextToAddListener,
        ImageSelectListener,
        View.OnClickListener,
        View.OnLayoutChangeListener,
        EditorTool,
        EffectListener,
        EditorCallback,
        BlurryListener {

    public String intentUri;
    public String intentAction;
    public ArrayList<Uri> imageUris;
    public String cacheTag;
    public String downloadTipTitle;
    public String currentAction;
    public String exportExtra;
    public Toolbar toolbar;
    /**
     * Cleared together with cropTool when back closes the crop tool.
     */
    public CanvasView activeEditorHolder;
    public AppCompatImageView titleArrow;
    public FilterElement activeFilterPanel;
    public FragmentManager fragmentManager;
    public AdjustElement activeAdjustPanel;
    public EditorView editorView;
    public RecyclerView recyclerView;
    public FreeSplicingLayer blurTool;
    public EditorHelper editorHelper;
    public StickerEditor sharpenTool;
    public LayerStack canvasController;
    public LayoutController batchEditor;
    public ImageButton historyExpandButton;
    public SplicingTextTool st;
    public ImageButton undoButton;
    public EditorOverlay adjustPanel2;
    public ImageButton redoButton;
    public AppCompatImageView previewImage;
    public CollageEditor borderSettings;
    public SingleImageView cropController;
    public EditorHost editorHost;
    public SplicingEditor activeSplicingEditor;
    public ProcessingService processingService;
    public PhotoMenuFragment menuHost;
    public EditText textInput;
    public AppCompatImageView backImageView;
    public AppCompatTextView titleText;
    public ConstraintLayout optionsLayout;
    public EditorScrollView scrollView;
    public TextEditorFragment listenerBinding;
    public CategoryMainFragment categoryFragment;
    public InputMethodManager inputMethodManager;
    public EditableElement effectPanel;
    public RatioFragment beautyFragment;
    public BorderFragment categoryFloatFragment;
    public CollageLayoutPageFragment categoryFloatFragment2;
    public OperatingFragment activeCollageTool;
    public FrameLayout fragmentContainer;
    public LayoutPageFragment adjustFragment;
    public CutoutFragment colorFragment;
    public FreeOperateFragment cropTool;
    public FrameLayout bottomContainer;
    public PosterEditorFragment detailFragment;
    public OperateFragment borderController;
    public SplicingCoverFragment categoryFragment2;
    public OperateFragment2 errorView;
    /**
     * Tool fragment that back closes through the generic branch, unless it is a
     * CategoryMainFragment; cancelling new text sets it back to null.
     */
    public Fragment currentFragment;
    public boolean blockTouch = false;
    /**
     * Set to listenerBinding on the generic text confirm before that fragment may be created, so
     * it can still be null at that point.
     */
    public Fragment pendingFragment = null;
    /**
     * Decides where confirmed text goes: Poster sends it to sharpenTool, Splicing sends it to st,
     * and any other mode edits the selected text layer.
     */
    public LayoutMode editMode = LayoutMode.None;
    public BackgroundMode displayMode = BackgroundMode.DEFAULT;
    public String defaultTag = "photoEditor";
    public int activeIndex = -1;
    /**
     * Cleared on every confirm, cancel and back from the text overlay; while it is true, a
     * Splicing confirm takes the generic text path instead of st.
     */
    public boolean isFirstLoad = false;
    public long lastActivityTime = -1L;
    public boolean isLoaded = false;
    public boolean isDirty = false;
    public boolean isLocked = false;
    /**
     * Undo steps taken: undo raises it and redo lowers it, floored at 0; redo stays enabled only
     * while it is above 0.
     */
    public int historyIndex = 0;
    public boolean awaitingFragment = false;
    public boolean fragmentDismissed = false;
    /**
     * True when the overlay is editing text that already exists; closing the overlay then brings
     * back the text editor fragment with the captured style instead of discarding the layer.
     */
    public boolean isEditingExistingText = false;
    public boolean isFirstLaunch = false;
    public boolean isBusy = false;
    public boolean isPreviewMode = false;
    /**
     * Set once the type switch dialog has been opened.
     */
    public boolean isPosterMode = false;

    /**
     * Each press closes only the first open item in this order: menu, text overlay, crop tool,
     * border controller, error view, color fragment, current non-category fragment, the float
     * fragments, collage tool. Reordering the branches changes which panel a press closes.
     */
    @Override
    public void onBackPressed() {
        // The menu fragment goes to a helper built on fragmentManager, and menuHost is then nulled
        // so the next press moves on to the later branches.
        if (menuHost != null) {
            androidx.fragment.app.a_2 bs = new androidx.fragment.app.a_2(fragmentManager);
            bs.k(menuHost);
            bs.f();
            menuHost = null;
        } else if (optionsLayout.getVisibility() == View.VISIBLE) {
            // The fragment container is shown again before the overlay is hidden, so the tool
            // panels reappear in place of the overlay.
            if (fragmentContainer.getVisibility() != View.VISIBLE) {
                fragmentContainer.setVisibility(View.VISIBLE);
            }
            optionsLayout.setAlpha(0);
            optionsLayout.setVisibility(View.GONE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }

            // Existing text keeps its edit: the style is read from the current text editor
            // fragment before a new one might replace it, then applied to whichever fragment is
            // now bound.
            if (this.isEditingExistingText) {
                TextStyle style = null;
                if (this.listenerBinding != null && this.isEditingExistingText) {
                    style = this.listenerBinding.collectStyle();
                }

                if (this.listenerBinding == null) {
                    this.listenerBinding = new TextEditorFragment();
                    this.showFragment3(this.listenerBinding);
                }

                if (style != null) {
                    this.listenerBinding.applyStyle(style);
                }

                this.fragmentDismissed = true;
                this.isEditingExistingText = false;
            } else {
                // New text is discarded: the selected TextLayer is restored to its own item and
                // detached, then text mode is switched off.
                if (canvasController != null) {
                    Layer layer = canvasController.selected;
                    if (layer instanceof TextLayer) {
                        TextLayer textLayer = (TextLayer) layer;
                        textLayer.restoreItem(textLayer.getTextItem());
                        textLayer.onDetach();
                    }
                }

                setTextMode(false);
            }

            // Both flags reset whichever branch ran, so the next opening of the overlay starts
            // fresh.
            isFirstLoad = false;
            isBusy = false;
        } else if (cropTool != null) {
            showFragment2(cropTool);
            if (blurTool != null) {
                blurTool.resetStickers();
            }
            activeEditorHolder = null;
            cropTool = null;
        } else if (borderController != null) {
            showFragment2(borderController);
            if (batchEditor != null) {
                batchEditor.cancelEditing();
            }
            borderController = null;
            activeFilterPanel = null;
        } else if (errorView != null) {
            showFragment2(errorView);
            if (adjustPanel2 != null) {
                adjustPanel2.cancelEditing();
            }
            errorView = null;
            activeAdjustPanel = null;
            scrollView.setCanScroll(true);
        } else if (colorFragment != null) {
            // viewMode 1 undoes the state set for that mode: white balance and pick mode off,
            // touch re-enabled on cropController, preview hidden and bars shown; any other mode
            // calls resetEditing.
            if (colorFragment.viewMode == 1) {
                if (editorView != null) {
                    editorView.setWBalanceMode(false);
                }
                if (cropController != null) {
                    cropController.setTouchEnabled(true);
                }
                colorFragment.restoreMode();
                editorView.setPickMode(false);
                if (activeSplicingEditor != null && canvasController != null) {
                    // The cast requires element to be a CutoutElement, or it throws
                    // ClassCastException; the element then has its background hidden, input
                    // unlocked and a refresh flagged.
                    activeSplicingEditor.state = 8;
                    CutoutElement cutoutLayer = (CutoutElement) activeSplicingEditor.element;
                    if (cutoutLayer != null) {
                        cutoutLayer.showBackground = false;
                        cutoutLayer.setInputLocked(false);
                        cutoutLayer.needsRefresh = true;
                    }
                }
                previewImage.setVisibility(View.GONE);
                setBarsVisible(true);
            } else {
                colorFragment.resetEditing();
            }
        } else if (currentFragment != null && !(currentFragment instanceof CategoryMainFragment)) {
            // fragmentDismissed is reset first; sticker fragments close through showFragment,
            // tunes through cancelTunes, and the rest through showFragment2 plus cancelling an
            // open collage tool.
            fragmentDismissed = false;
            if (currentFragment instanceof StickerFragment) {
                showFragment(currentFragment);
            } else if (currentFragment instanceof TunesFragment) {
                ((TunesFragment) currentFragment).cancelTunes();
            } else {
                showFragment2(currentFragment);
                if (borderSettings != null && activeCollageTool != null) {
                    borderSettings.cancelEditing();
                    activeCollageTool = null;
                }
            }
        } else if (categoryFloatFragment2 != null || categoryFloatFragment != null || beautyFragment != null || adjustFragment != null || detailFragment != null || categoryFragment2 != null) {
            if (categoryFloatFragment2 != null) {
                dismissFragment(categoryFloatFragment2);
                categoryFloatFragment2 = null;
            }
            if (categoryFloatFragment != null) {
                dismissFragment(categoryFloatFragment);
                categoryFloatFragment = null;
            }
            if (beautyFragment != null) {
                dismissFragment(beautyFragment);
                beautyFragment = null;
            }
            if (adjustFragment != null) {
                dismissFragment(adjustFragment);
                adjustFragment = null;
            }
            if (detailFragment != null) {
                setTextMode(false);
                dismissFragment(detailFragment);
                detailFragment = null;
            }
            if (categoryFragment2 != null) {
                setTextMode(false);
                dismissFragment(categoryFragment2);
                categoryFragment2 = null;
            }
        } else if (activeCollageTool != null) {
            showFragment2(activeCollageTool);
            if (borderSettings != null) {
                borderSettings.cancelEditing();
            }
            activeCollageTool = null;
        } else {
            // Reached only when nothing above is open.
            exitEditor();
        }
    }

    /**
     * The action is picked by view id; a click from any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ar.selfie.beauty.camera.R.id.editor_historyExpandBtn) {
            // Selected means collapsed: selecting the button hides the history list, and
            // deselecting it shows the list again.
            if (historyExpandButton.isSelected()) {
                historyExpandButton.setSelected(false);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                historyExpandButton.setSelected(true);
                recyclerView.setVisibility(View.GONE);
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_historyUndoBtn) {
            // Every selected image's holder steps back, but count and index come from the last Uri
            // in the list only. For example, if the last holder has 4 steps and position 3,
            // historyIndex rises only while it is below 3, and undo is disabled because 3 >= 3.
            FilterListProvider previewFragment = getFilterSelector();
            if (previewFragment != null && processingService != null) {
                List<Uri> list = previewFragment.getSelectedUris();
                int count = 0;
                int index = 0;
                if (processingService.historyCache != null) {
                    for (Uri uri : list) {
                        BitmapHolder bitmapHolder = processingService.historyCache.getHolder(uri);
                        bitmapHolder.undo();
                        count = bitmapHolder.getStepCount();
                        index = bitmapHolder.position;
                    }

                    // These two checks keep historyIndex at most count. With an empty list, count
                    // and index stay 0, so a historyIndex of 2 is not raised and is then clamped
                    // to 0, and undo is disabled.
                    if (historyIndex < count - 1) {
                        historyIndex++;
                    }

                    if (historyIndex > count) {
                        historyIndex = count;
                    }
                    // After any undo there is something to redo, so redo is always enabled here.
                    redoButton.setEnabled(true);
                    if (index >= count - 1) {
                        undoButton.setEnabled(false);
                    }
                }
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_historyRedoBtn) {
            FilterListProvider previewFragment = getFilterSelector();
            if (previewFragment != null && processingService != null) {
                List<Uri> list = previewFragment.getSelectedUris();
                if (processingService.historyCache != null) {
                    for (Uri uri : list) {
                        BitmapHolder bitmapHolder = processingService.historyCache.getHolder(uri);
                        // Redo lowers position by one, floored at 0, and then re-applies that
                        // step's bitmap through its source owner. At position 0 the same bitmap is
                        // restored again.
                        bitmapHolder.position--;
                        if (bitmapHolder.position < 0) {
                            bitmapHolder.position = 0;
                        }
                        PooledBitmap bitmapInfo = bitmapHolder.getCurrent();
                        if (bitmapInfo != null) {
                            if (bitmapInfo.source != null) {
                                RequestOwner changeableBitmap = bitmapInfo.source.owner;
                                if (changeableBitmap != null) {
                                    changeableBitmap.restore(bitmapInfo);
                                }
                            }
                        }
                    }

                    // Example: historyIndex 1 becomes 0, so redo is disabled, while undo is always
                    // re-enabled.
                    historyIndex--;
                    if (historyIndex < 0) {
                        historyIndex = 0;
                    }
                    redoButton.setEnabled(historyIndex != 0);
                    undoButton.setEnabled(true);
                }
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.iv_text_clear) {
            textInput.setText("");
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.iv_text_keyboard_ok) {
            // The overlay and keyboard close before the text is routed.
            fragmentContainer.setVisibility(View.VISIBLE);
            optionsLayout.setAlpha(0);
            optionsLayout.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

            Editable text = textInput.getText();
            // Poster and new Splicing text go straight to their tool and the input is emptied;
            // existing or first-load text falls through to the generic path.
            if (editMode == LayoutMode.Poster) {
                if (sharpenTool != null) {
                    sharpenTool.addText(text.toString());
                }
                textInput.setText("");
            } else if (editMode == LayoutMode.Splicing && !isFirstLoad && !isEditingExistingText) {
                if (st != null) {
                    st.addText(text.toString());
                }
                textInput.setText("");
            } else {
                // Generic path: the preview is shown and the existing style is captured before a
                // text editor fragment is created and shown if none exists.
                awaitingFragment = true;
                previewImage.setVisibility(View.VISIBLE);
                TextStyle collectStyle = null;
                if (listenerBinding != null && this.isEditingExistingText) {
                    collectStyle = listenerBinding.collectStyle();
                }
                pendingFragment = listenerBinding;
                fragmentDismissed = true;
                if (listenerBinding == null) {
                    listenerBinding = new TextEditorFragment();
                    this.showFragment3(listenerBinding);
                }
                // Blank or whitespace-only input, such as "  ", trims to empty and is replaced by
                // the placeholder string resource, so the layer is never left empty.
                if (TextUtils.isEmpty(text.toString().trim())) {
                    text = new SpannableStringBuilder(getResources().getString(ar.selfie.beauty.camera.R.string.fenvaro_type_something));
                }
                // Only a selected TextLayer whose item has itemType 8 is rewritten: it is flagged
                // inCollage when borderSettings exists, cleared, and refilled with the text, and
                // splicingTouchListener is attached to the layer.
                Layer layer = canvasController.selected;
                if (layer instanceof TextLayer) {
                    TextLayer textLayer = (TextLayer) layer;
                    LayerItem item = textLayer.getTextItem();
                    textLayer.setTouchListener(splicingTouchListener);
                    if (item != null && item.itemType == 8) {
                        item.inCollage = borderSettings != null;
                        item.clear();
                        if (!TextUtils.isEmpty(text)) {
                            item.append(text);
                        }
                    }
                }
                if (collectStyle != null) {
                    listenerBinding.applyStyle(collectStyle);
                }
                fragmentDismissed = true;
                this.isEditingExistingText = false;
            }
            // Cleared on every confirm path so that later Splicing confirms can reach st.
            isFirstLoad = false;
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.iv_text_keyboard_cancel) {
            isFirstLoad = false;
            fragmentContainer.setVisibility(View.VISIBLE);
            optionsLayout.setAlpha(0);
            optionsLayout.setVisibility(View.GONE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }

            if (this.isEditingExistingText) {
                TextStyle collectStyle = null;
                if (listenerBinding != null && this.isEditingExistingText) {
                    collectStyle = listenerBinding.collectStyle();
                }
                if (listenerBinding == null) {
                    listenerBinding = new TextEditorFragment();
                    this.showFragment3(listenerBinding);
                }
                if (collectStyle != null) {
                    listenerBinding.applyStyle(collectStyle);
                }
                fragmentDismissed = true;
                this.isEditingExistingText = false;
            } else {
                if (categoryFragment != null) {
                    this.showFragment3(categoryFragment);
                }
                currentFragment = null;
                if (canvasController != null) {
                    Layer layer = canvasController.selected;
                    if (layer instanceof TextLayer) {
                        TextLayer textLayer = (TextLayer) layer;
                        // The text is restored and the layer detached only when the layer has an
                        // item.
                        if (textLayer != null) {
                            LayerItem item = textLayer.getTextItem();
                            if (item != null) {
                                textLayer.restoreItem(item);
                                textLayer.onDetach();
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == ar.selfie.beauty.camera.R.id.editor_toolbar_title || v.getId() == ar.selfie.beauty.camera.R.id.editor_toolbar) {
            // The dialog receives the current images, modes and export values; the arrow is
            // rotated 180 degrees once the dialog is shown.
            isPosterMode = true;
            final TypeSwitchDialog dialog = new TypeSwitchDialog(this, imageUris, editMode, titleArrow, displayMode, defaultTag, intentUri, cacheTag, downloadTipTitle, currentAction, exportExtra, activeIndex, intentAction, isPreviewMode);
            dialog.show();
            dialog.switchListener = new TypeSwitchDialog.SwitchListener() {
                @Override
                public void onTypeSwitched() {
                    // A type switch hides the history controls and preview, empties every image's
                    // step list, and stops the workers.
                    redoButton.setVisibility(View.GONE);
                    undoButton.setVisibility(View.GONE);
                    previewImage.setVisibility(View.GONE);
                    // Drop the edit history and stop the image workers
                    ProcessingService service = processingService;
                    if (service != null) {
                        BitmapCache cacheData = service.historyCache;
                        for (Uri uri : imageUris) {
                            List<PooledBitmap> list = cacheData.getHolder(uri).steps;
                            if (list != null) {
                                list.clear();
                            }
                        }
                        ProcessingService currentService = processingService;
                        List<ImageWorker> workers = currentService.workers;
                        if (workers != null) {
                            // Each worker's handler thread is quit before the list and map are
                            // cleared, because clearing them first would drop the references
                            // needed to stop the threads.
                            for (ImageWorker worker : workers) {
                                worker.handler.thread.quit();
                            }
                        }
                        Map<Uri, ImageWorker> workerMap = currentService.workerMap;
                        if (workerMap != null) {
                            workerMap.clear();
                        }
                        List<ImageWorker> workerList = currentService.workers;
                        if (workerList != null) {
                            workerList.clear();
                        }
                    }
                }
            };
            titleArrow.setRotation(180);
        }
    }

}
