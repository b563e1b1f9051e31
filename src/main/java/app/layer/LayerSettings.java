/*
 * Holds one layer's placement as immutable values, read from a JSON object whose keys are
 * capitalised.
 */
package app.layer;

import com.alibaba.fastjson.JSONObject;

/**
 * Where a photo sits in a free layout: its id, position, rotation, size and scale.
 */
public class LayerSettings {
    public final int id;
    public final float x;
    public final float y;
    public final float rotate;
    public final float width;
    public final float height;
    public final float scale;

    public LayerSettings(int id, float x, float y, float rotate, float width, float height, float scale) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.rotate = rotate;
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    /**
     * fastjson's getIntValue and getFloatValue return 0 for a missing key, so an absent Scale
     * gives a scale of 0 instead of an error.
     */
    public static LayerSettings parseLayerItem(JSONObject json) {
        return new LayerSettings(json.getIntValue("Id"), json.getFloatValue("X"), json.getFloatValue("Y"),
                json.getFloatValue("Rotate"), json.getFloatValue("Width"), json.getFloatValue("Height"),
                json.getFloatValue("Scale"));
    }
}
