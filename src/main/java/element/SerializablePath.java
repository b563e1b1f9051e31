/*
 * Records each moveTo and lineTo call alongside the drawn path. serialize writes these records as
 * JSON, and fromJson rebuilds the path by replaying them through the same overrides, which also
 * refills steps. reset clears both the path and the record. Only these two calls are recorded:
 * other Path calls change what is drawn but leave steps unchanged.
 */
package element;

import android.graphics.Path;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A path of moves and straight lines that remembers them, so it can be written to JSON and read
 * back; key names what the path draws.
 */
public class SerializablePath extends Path {
    public String key;
    /** Each entry: {0 or 1 (move or line), x, y}. */
    public final List<float[]> steps = new ArrayList<>();

    public SerializablePath(String key) {
        this.key = key;
    }

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        steps.add(new float[]{0, x, y});
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        steps.add(new float[]{1, x, y});
    }

    @Override
    public void reset() {
        super.reset();
        steps.clear();
    }

    /**
     * For moveTo(10,20) followed by lineTo(30,40) this writes
     * {"key":…,"steps":[[0,10.0,20.0],[1,30.0,40.0]]}. The key is left out when it is null, and
     * the step type is written as an integer.
     */
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        if (key != null) {
            writer.name("key").value(key);
        }
        writer.name("steps").beginArray();
        for (float[] step : steps) {
            writer.beginArray().value((int) step[0]).value(step[1]).value(step[2]).endArray();
        }
        writer.endArray();
        writer.endObject();
    }

    public static SerializablePath fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        SerializablePath path = new SerializablePath(json.getString("key"));
        JSONArray steps = json.getJSONArray("steps");
        if (steps != null) {
            for (int i = 0; i < steps.size(); i++) {
                JSONArray step = steps.getJSONArray(i);
                // Type 0 is replayed as a move; any other value is replayed as a line. A null json
                // gives a null path.
                if (step.getIntValue(0) == 0) {
                    path.moveTo(step.getFloatValue(1), step.getFloatValue(2));
                } else {
                    path.lineTo(step.getFloatValue(1), step.getFloatValue(2));
                }
            }
        }
        return path;
    }
}
