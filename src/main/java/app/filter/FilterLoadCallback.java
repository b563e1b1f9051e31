package app.filter;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.editor.EditorActions;
import app.editor.render.SingleImageView;
import app.editor.result.EditorPhotoState;
import app.editor.result.FinalRequest;
import app.editor.result.LoadError;
import app.operation.EditOperation;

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
        FinalRequest request = new FinalRequest(state, this);
        JSONArray layers = editor == null ? null : editor.getJSONArray("LAYERS");
        if (layers == null) {
            return request;
        }
        for (int i = 0; i < layers.size(); i++) {
            JSONObject json = layers.getJSONObject(i);
            if ("SingeImage".equals(json.getString("LAYER"))) {
                SingleImageView layer = new SingleImageView(context, this);
                layer.imageUri = Uri.parse(json.getString("IMAGE"));
                layer.showVignette = json.getBooleanValue("vignetteShow");
                if (layer.showVignette) {
                    layer.setVignetteProgress(json.getIntValue("vignetteProgress"));
                }
                layer.focusProgress = json.getIntValue("focusProgress");
                layerStack.addLayer(layer);
                JSONObject history = json.getJSONObject("HISTORY");
                request.addPicture(layer, layer.imageUri, history == null ? -1 : history.getIntValue("steps") - 1 - history.getIntValue("position"));
            }
        }
        return request;
    }
}
