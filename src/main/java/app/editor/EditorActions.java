/*
 * Defines what an editor host offers its tools and panels, on top of FragmentHost. One group of
 * methods pushes state into the editor: the image URI, canvas size, offset, progress value, undo
 * and crop switches, selected bitmaps, stickers and filter items. The other returns the
 * collaborator interfaces that tool code talks to, under the getter names as they stand. The two
 * enums report the current layout arrangement and background colour mode. loadBitmap turns a URI
 * into a BitmapHolder for the editor.
 */
package app.editor;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.background.BackgroundTransform;
import app.bitmap.BitmapHolder;
import app.bitmap.PooledBitmap;
import app.callbacks.FragmentHost;
import app.editor.result.EditResult;
import app.operation.EditOperation;

import java.util.List;

public interface EditorActions extends FragmentHost {


    /**
     * The six arrangements getLayoutMode can report; None means no layout is active.
     */
    enum LayoutMode {
        None,
        Single,
        Collage,
        Free,
        Poster,
        Splicing
    }

    /**
     * Returned by getAdjustState to tell whether the background uses the default or a white fill.
     */
    enum BackgroundMode {
        DEFAULT, WHITE,
    }

    void setImageUri(Uri uri);

    void setCanvasSize(int width, int height);

    void setCropEnabled(boolean enabled);

    void showLoading();


    EditorPanel getBackgroundPanel();

    EditorCallback getCropPanel();

    TextEditorListener getLayoutPanel();

    void setOffset(int left, int top);

    void applyAdjustment(int type, int value, BackgroundTransform backgroundTransform);

    void setSelectedItems(List<PooledBitmap> convert);

    void setStickers(List<PooledBitmap> list);

    void setProgressValue(int progressValue);

    EditorCallbacks getSplicingTool();

    EditorController getProgressTool();

    void setUndoEnabled(boolean enabled);

    InputEditorActionListener getEraserTool();

    LayoutMode getLayoutMode();

    MosaicTool getMosaicTool();

    EditorCallback6 getCanvasTool();

    CurveSelectorHost getBorderTool();

    CutoutListener getToolbar();

    EffectListener getStyleTool();

    EditorTool getTransformTool();

    EditorCallback4 getTextTool();

    CropController getCropState();

    BackgroundMode getAdjustState();

    InputTouchListener getFilterState();

    SliderCallback getSliderState();

    EditorCallback2 getRotateTool();

    void showFragment2(Fragment fragment);

    BitmapHolder loadBitmap(Uri uri);

    EditorCanvas getStickerTool();

    EditorContext getBackgroundMode();

    FilterListProvider getFilterSelector();

    PopupPanel getFilterAdapter();

    void setFilterItems(List<EditResult> items);

    void setFilterCallback(EditOperation operation);

    EditorActivityCallback getHistory();

    FreeBackgroundCallback getSaveTool();

    EditorFrameTool getFrameTool();

    EditorCallback getCallback();

    EditorCallbacks getCallbacks();

    CollageListener getPreviewTool();
}
