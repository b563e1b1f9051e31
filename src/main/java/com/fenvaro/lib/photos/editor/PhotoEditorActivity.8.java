/*
 * Handles the results of the screens the photo editor opens, with onActivityResult branching on
 * the request code. Picker results either replace the edited URI list (codes 1 and 2) or swap one
 * image inside a collage, layout, overlay or splicing layer (codes 4, 10, 11 and 8). A swap
 * updates imageUris and the layer's own uris and elements. It then applies a type-1 EditResult for
 * the new image and replays the old image's history as an EditBatch. Codes 5 and 7 create a
 * background layer on first use and push it onto canvasController, code 3 applies a crop preset to
 * cutoutEditor, and code 6 copies changed save settings into the output fields.
 */
package com.fenvaro.lib.photos.editor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imagefilters.CropFilter;
import com.fenvaro.photos.imageprocs.ProcessingService;

import editor.adapters.ColorAdapter;
import editor.adapters.FreeAdapter;

import blur.BlurryListener;

import app.bitmap.BitmapCache;
import app.bitmap.BitmapHolder;
import app.bitmap.PooledBitmap;

import app.editor.CollageListener;
import app.editor.EditorActions;
import app.editor.EditorHost;
import app.editor.EffectListener;
import app.editor.EmptyMarker;
import callback.OperationCallback;
import app.editor.ToggleListener;

import common.ClassFilterPair;

import app.element.CanvasView;
import element.LayoutElement;
import app.element.MirrorImageElement;
import element.OverlayElement;

import app.editor.ui2.FreeBackgroundFragment;
import app.editor.ui2.OperatingFragment;

import freeform.FreeformItem;
import freeform.FreeformOperation;

import app.editor.render.CollageEditor;
import layer.CutoutEditor;
import app.editor.render.EditState;
import app.editor.render.EditorOverlay;
import app.editor.render.FreeBackgroundLayer;
import app.editor.render.FreeSplicingLayer;
import app.editor.render.LayoutController;

import layout.CollageLayoutPage;

import operation.EditOperation;

import process.EditBatch;
import app.editor.result.EditResult;
import app.editor.result.EditorPhotoState;
import app.editor.result.LayerStack;

import render.BackgroundOperation;
import render.ImageSelectListener;
import render.LoadTask;

import tool.ToolController;

import photo.editor.ui.RectTransformView;
import transform.TransformHelper;

import util.ItemList;

import viewmodel.LayoutViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives editor callbacks through the listed interfaces; the layer references below are mutated
 * in place by onActivityResult, so each branch expects the matching layer to have been set before
 * its picker returned.
 */
public class PhotoEditorActivity extends AppCompatActivity
        implements EditorActions, LoadTask.Listener, ImageSelectListener,
        View.OnClickListener, View.OnLayoutChangeListener,
        EmptyMarker, EffectListener, EditorHost, BlurryListener {
    /**
     * EditState background layer, created on the first code-5 result with bitmapLoader and added
     * to canvasController; later code-5 results reuse it.
     */
    public EditState filterEditor;
    /**
     * Output folder, overwritten only by a code-6 result whose isChange extra is true.
     */
    public String savePath;
    /**
     * URIs of the images being edited; codes 1 and 2 replace the whole list, while the replacement
     * codes overwrite single entries matched by path.
     */
    public ArrayList<Uri> imageUris;
    public int editType;
    /**
     * Used on code 5 to record is_background_color as false; a null value skips the write without
     * error.
     */
    public SharedPreferences preferences;
    public String currentAction;
    public ConstraintLayout rootLayout;
    public Toolbar toolbar;
    /**
     * Holder whose uri path marks which imageUris entry a code-4 collage replacement overwrites.
     */
    public CanvasView activeEditorHolder;
    public AppCompatImageView previewImage;
    /**
     * Element whose uri path marks which imageUris entry a code-10 layout replacement overwrites.
     */
    public LayoutElement activeLayoutElement;
    public ItemList<CollageLayoutPage> adjustStack;
    /**
     * Element whose uri path marks which imageUris entry a code-11 overlay replacement overwrites.
     */
    public OverlayElement activeAdjustPanel;
    public EditorView editorView;
    public ItemList<FreeformItem> bitmapList;
    public FrameLayout editorContainer;
    public ToolController toolController;
    /**
     * FreeSplicingLayer whose selectedElement receives the new image on a code-8 result; when
     * null, that result is ignored.
     */
    public FreeSplicingLayer blurTool;
    public EditorGestureFrameLayout gestureLayout;
    /**
     * FreeBackgroundLayer for code 7, created on first use, added to canvasController and switched
     * to mode 1; later results reuse it.
     */
    public FreeBackgroundLayer brushTool;
    /**
     * Passed as the second constructor argument to every CollageEditor, FreeBackgroundLayer and
     * EditState built here.
     */
    public RectTransformView bitmapLoader;
    /**
     * Element whose uri path locates the imageUris entry replaced on a code-8 result; when null
     * the list is left unchanged but the layer is still updated.
     */
    public MirrorImageElement activeOverlay;
    public TransformHelper transformHelper;
    /**
     * Layer stack that receives each newly created collage editor and background layer.
     */
    public LayerStack canvasController;
    /**
     * LayoutController whose selected element is replaced on a code-10 result.
     */
    public LayoutController batchEditor;
    /**
     * EditorOverlay whose selected element is replaced on a code-11 result.
     */
    public EditorOverlay adjustPanel2;
    /**
     * CollageEditor whose selected element is replaced on a code-4 result.
     */
    public CollageEditor borderSettings;
    /**
     * Target of the crop preset returned with code 3; its imageUri becomes the operation's URI.
     */
    public CutoutEditor cutoutEditor;
    /**
     * Told true after a background image is chosen (codes 5 and 7) and false when that pick is
     * cancelled.
     */
    public ToggleListener editorHost;
    /**
     * Supplies bitmapCache, from which the code-4 branch reads bitmap holders.
     */
    public ProcessingService processingService;
    /**
     * Receives message 1 after a single image is picked with code 1.
     */
    public Handler handler;
    public AppCompatTextView titleTextView;
    public AppCompatImageView backImageView;
    public EditorScrollView scrollView;
    public OperatingFragment activeCollageTool;
    public FrameLayout fragmentContainer;
    /**
     * Fragment whose image and color selections are reset after a code-7 image pick.
     */
    public FreeBackgroundFragment editFragment;
    public FrameLayout freeFragmentLayout;
    public int currentPage;
    public Fragment currentFragment;

    // State tracking
    public boolean isFirstLoad = false;
    public long lastActivityTime = -1L;
    public boolean dragging = false;
    public boolean isDirty2 = false;
    /**
     * Longest output side; code 6 falls back to 1920 when the extra is missing.
     */
    public int maxImageSize = 1920;
    /**
     * Output format name, replaced by the save_image_format extra on a changed code-6 result.
     */
    public String outputFormat = "JPEG";
    /**
     * Output quality; code 6 falls back to 100 when the extra is missing.
     */
    public int outputQuality = 100;
    public boolean isFiltering2 = false;
    /**
     * Cleared when a replacement result arrives for codes 4, 10 or 11; codes 7 and 8 leave it
     * unchanged.
     */
    public boolean isSelectingImage = false;
    public boolean isActive = true;

    // Empty collage listener
    public CollageListener emptyListener = new CollageListener() {
    };

    /**
     * Dispatches on requestCode only when resultCode is -1 (RESULT_OK) and data is present; a
     * result of 0 (RESULT_CANCELED) with no data is handled for codes 5 and 7 only, and any other
     * combination is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass call lets fragments that started their own requests receive their
        // results.
        super.onActivityResult(requestCode, resultCode, data);

        // A non-null data is required because every branch reads extras from it.
        if (resultCode == -1 && data != null) {
            // Code 1 keeps only the first selected URI, so a pick of three images leaves imageUris
            // with one element.
            if (requestCode == 1) {
                // Single image selection
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && !uris.isEmpty()) {
                    Uri uri = uris.get(0);
                    imageUris = new ArrayList<>();
                    imageUris.add(uri);
                    // Posts rather than acting directly, so the handler processes the new list
                    // after this callback returns.
                    handler.obtainMessage(1).sendToTarget();
                }
            } else if (requestCode == 2) {
                // Collage suggested layout selection
                imageUris = data.getParcelableArrayListExtra("result_multi_pick");
                if (imageUris != null && imageUris.size() > 1) {
                    LayoutViewModel viewModel = new ViewModelProvider(PhotoEditorActivity.this).get(LayoutViewModel.class);
                    // Layouts are requested for the image count, for example 4 images ask for
                    // 4-cell layouts, and the observer fires whenever that data changes.
                    viewModel.getLayouts(imageUris.size()).observe(PhotoEditorActivity.this, new Observer() {
                        @Override
                        public void onChanged(Object o) {
                            // Unchecked cast, since the raw Observer delivers Object.
                            ItemList<CollageLayoutPage> list = (ItemList<CollageLayoutPage>) o;
                            if (list != null && list.size() > 0) {
                                // Uses the first layout offered; an empty or null list adds no
                                // layer.
                                CollageLayoutPage page = (CollageLayoutPage) list.get(0);
                                CollageEditor editor = new CollageEditor(PhotoEditorActivity.this, bitmapLoader);
                                editor.setLayout(page);
                                canvasController.addLayer(editor);
                            }
                        }
                    });
                }
            } else if (requestCode == 3) {
                // Crop preset returned for the cutout editor
                String presetName = data.getStringExtra("CropPreset");
                // Type 2 in Preview state, aimed at cutoutEditor and its current imageUri.
                EditResult editResult = new EditResult(EditorPhotoState.Preview, 2);
                CutoutEditor editor = cutoutEditor;
                editResult.target = editor;
                editResult.uri = editor.imageUri;

                // Parse the preset into the crop filter parameters
                v6.e_2 json = v6.a_2.parseObject(presetName);
                CropFilter.CutoutFilter cutoutFilter = new CropFilter.CutoutFilter();
                cutoutFilter.fromJson(json);

                // One filter class and instance pair forms the operation's entire filter list.
                editResult.setFilters(Collections.singletonList(
                        new ClassFilterPair<>(CropFilter.class, cutoutFilter)));
                applyOperation(editResult);
            } else if (requestCode == 4) {
                // Collage image replacement
                isSelectingImage = false;
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri newUri = uris.get(0);

                    // If any of the three references is null, only a short "gms error" toast is
                    // shown.
                    if (borderSettings == null || activeEditorHolder == null || processingService == null) {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    } else if (!imageUris.contains(newUri)) {
                        // Update URI in list
                        for (int i = 0; i < imageUris.size(); i++) {
                            if (activeEditorHolder.uri.getPath().equals(imageUris.get(i).getPath())) {
                                imageUris.set(i, newUri);
                            }
                        }

                        CollageEditor activeEditor = borderSettings;
                        BitmapCache cache = processingService.bitmapCache;
                        // Without a selected element nothing in the collage changes and
                        // pendingReplacement stays as it was.
                        if (activeEditor.selectedElement != null) {
                            activeEditor.imageReplaced = true;
                            for (int i = 0; i < activeEditor.uris.size(); i++) {
                                // The layer's list is matched with Uri.equals, a stricter test
                                // than the path comparison used for imageUris.
                                if (activeEditor.selectedElement.uri.equals(activeEditor.uris.get(i))) {
                                    activeEditor.uris.set(i, newUri);
                                    // The old holder is fetched before the element's uri changes,
                                    // because its history is the source of the replay.
                                    BitmapHolder currentHolder = cache.get(activeEditor.selectedElement.uri);
                                    BitmapHolder newHolder = cache.get(newUri);
                                    // Clearing the new image's history makes sure only the
                                    // replayed edits below apply to it.
                                    if (newHolder.history.size() > 0) {
                                        newHolder.history.clear();
                                    }
                                    // A type-1 Preview operation aimed at the selected element and
                                    // carrying the new URI.
                                    EditResult op = new EditResult(EditorPhotoState.Preview, 1);
                                    op.uri = newUri;
                                    op.target = activeEditor.selectedElement;
                                    // Sent through the editor's callback, which is cast to
                                    // EditorCallbackHolder to reach its activity; with no callback
                                    // neither this operation nor the batch is applied.
                                    if (activeEditor.callback != null) {
                                        OperationCallback callback = activeEditor.callback;
                                        ((EditorCallbackHolder) callback).activity.applyOperation(op);
                                    }
                                    EditBatch<EditResult> batch = new EditBatch<>(EditorPhotoState.Preview);
                                    List<PooledBitmap> opList = currentHolder.history;
                                    // Remembers how many history entries the old image had, before
                                    // the loop filters them.
                                    activeEditor.operationCount = opList.size();
                                    if (opList.size() > 0) {
                                        // Replay the old image's edits on the new image
                                        for (int j = opList.size() - 1; j >= 0; j--) {
                                            EditOperation poolOp = opList.get(j).operation;
                                            // Only EditResult entries can be copied; other
                                            // operation kinds in history are dropped.
                                            if (poolOp instanceof EditResult) {
                                                EditResult template = (EditResult) poolOp;
                                                int type = template.type;
                                                EditResult newOp = new EditResult(EditorPhotoState.Preview, type);
                                                newOp.uri = newUri;
                                                newOp.setFilters(template.filters);
                                                // Each copy is marked reapplied and fromHistory,
                                                // which tells it apart from an edit the user made.
                                                newOp.reapplied = true;
                                                newOp.target = activeEditor.selectedElement;
                                                newOp.fromHistory = true;
                                                // Type-1 entries share the type of the operation
                                                // applied above, so they are left out of the batch.
                                                if (type != 1) {
                                                    batch.add(newOp);
                                                }
                                            }
                                        }
                                        if (activeEditor.callback != null) {
                                            OperationCallback callback = activeEditor.callback;
                                            ((EditorCallbackHolder) callback).activity.applyOperation(batch);
                                        }
                                    }
                                    // The element takes the new URI only after the operations are
                                    // built; their target is the element object itself.
                                    activeEditor.selectedElement.uri = newUri;
                                    activeEditor.elements.set(i, activeEditor.selectedElement);
                                    // Stops at the first matching index, so a URI listed twice is
                                    // replaced once.
                                    break;
                                }
                            }
                            // Cleared whenever a selected element existed, even if no index
                            // matched.
                            activeEditor.pendingReplacement = null;
                        }
                    } else {
                        Toast.makeText(getApplication(),
                                getResources().getString(ar.selfie.beauty.camera.R.string.editor_not_select_same_image),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 10) {
                // Layout image replacement
                isSelectingImage = false;
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri newUri = uris.get(0);

                    // With no layout controller or active element, only the short toast is shown.
                    if (batchEditor == null || activeLayoutElement == null) {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    } else if (!imageUris.contains(newUri)) {
                        for (int i = 0; i < imageUris.size(); i++) {
                            if (activeLayoutElement.uri.getPath().equals(imageUris.get(i).getPath())) {
                                imageUris.set(i, newUri);
                            }
                        }

                        LayoutController controller = batchEditor;
                        // Unlike codes 4 and 11, no imageReplaced flag is set on this layer.
                        if (controller.selectedElement != null) {
                            for (int i = 0; i < controller.uris.size(); i++) {
                                if (controller.selectedElement.uri.equals(controller.uris.get(i))) {
                                    controller.uris.set(i, newUri);
                                    // The old holder is read while selectedElement still points at
                                    // the old URI, so the replay comes from its history.
                                    BitmapHolder currentHolder = loadBitmap(controller.selectedElement.uri);
                                    BitmapHolder newHolder = loadBitmap(newUri);
                                    // Leftover history on the new image is dropped before the
                                    // replay.
                                    if (newHolder.history.size() > 0) {
                                        newHolder.history.clear();
                                    }
                                    EditResult op = new EditResult(EditorPhotoState.Preview, 1);
                                    op.uri = newUri;
                                    op.target = controller.selectedElement;
                                    // Applied before the batch so the new image is loaded before
                                    // the replayed filters.
                                    applyOperation(op);

                                    EditBatch<EditResult> batch = new EditBatch<>(EditorPhotoState.Preview);
                                    List<PooledBitmap> opList = currentHolder.history;
                                    opList.size();
                                    if (opList.size() > 0) {
                                        // Same reverse walk as code 4, again leaving out type-1
                                        // entries.
                                        for (int j = opList.size() - 1; j >= 0; j--) {
                                            EditOperation poolOp = opList.get(j).operation;
                                            if (poolOp instanceof EditResult) {
                                                EditResult template = (EditResult) poolOp;
                                                int type = template.type;
                                                EditResult newOp = new EditResult(EditorPhotoState.Preview, type);
                                                newOp.uri = newUri;
                                                newOp.setFilters(template.filters);
                                                newOp.reapplied = true;
                                                newOp.target = controller.selectedElement;
                                                newOp.fromHistory = true;
                                                if (type != 1) {
                                                    batch.add(newOp);
                                                }
                                            }
                                        }
                                        // A batch is applied only when the old image had history.
                                        applyOperation(batch);
                                    }
                                    controller.selectedElement.uri = newUri;
                                    // The element object is stored back at the index of the URI it
                                    // replaced.
                                    controller.elements.set(i, controller.selectedElement);
                                    break;
                                }
                            }
                            // Cleared after the loop, whether or not any URI matched.
                            controller.pendingReplacement = null;
                        }
                    } else {
                        Toast.makeText(getApplication(),
                                getResources().getString(ar.selfie.beauty.camera.R.string.editor_not_select_same_image),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 11) {
                // Overlay image replacement
                isSelectingImage = false;
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri newUri = uris.get(0);

                    // With no overlay or active panel, only the short toast is shown.
                    if (adjustPanel2 == null || activeAdjustPanel == null) {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    } else if (!imageUris.contains(newUri)) {
                        // Every imageUris entry whose path matches the active panel's path is
                        // overwritten.
                        for (int i = 0; i < imageUris.size(); i++) {
                            if (activeAdjustPanel.uri.getPath().equals(imageUris.get(i).getPath())) {
                                imageUris.set(i, newUri);
                            }
                        }

                        EditorOverlay overlay = adjustPanel2;
                        if (overlay.selectedElement != null) {
                            // Set before the search, so it stays true even if no URI matches.
                            overlay.imageReplaced = true;
                            for (int i = 0; i < overlay.uris.size(); i++) {
                                if (overlay.selectedElement.uri.equals(overlay.uris.get(i))) {
                                    overlay.uris.set(i, newUri);
                                    // Holders for both URIs are read before the element is
                                    // changed.
                                    BitmapHolder currentHolder = loadBitmap(overlay.selectedElement.uri);
                                    BitmapHolder newHolder = loadBitmap(newUri);
                                    if (newHolder.history.size() > 0) {
                                        newHolder.history.clear();
                                    }
                                    EditResult op = new EditResult(EditorPhotoState.Preview, 1);
                                    op.uri = newUri;
                                    op.target = overlay.selectedElement;
                                    // The load operation is applied ahead of the replay batch.
                                    applyOperation(op);

                                    EditBatch<EditResult> batch = new EditBatch<>(EditorPhotoState.Preview);
                                    List<PooledBitmap> opList = currentHolder.history;
                                    opList.size();
                                    if (opList.size() > 0) {
                                        // Same reverse walk, skipping type-1 entries.
                                        for (int j = opList.size() - 1; j >= 0; j--) {
                                            EditOperation poolOp = opList.get(j).operation;
                                            if (poolOp instanceof EditResult) {
                                                EditResult template = (EditResult) poolOp;
                                                int type = template.type;
                                                EditResult newOp = new EditResult(EditorPhotoState.Preview, type);
                                                newOp.uri = newUri;
                                                newOp.setFilters(template.filters);
                                                newOp.reapplied = true;
                                                newOp.target = overlay.selectedElement;
                                                newOp.fromHistory = true;
                                                if (type != 1) {
                                                    batch.add(newOp);
                                                }
                                            }
                                        }
                                        applyOperation(batch);
                                    }
                                    overlay.selectedElement.uri = newUri;
                                    // Writes the updated element back into the overlay's element
                                    // list.
                                    overlay.elements.set(i, overlay.selectedElement);
                                    break;
                                }
                            }
                            // Cleared once a selected element existed, whatever the search found.
                            overlay.pendingReplacement = null;
                        }
                    } else {
                        Toast.makeText(getApplication(),
                                getResources().getString(ar.selfie.beauty.camera.R.string.editor_not_select_same_image),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 8) {
                // Splicing image replacement
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri newUri = uris.get(0);

                    // Returns before any change when there is no splicing layer.
                    if (blurTool == null) return;
                    // imageUris changes only when the URI is new and an overlay element is active;
                    // just the first path match is replaced.
                    if (!imageUris.contains(newUri) && activeOverlay != null) {
                        for (int i = 0; i < imageUris.size(); i++) {
                            if (activeOverlay.uri.getPath().equals(imageUris.get(i).getPath())) {
                                imageUris.set(i, newUri);
                                break;
                            }
                        }
                    }

                    FreeSplicingLayer splicing = blurTool;
                    MirrorImageElement element = splicing.selectedElement;
                    // Drops the cached image, presumably so the element cannot keep showing the
                    // old picture.
                    element.cachedImage = null;
                    // Kept because element.uri is overwritten inside the loop below.
                    Uri oldUri = element.uri;
                    for (int i = 0; i < splicing.uris.size(); i++) {
                        Uri currentUri = splicing.uris.get(i);
                        if (oldUri.equals(currentUri)) {
                            // Read before element.uri is reassigned two lines later; swapping
                            // those lines would read the new image's holder instead.
                            BitmapHolder currentHolder = loadBitmap(element.uri);
                            element.uri = newUri;
                            // The element is updated before the operations are built, unlike the
                            // other replacement branches.
                            element.replaced = true;
                            splicing.uris.set(i, newUri);
                            splicing.elements.set(i, element);
                            BitmapHolder newHolder = loadBitmap(newUri);
                            // Leftover history on the new URI is cleared before the replay.
                            if (newHolder.history.size() > 0) {
                                newHolder.history.clear();
                            }
                            EditResult op = new EditResult(EditorPhotoState.Preview, 1);
                            op.uri = newUri;
                            op.target = element;
                            // Applies the load operation for the new image first.
                            applyOperation(op);

                            EditBatch<EditResult> batch = new EditBatch<>(EditorPhotoState.Preview);
                            List<PooledBitmap> opList = currentHolder.history;
                            if (opList.size() > 0) {
                                // Reverse walk over the old history, leaving out type-1 entries.
                                for (int j = opList.size() - 1; j >= 0; j--) {
                                    EditOperation poolOp = opList.get(j).operation;
                                    if (poolOp instanceof EditResult) {
                                        EditResult template = (EditResult) poolOp;
                                        int type = template.type;
                                        EditResult newOp = new EditResult(EditorPhotoState.Preview, type);
                                        newOp.uri = newUri;
                                        newOp.setFilters(template.filters);
                                        newOp.reapplied = true;
                                        newOp.target = splicing.selectedElement;
                                        newOp.fromHistory = true;
                                        if (type != 1) {
                                            batch.add(newOp);
                                        }
                                    }
                                }
                                applyOperation(batch);
                            }
                            // Returns after the first URI match; if none matches, the element
                            // keeps the new cachedImage state but nothing else changes.
                            return;
                        }
                    }
                }
            } else if (requestCode == 7) {
                // Free background image selection
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri newUri = uris.get(0);

                    // Without the editor view nothing is created or toggled.
                    if (editorView == null) return;
                    FreeformOperation freeOperation;
                    // Existing layer: leaves color mode, marks an image as chosen, stores the URI
                    // string and builds the operation.
                    if (brushTool != null) {
                        brushTool.setColorMode(false);
                        brushTool.imageSelected = true;
                        brushTool.setImagePath(newUri.toString());
                        freeOperation = brushTool.createOperation(newUri);
                    } else {
                        // First use: the layer is created, configured the same way, added to
                        // canvasController and the stack is put in mode 1.
                        brushTool = new FreeBackgroundLayer(this, bitmapLoader);
                        brushTool.setColorMode(false);
                        brushTool.imageSelected = true;
                        brushTool.setImagePath(newUri.toString());
                        freeOperation = brushTool.createOperation(newUri);
                        canvasController.addLayer(brushTool);
                        canvasController.setMode(1);
                    }

                    // Notifies the toggle listener that a background is now set.
                    if (editorHost != null) {
                        editorHost.onToggle(true);
                    }
                    // Resets the fragment's selections so that neither an image cell nor a color
                    // appears chosen from earlier.
                    FreeBackgroundFragment fragment = editFragment;
                    if (fragment != null) {
                        fragment.colorSelected = false;
                        FreeAdapter freeAdapter = fragment.imageAdapter;
                        if (freeAdapter != null) {
                            // Both positions become -1, meaning no cell is highlighted, before
                            // o_2.b() is called on the adapter.
                            freeAdapter.selectedPosition = -1;
                            freeAdapter.previousPosition = -1;
                            freeAdapter.o_2.b();
                        }
                        ColorAdapter colorAdapter = fragment.colorAdapter;
                        if (colorAdapter != null) {
                            // Reapplies the fragment's stored color to the color adapter.
                            colorAdapter.setSelectedColor(fragment.selectedColor);
                        }
                        // colorSelected was just set to false, so updateSelection receives false.
                        fragment.updateSelection(fragment.colorSelected);
                    }
                    // Applied last, after both the layer and the fragment are updated.
                    applyOperation(freeOperation);
                }
            } else if (requestCode == 5) {
                // Background image selection
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("key-select-uris");
                if (uris != null && uris.size() > 0) {
                    Uri newUri = uris.get(0);

                    // With no editor view no layer is made, but the preference below is still
                    // written.
                    if (editorView != null) {
                        BackgroundOperation editor;
                        // Reuses the layer; leaving color mode means the image replaces any color.
                        if (filterEditor != null) {
                            filterEditor.colorMode = false;
                            filterEditor.selectedIndex = filterEditor.selectedIndex;
                            editor = filterEditor.createOperation(newUri);
                        } else {
                            // First use: created at index 0, added to canvasController, and the
                            // stack is put in mode 1.
                            filterEditor = new EditState(this, bitmapLoader);
                            filterEditor.colorMode = false;
                            filterEditor.selectedIndex = 0;
                            editor = filterEditor.createOperation(newUri);
                            canvasController.addLayer(filterEditor);
                            canvasController.setMode(1);
                        }

                        if (editorHost != null) {
                            editorHost.onToggle(true);
                        }
                        // Applied after the toggle listener has been told a background exists.
                        applyOperation(editor);
                    }

                    // Writes false so the saved background choice records an image instead of a
                    // color; apply() saves asynchronously.
                    SharedPreferences prefs = preferences;
                    if (prefs != null) {
                        SharedPreferences.Editor prefEditor = prefs.edit();
                        if (prefEditor != null) {
                            prefEditor.putBoolean("is_background_color", false);
                            prefEditor.apply();
                        }
                    }
                }
            } else if (requestCode == 6) {
                // Save settings changed
                boolean isChange = data.getBooleanExtra("isChange", false);
                if (isChange) {
                    // getStringExtra yields null for a missing key, so savePath and outputFormat
                    // can become null.
                    savePath = data.getStringExtra("save_path");
                    outputFormat = data.getStringExtra("save_image_format");
                    outputQuality = data.getIntExtra("save_image_quality", 100);
                    // Missing size or quality extras fall back to 1920 and 100.
                    maxImageSize = data.getIntExtra("save_image_size", 1920);
                }
            }
        } else if (resultCode == 0 && data == null) {
            // Background image selection cancelled
            if (requestCode == 7 || requestCode == 5) {
                // Turns the toggle listener off after a cancelled background pick (code 5 or 7);
                // other codes ignore a cancel.
                if (editorHost != null) {
                    editorHost.onToggle(false);
                }
            }
        }
    }

}
