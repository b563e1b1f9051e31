/*
 * Holds one brush stroke as plain fields behind getters and setters and converts it to and from
 * JSON. serialize writes a single object with every scalar field, each non-null path under its own
 * key, text only when non-null, and both point lists as arrays of four-number arrays. deSerialize
 * reads the same keys back, refills the two point lists in place through readPoints, and restores
 * path from linePath. path is the one field that is never written, so after a round trip it
 * depends on linePath alone.
 */
package model;

import android.graphics.Path;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import element.SerializablePath;
import state.DeserializeContext;

/**
 * One line of the brush tool: the touch points, the smoothed points it is drawn with, its shape
 * type, colour and size, and the recorded paths of the kinds that draw paths. Written to and read
 * back from JSON.
 */
public class StrokePoint {
    /**
     * Final, so deSerialize refills this list rather than replacing it, and any caller holding a
     * reference sees the loaded points.
     */
    public final List<BrushPoint> points = new ArrayList<>();
    /**
     * Also final and refilled in place by deSerialize, in the same four-value layout as points.
     */
    public final List<BrushPoint> hwPoints = new ArrayList<>();
    private int color;
    private SerializablePath dashPath;
    private float dashSpace;
    private float downX;
    private float downY;
    private SerializablePath eraserPath;
    private SerializablePath glowPath;
    private SerializablePath linePath;
    private int magicPosition;
    private float magicScale;
    /**
     * Never written by serialize; deSerialize sets it only when the linePath it reads is non-null,
     * and otherwise leaves whatever value it already had.
     */
    private Path path;
    private int shapeType;
    private int size;
    private SerializablePath strokePath;
    private String text;
    private int textSize;
    private float upX;
    private float upY;
    private float bottomMax;
    private float leftMin;
    private float rightMax;
    private float topMin;
    private boolean eraser;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public SerializablePath getDashPath() {
        return dashPath;
    }

    public void setDashPath(SerializablePath dashPath) {
        this.dashPath = dashPath;
    }

    public float getDashSpace() {
        return dashSpace;
    }

    public void setDashSpace(float dashSpace) {
        this.dashSpace = dashSpace;
    }

    public float getDownX() {
        return downX;
    }

    public void setDownX(float downX) {
        this.downX = downX;
    }

    public float getDownY() {
        return downY;
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }

    public SerializablePath getEraserPath() {
        return eraserPath;
    }

    public void setEraserPath(SerializablePath eraserPath) {
        this.eraserPath = eraserPath;
    }

    public SerializablePath getGlowPath() {
        return glowPath;
    }

    public void setGlowPath(SerializablePath glowPath) {
        this.glowPath = glowPath;
    }

    public SerializablePath getLinePath() {
        return linePath;
    }

    public void setLinePath(SerializablePath linePath) {
        this.linePath = linePath;
    }

    public int getMagicPosition() {
        return magicPosition;
    }

    public void setMagicPosition(int magicPosition) {
        this.magicPosition = magicPosition;
    }

    public float getMagicScale() {
        return magicScale;
    }

    public void setMagicScale(float magicScale) {
        this.magicScale = magicScale;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public int getShapeType() {
        return shapeType;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public SerializablePath getStrokePath() {
        return strokePath;
    }

    public void setStrokePath(SerializablePath strokePath) {
        this.strokePath = strokePath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getUpX() {
        return upX;
    }

    public void setUpX(float upX) {
        this.upX = upX;
    }

    public float getUpY() {
        return upY;
    }

    public void setUpY(float upY) {
        this.upY = upY;
    }

    public float getBottomMax() {
        return bottomMax;
    }

    public void setBottomMax(float bottomMax) {
        this.bottomMax = bottomMax;
    }

    public float getLeftMin() {
        return leftMin;
    }

    public void setLeftMin(float leftMin) {
        this.leftMin = leftMin;
    }

    public float getRightMax() {
        return rightMax;
    }

    public void setRightMax(float rightMax) {
        this.rightMax = rightMax;
    }

    public float getTopMin() {
        return topMin;
    }

    public void setTopMin(float topMin) {
        this.topMin = topMin;
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    /**
     * Writes a complete object from beginObject to endObject, so the writer must already be at a
     * value position: after a name, inside an array, or at the top level.
     */
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("color").value(color);
        // Each SerializablePath key is written only when its field is non-null, so the reader has
        // to cope with any of them being absent.
        if (dashPath != null) {
            writer.name("dashPath");
            dashPath.serialize(writer);
        }
        writer.name("dashSpace").value(dashSpace);
        writer.name("downX").value(downX);
        writer.name("downY").value(downY);
        if (eraserPath != null) {
            writer.name("eraserPath");
            eraserPath.serialize(writer);
        }
        if (glowPath != null) {
            writer.name("glowPath");
            glowPath.serialize(writer);
        }
        if (linePath != null) {
            writer.name("linePath");
            linePath.serialize(writer);
        }
        writer.name("magicPosition").value(magicPosition);
        writer.name("magicScale").value(magicScale);
        // shapeType, size and the other numbers are always written, even when zero, so a reader
        // finds every scalar key.
        writer.name("shapeType").value(shapeType);
        writer.name("size").value(size);
        if (strokePath != null) {
            writer.name("strokePath");
            strokePath.serialize(writer);
        }
        // A null text is left out rather than written as a JSON null; fastjson's getString returns
        // null for a missing key, so the round trip restores null.
        if (text != null) {
            writer.name("text").value(text);
        }
        writer.name("textSize").value(textSize);
        writer.name("upX").value(upX);
        writer.name("upY").value(upY);
        writer.name("bottomMax").value(bottomMax);
        writer.name("leftMin").value(leftMin);
        writer.name("rightMax").value(rightMax);
        writer.name("topMin").value(topMin);
        writer.name("eraser").value(eraser);
        // Each point becomes a four-element array in the fixed order x, y, width, alpha; for
        // example x 12.5, y 40, width 6, alpha 255 is written as one array holding those four
        // numbers, and readPoints reads them back by index 0 to 3.
        writer.name("points").beginArray();
        for (BrushPoint point : points) {
            writer.beginArray().value(point.x).value(point.y).value(point.width).value(point.alpha).endArray();
        }
        writer.endArray();
        writer.name("hwPoints").beginArray();
        for (BrushPoint point : hwPoints) {
            writer.beginArray().value(point.x).value(point.y).value(point.width).value(point.alpha).endArray();
        }
        writer.endArray();
        writer.endObject();
    }

    /**
     * fastjson's getIntValue, getFloatValue and getBooleanValue return 0, 0 and false for a
     * missing key, so an object without, say, "eraser" loads as a non-eraser stroke with zeroed
     * numbers instead of throwing.
     */
    public void deSerialize(JSONObject json, DeserializeContext context) {
        color = json.getIntValue("color");
        dashPath = SerializablePath.fromJson(json.getJSONObject("dashPath"));
        dashSpace = json.getFloatValue("dashSpace");
        downX = json.getFloatValue("downX");
        downY = json.getFloatValue("downY");
        eraserPath = SerializablePath.fromJson(json.getJSONObject("eraserPath"));
        glowPath = SerializablePath.fromJson(json.getJSONObject("glowPath"));
        linePath = SerializablePath.fromJson(json.getJSONObject("linePath"));
        magicPosition = json.getIntValue("magicPosition");
        magicScale = json.getFloatValue("magicScale");
        shapeType = json.getIntValue("shapeType");
        size = json.getIntValue("size");
        strokePath = SerializablePath.fromJson(json.getJSONObject("strokePath"));
        // text stays null when the key is absent, which matches serialize leaving it out for a
        // null value.
        text = json.getString("text");
        textSize = json.getIntValue("textSize");
        upX = json.getFloatValue("upX");
        upY = json.getFloatValue("upY");
        bottomMax = json.getFloatValue("bottomMax");
        leftMin = json.getFloatValue("leftMin");
        rightMax = json.getFloatValue("rightMax");
        topMin = json.getFloatValue("topMin");
        eraser = json.getBooleanValue("eraser");
        // Runs after linePath is read. SerializablePath can be assigned to a Path here, so the
        // stroke's path field is restored as the very same object as linePath.
        if (linePath != null) {
            path = linePath;
        }
        // The point lists are read last; each call clears its list first, so loading into an
        // object that was already used does not append to old points.
        readPoints(json.getJSONArray("points"), points);
        readPoints(json.getJSONArray("hwPoints"), hwPoints);
    }

    /**
     * Clears into before doing anything else, so a null array, meaning the key was missing, leaves
     * the list empty rather than stale.
     */
    private static void readPoints(JSONArray array, List<BrushPoint> into) {
        into.clear();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONArray values = array.getJSONArray(i);
            // Reads by position in the order serialize writes: x and y go to the constructor, then
            // width as a float and alpha as an int.
            BrushPoint point = new BrushPoint(values.getFloatValue(0), values.getFloatValue(1));
            point.width = values.getFloatValue(2);
            point.alpha = values.getIntValue(3);
            into.add(point);
        }
    }
}
