/*
 * Rebuilds the layers of a saved editor from its JSON and gathers everything they must load into
 * one SaveRequest. createRequest walks the LAYERS array in order and picks a builder for each
 * entry's LAYER string. Each builder creates its layer, copies the saved fields, adds the layer to
 * layerStack and registers its pictures. Photos go through request.addPicture with a history
 * index; other pictures go into request.loads as EditOperations. When the request runs,
 * FinalRequest's work runs first, then each load, and each non-null result goes to its owner's
 * onBitmapLoaded. Layers are added in the order the saved array lists them.
 */
package app.filter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.text.Layout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.util.ArrayList;
import java.util.List;

import app.collage.CollageLayoutPage;
import app.editor.EditorActions;
import app.editor.layer.SplicingEffect;
import app.editor.render.CollageEditor;
import app.editor.render.DrawingTool;
import app.editor.render.DualExposureLayer;
import app.editor.render.FreeBackgroundLayer;
import app.editor.render.FreeSplicingLayer;
import app.editor.render.SingleImageView;
import app.editor.render.StickerEditor;
import app.editor.render.TextLayer;
import app.editor.result.EditorPhotoState;
import app.editor.result.FinalRequest;
import app.editor.result.LoadError;
import app.element.CanvasView;
import app.element.DualExposureElement;
import app.element.LayerItem;
import app.element.MirrorImageElement;
import app.element.StickerElement;
import app.layer.LayerSettings;
import app.operation.EditOperation;
import app.sticker.StickerData;
import app.sticker.StickerTask;
import editor.brush.BrushView;
import model.Sticker;

/**
 * The loader of a final save: rebuilds the layers of a saved editor (CropCore.serialize) in this
 * core and makes the request that loads their pictures at full size.
 */
public class FilterLoadCallback extends LoadError {

    public FilterLoadCallback(Context context, EditorActions editor) {
        super(context, editor);
        // The save core's layers are loaded by its own request, not by the editor screen.
        this.filterDispatcher = null;
    }

    /** The layers of the saved editor, and one request that loads all their pictures. */
    public EditOperation createRequest(JSONObject editor, EditorPhotoState state) {
        // The request is made first, so it is returned, with nothing to load, when the editor JSON
        // or its LAYERS array is missing.
        SaveRequest request = new SaveRequest(state, this);
        JSONArray layers = editor == null ? null : editor.getJSONArray("LAYERS");
        if (layers == null) {
            return request;
        }
        for (int i = 0; i < layers.size(); i++) {
            JSONObject json = layers.getJSONObject(i);
            // Each LAYER value must match its string exactly; an entry with any other value is
            // skipped.
            if ("SingeImage".equals(json.getString("LAYER"))) {
                SingleImageView layer = new SingleImageView(context, this);
                layer.imageUri = Uri.parse(json.getString("IMAGE"));
                layer.showVignette = json.getBooleanValue("vignetteShow");
                if (layer.showVignette) {
                    // The vignette progress is only read when the vignette is shown.
                    layer.setVignetteProgress(json.getIntValue("vignetteProgress"));
                }
                layer.focusProgress = json.getIntValue("focusProgress");
                layerStack.addLayer(layer);
                JSONObject history = json.getJSONObject("HISTORY");
                // The history index is steps - 1 - position. For example, 5 steps at position 1
                // gives 3, and a missing HISTORY gives -1.
                request.addPicture(layer, layer.imageUri, history == null ? -1 : history.getIntValue("steps") - 1 - history.getIntValue("position"));
            } else if ("CollageLayer".equals(json.getString("LAYER"))) {
                addCollage(json, request);
            } else if ("FreeEffectSplicingLayer".equals(json.getString("LAYER"))) {
                addFree(json, state, request);
            } else if ("FREE_BACKGROUND".equals(json.getString("LAYER"))) {
                addFreeBackground(json.getJSONObject("PARAMS"), request);
            } else if ("TextLayer".equals(json.getString("LAYER"))) {
                addText(json);
            } else if ("StickerLayer".equals(json.getString("LAYER"))) {
                addSticker(json, request);
            } else if ("DrawingLayer".equals(json.getString("LAYER"))) {
                addDrawing(json);
            } else if ("DualExposureLayer".equals(json.getString("LAYER"))) {
                addDualExposure(json, request);
            }
        }
        return request;
    }

    /**
     * A collage, poster or film strip: the layout's cells, borders, corners and template picture,
     * and each cell's photo with its offset, zoom, turn and mirror. The borders and offsets were
     * set on the screen's canvas (WIDTH) and grow with the saved size.
     */
    public CollageEditor<CanvasView> addCollage(JSONObject json, FinalRequest request) {
        CollageEditor<CanvasView> layer = new CollageEditor<>(context, this);
        layer.outerBorderWidth = json.getIntValue("outerBorderWidth");
        layer.innerBorderWidth = json.getIntValue("innerBorderWidth");
        layer.filletBorderWidth = json.getIntValue("filletBorderWidth");
        layer.borderColor = json.getIntValue("borderColor");
        // The canvas width that the borders and offsets were set on.
        layer.designWidth = json.getFloatValue("WIDTH");
        CollageLayoutPage page = new CollageLayoutPage(json.getIntValue("LAYOUT"));
        JSONArray cells = json.getJSONArray("CELLS");
        for (int i = 0; cells != null && i < cells.size(); i++) {
            JSONArray c = cells.getJSONArray(i);
            // Each cell is saved as [left, top, right, bottom].
            page.cells.add(new RectF(c.getFloatValue(0), c.getFloatValue(1), c.getFloatValue(2), c.getFloatValue(3)));
        }
        JSONArray elements = json.getJSONArray("ELEMENTS");
        for (int i = 0; elements != null && i < elements.size(); i++) {
            JSONObject e = elements.getJSONObject(i);
            Uri uri = Uri.parse(e.getString("IMAGE"));
            CanvasView cell = layer.createCell(uri);
            cell.offsetX = e.getFloatValue("offsetX");
            cell.offsetY = e.getFloatValue("offsetY");
            // fastjson returns 0 for a missing float. Scale, scaleX, scaleY and the mirrors
            // therefore default to 1 explicitly, while the offsets and turns default to 0.
            cell.scale = e.containsKey("scale") ? e.getFloatValue("scale") : 1f;
            cell.rotation = e.getFloatValue("rotation");
            cell.angle = e.getFloatValue("angle");
            cell.scaleX = e.containsKey("scaleX") ? e.getFloatValue("scaleX") : 1f;
            cell.scaleY = e.containsKey("scaleY") ? e.getFloatValue("scaleY") : 1f;
            cell.mirrorX = e.containsKey("mirrorX") ? e.getFloatValue("mirrorX") : 1f;
            cell.mirrorY = e.containsKey("mirrorY") ? e.getFloatValue("mirrorY") : 1f;
            // uris and layerElements are filled in the same ELEMENTS order, so index i of each
            // refers to the same photo.
            layer.uris.add(uri);
            layer.layerElements.add(cell);
            JSONObject history = e.getJSONObject("HISTORY");
            request.addPicture(cell, uri, history == null ? -1 : history.getIntValue("steps") - 1 - history.getIntValue("position"));
        }
        // The layout is applied only after every cell has been created.
        layer.applyLayout(page);
        if (json.containsKey("FRAME")) {
            layer.setFrame(json.getString("FRAME"));
        }
        layerStack.addLayer(layer);
        return layer;
    }

    /** The free layer: each photo at its place, turn, zoom and mirror (MirrorImageElement reads its own entry). */
    public FreeSplicingLayer addFree(JSONObject json, EditorPhotoState state, FinalRequest request) {
        FreeSplicingLayer layer = new FreeSplicingLayer(context, this);
        // A fresh effect is made; a missing SplicingEffect entry leaves its defaults.
        layer.splicingEffect = new SplicingEffect();
        JSONObject effect = json.getJSONObject("SplicingEffect");
        if (effect != null) {
            layer.splicingEffect.backgroundColor = effect.getIntValue("backgroundColor");
            layer.splicingEffect.borderColor = effect.getIntValue("borderColor");
            layer.splicingEffect.borderWidth = effect.getIntValue("borderWidth");
        }
        JSONArray elements = json.getJSONArray("FreeElement");
        for (int i = 0; elements != null && i < elements.size(); i++) {
            JSONObject e = elements.getJSONObject(i);
            MirrorImageElement element = new MirrorImageElement(layer, LayerSettings.parseLayerItem(e));
            element.buildRequest(e, state);
            layer.elements.add(element);
            // The element is added both to the layer's elements list and through addElement.
            layer.addElement(element);
            layer.uris.add(element.imageUri);
            JSONObject history = e.getJSONObject("HISTORY");
            request.addPicture(element, element.imageUri, history == null ? -1 : history.getIntValue("steps") - 1 - history.getIntValue("position"));
        }
        layerStack.addLayer(layer);
        return layer;
    }

    /** The free layer's background: its colour, or its picture (a file or a picked photo) blurred as on screen. */
    public FreeBackgroundLayer addFreeBackground(JSONObject params, SaveRequest request) {
        FreeBackgroundLayer layer = new FreeBackgroundLayer(context, this);
        if (params != null) {
            // With null params the layer keeps its defaults and nothing is queued for it.
            layer.radius = params.getIntValue("RADIUS");
            layer.customImage = params.getBooleanValue("CUSTOM_IMAGE");
            layer.color = params.getIntValue("COLOR");
            layer.setShowColor(params.getBooleanValue("SHOW_COLOR"));
            if (params.containsKey("SCALE")) {
                layer.scale = params.getFloatValue("SCALE");
            }
            // A picture is loaded only when the colour is not shown. A saved URI wins over a saved
            // PATH.
            if (!layer.showColor && params.getString("URI") != null) {
                request.loads.add(layer.createUriLoader(Uri.parse(params.getString("URI"))));
            } else if (!layer.showColor && params.getString("PATH") != null) {
                layer.setPath(params.getString("PATH"));
                request.loads.add(layer.createPathLoader(layer.path));
            }
        }
        layerStack.addLayer(layer);
        return layer;
    }

    /** The save's request: the photos (FinalRequest), then the layers' other pictures (backgrounds). */
    public static class SaveRequest extends FinalRequest {
        /**
         * Run in the order they were added, after the photos.
         */
        public final List<EditOperation> loads = new ArrayList<>();

        public SaveRequest(EditorPhotoState state, LoadError loader) {
            super(state, loader);
        }

        @Override
        public Object execute(ProcessingService service) throws Exception {
            // The photos load first; their result is not used, and this returns null.
            super.execute(service);
            for (EditOperation load : loads) {
                Object result = load.execute(service);
                // Null results and loads with no owner are skipped. An exception from a load is
                // not caught, so it stops the loads after it.
                if (result != null && load.owner != null) {
                    load.owner.onBitmapLoaded(result);
                }
            }
            return null;
        }
    }

    /**
     * The texts: their words, sizes, colours and places. Sizes and places were set on the screen's
     * canvas (WIDTH) and grow with the saved size once the save core is laid out.
     */
    public TextLayer addText(JSONObject json) {
        // Captured as final so the layer subclass below can read it.
        final float width = json.getFloatValue("WIDTH");
        TextLayer layer = new TextLayer(context, this) {
            @Override
            public boolean onBoundsChanged(RectF rect, RectF inner, RectF outer, boolean fullResolution) {
                for (LayerItem item : layerElements) {
                    // Only items whose displayRect is still empty are scaled, and only when both
                    // widths are positive.
                    if (width > 0 && rect.width() > 0 && item.displayRect.isEmpty()) {
                        // Example: WIDTH 1080 and a save rect 3240 wide give a unit of 3, so a
                        // textSize of 84 becomes 252.
                        float unit = rect.width() / width;
                        item.textSize *= unit;
                        item.strokeWidth *= unit;
                        // The result is S(unit) · M · S(1/unit). Translations grow by unit while
                        // scale and turn stay. For example, a move of (100, 50) becomes (300, 150)
                        // at unit 3, and a 2x zoom stays 2x.
                        Matrix matrix = new Matrix();
                        matrix.setScale(1 / unit, 1 / unit);
                        matrix.postConcat(item.transformMatrix);
                        matrix.postScale(unit, unit);
                        item.transformMatrix.set(matrix);
                    }
                }
                return super.onBoundsChanged(rect, inner, outer, fullResolution);
            }
        };
        JSONArray elements = json.getJSONArray("ELEMENTS");
        for (int e = 0; elements != null && e < elements.size(); e++) {
            JSONObject t = elements.getJSONObject(e);
            LayerItem item = new LayerItem(layer);
            item.text.append(t.getString("TEXT"));
            item.textSize = t.getFloatValue("textSize");
            item.textColor = t.getIntValue("textColor");
            if (t.containsKey("fontName")) {
                item.fontName = t.getString("fontName");
                // The stroke paint takes the same typeface, so the outline matches the fill.
                item.fillPaint.setTypeface(item.loadTypeface(item.fontName));
                item.strokePaint.setTypeface(item.fillPaint.getTypeface());
            }
            // alpha and bgAlpha keep their defaults of 255 when the save has no value.
            if (t.containsKey("alpha")) {
                item.alpha = t.getIntValue("alpha");
            }
            item.strokeEnabled = t.getBooleanValue("strokeEnabled");
            item.strokeColor = t.getIntValue("strokeColor");
            item.strokeWidth = t.getFloatValue("strokeWidth");
            item.bgEnabled = t.getBooleanValue("bgEnabled");
            item.bgColor = t.getIntValue("bgColor");
            if (t.containsKey("bgAlpha")) {
                item.bgAlpha = t.getIntValue("bgAlpha");
            }
            if (t.containsKey("alignName")) {
                // valueOf throws IllegalArgumentException for a name that is not an alignment,
                // which fails the whole load.
                item.alignment = Layout.Alignment.valueOf(t.getString("alignName"));
            }
            readMatrix(t, item.transformMatrix);
            layer.attachItem(item);
        }
        layerStack.addLayer(layer);
        return layer;
    }

    /**
     * The stickers, each at its place with its picture (its file or asset). Places were set on the
     * screen's canvas (WIDTH), which the saved size scales.
     */
    public StickerEditor addSticker(JSONObject json, SaveRequest request) {
        StickerEditor layer = new StickerEditor(context, this);
        layer.placedOnWidth = json.getFloatValue("WIDTH");
        JSONArray elements = json.getJSONArray("ELEMENTS");
        for (int i = 0; elements != null && i < elements.size(); i++) {
            JSONObject e = elements.getJSONObject(i);
            StickerData sticker = new StickerData(Sticker.fromJson(e.getJSONObject("EditorSticker")));
            StickerElement element = new StickerElement(layer, sticker);
            // With a saved MATRIX the element counts as placed, so onBitmapLoaded keeps this
            // matrix instead of sizing it to a third of the canvas.
            element.initialized = readMatrix(e, element.transformMatrix);
            layer.addElement(element);
            // The sticker's picture is queued in request.loads and runs after the photos.
            StickerTask load = new StickerTask(context, sticker);
            load.element = element;
            request.loads.add(load);
        }
        layerStack.addLayer(layer);
        return layer;
    }

    /** The brush strokes, drawn on the screen's canvas (WIDTH), which the saved size scales. */
    public DrawingTool addDrawing(JSONObject json) {
        DrawingTool layer = new DrawingTool(context, this);
        layer.placedOnWidth = json.getFloatValue("WIDTH");
        JSONArray elements = json.getJSONArray("ELEMENTS");
        for (int i = 0; elements != null && i < elements.size(); i++) {
            // Each brush gets its index in the saved array.
            BrushView brush = new BrushView(layer, i);
            brush.deSerialize(elements.getJSONObject(i), null);
            layer.addElement(brush);
        }
        layerStack.addLayer(layer);
        return layer;
    }

    /** The second photos of the dual exposure, blended at their places over the picture (screen canvas WIDTH). */
    public DualExposureLayer addDualExposure(JSONObject json, SaveRequest request) {
        DualExposureLayer layer = new DualExposureLayer(context, this);
        layer.placedOnWidth = json.getFloatValue("WIDTH");
        JSONArray elements = json.getJSONArray("ELEMENTS");
        for (int i = 0; elements != null && i < elements.size(); i++) {
            JSONObject e = elements.getJSONObject(i);
            DualExposureElement element = DualExposureElement.fromJson(layer, e);
            // The return is ignored; without a MATRIX the element keeps the matrix fromJson gave
            // it.
            readMatrix(e, element.transformMatrix);
            layer.addElement(element);
            StickerTask load = new StickerTask(context, new StickerData(element.sticker));
            load.element = element;
            request.loads.add(load);
        }
        layerStack.addLayer(layer);
        return layer;
    }

    /** Reads an element's saved MATRIX into matrix; false when there is none. */
    public static boolean readMatrix(JSONObject json, Matrix matrix) {
        JSONArray values = json.getJSONArray("MATRIX");
        // Exactly nine values are needed; otherwise the matrix is left unchanged.
        if (values == null || values.size() != 9) {
            return false;
        }
        float[] v = new float[9];
        for (int i = 0; i < 9; i++) {
            v[i] = values.getFloatValue(i);
        }
        // The nine values go in row-major order, as Matrix.getValues gives them.
        matrix.setValues(v);
        return true;
    }
}
