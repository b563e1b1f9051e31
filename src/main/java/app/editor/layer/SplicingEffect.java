package app.editor.layer;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * The look of a free layout: its background colour and the border drawn around its photos.
 */
public class SplicingEffect {
    public int backgroundColor = 0xFFFFFFFF;
    public int borderColor = 0xFFFFFFFF;
    public int borderWidth;

    public void serialize(JsonWriter writer) throws IOException {
        writer.name("SplicingEffect");
        writer.beginObject();
        writer.name("backgroundColor").value(backgroundColor);
        writer.name("borderColor").value(borderColor);
        writer.name("borderWidth").value(borderWidth);
        writer.endObject();
    }
}
