package app.editor.render;

import android.content.Context;
import android.net.Uri;

import app.background.BackgroundTransform;
import app.editor.result.EditResult;
import app.editor.result.EditorPhotoState;
import app.operation.EditOperation;
import photo.editor.ui.RectTransformView;

/**
 * The background of a collage: a colour (picked from the palette, or a custom one on the colour
 * wheel) or a picture, blurred by blurRadius. The saved* fields keep what the background panel
 * found when it opened, so cancel can restore it.
 */
public class EditState extends FreeBackgroundLayer {
    /** 0 colour, 1 picture, 2 blurred photo. */
    public int colorMode;
    public int backgroundType;
    public int backgroundColor = 0xFFFFFFFF;
    public int backgroundPosition;
    public int blurRadius = 5;
    public int colorPosition;
    public int colorValue;
    public int pagePosition;
    public int selectedIndex;
    /** Set by the cutout; the layer keeps the background's type (1, FreeBackgroundLayer), the bottom one, under the photo. */
    public int layerType = 1;
    public BackgroundTransform customColor;
    public BackgroundTransform transform;
    public int savedBackgroundType;
    public int savedBackgroundColor = 0xFFFFFFFF;
    public int savedBackgroundPosition;
    public int savedBlurRadius = 5;
    public int savedColorPosition;
    public BackgroundTransform savedCustomColor;
    public int savedPagePosition;
    public boolean backEnabled = true;
    public boolean skipBackup;
    public boolean backupEnabled;
    public boolean active;
    public String imagePath;
    public int canvasWidth;
    public int canvasHeight;
    /** How much larger than the screen the background is rendered when saved. */
    public float outputScale = 1f;

    public EditState(Context context, RectTransformView rectView) {
        super(context, rectView);
    }

    @Override
    public void setColor(int color) {
        this.backgroundColor = color;
        this.colorMode = 0;
        setShowColor(true);
        super.setColor(color);
    }

    public void setBackupEnabled(boolean enabled) {
        this.backupEnabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
        requestRedraw();
    }

    /** The request that loads the background picture from imagePath (or nothing for a colour). */
    public EditResult getFilterPanel() {
        EditResult request = new EditResult(EditorPhotoState.Preview, EditResult.TYPE_LOAD);
        request.uri = imagePath == null ? null : Uri.parse(imagePath);
        request.owner = this;
        return request;
    }

    /** Loads the picture at uri as the (blurred) background. */
    public EditOperation createOperation(Uri uri) {
        this.imagePath = uri.toString();
        this.colorMode = 1;
        setShowColor(false);
        this.radius = blurRadius;
        return createUriLoader(uri);
    }
}
