/*
 * Holds the state of one cutout-editor operation as plain getters and setters. It stores a stroke
 * path and width with an eraser flag, an operate mode, and a covered extent (leftMin, topMin,
 * rightMax, bottomMax). For a shape it also keeps a path string, an offset, two pairs of scale
 * factors and a rotation. Nothing is computed here: callers fill and read the fields.
 */
package app.drawing;

import app.editor.model.CutoutPath;

/**
 * One operation of the cutout editor: a smear or eraser stroke, or a placed shape, with the
 * extent it covers.
 */
public class Annotation2 {
    private CutoutPath linePath;
    /**
     * Stroke width, kept as a whole number.
     */
    private int size;
    private boolean eraser;
    private int operateMode;
    /**
     * The four extent fields start at 0, so an operation whose bounds are never set reports an
     * empty extent at the origin.
     */
    private float leftMin;
    private float topMin;
    private float rightMax;
    private float bottomMax;
    private String shapePathString;
    private float shapeOffsetX;
    private float shapeOffsetY;
    /**
     * The scale factors start at 1, not 0, so a shape whose scales are never set keeps its size
     * instead of collapsing to nothing.
     */
    private float shapeScaleX = 1f;
    private float shapeScaleY = 1f;
    /**
     * A second pair of scale factors, stored apart from shapeScaleX and shapeScaleY and also
     * starting at 1.
     */
    private float shapeTranScaleX = 1f;
    private float shapeTranScaleY = 1f;
    /**
     * Rotation starts at 0, like the offsets.
     */
    private float shapeRotate;

    public CutoutPath getLinePath() { return linePath; }
    public void setLinePath(CutoutPath linePath) { this.linePath = linePath; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public boolean isEraser() { return eraser; }
    public void setEraser(boolean eraser) { this.eraser = eraser; }
    public int getOperateMode() { return operateMode; }
    public void setOperateMode(int operateMode) { this.operateMode = operateMode; }
    public float getLeftMin() { return leftMin; }
    public void setLeftMin(float leftMin) { this.leftMin = leftMin; }
    public float getTopMin() { return topMin; }
    public void setTopMin(float topMin) { this.topMin = topMin; }
    public float getRightMax() { return rightMax; }
    public void setRightMax(float rightMax) { this.rightMax = rightMax; }
    public float getBottomMax() { return bottomMax; }
    public void setBottomMax(float bottomMax) { this.bottomMax = bottomMax; }
    public String getShapePathString() { return shapePathString; }
    public void setShapePathString(String shapePathString) { this.shapePathString = shapePathString; }
    public float getShapeOffsetX() { return shapeOffsetX; }
    public void setShapeOffsetX(float shapeOffsetX) { this.shapeOffsetX = shapeOffsetX; }
    public float getShapeOffsetY() { return shapeOffsetY; }
    public void setShapeOffsetY(float shapeOffsetY) { this.shapeOffsetY = shapeOffsetY; }
    public float getShapeScaleX() { return shapeScaleX; }
    public void setShapeScaleX(float shapeScaleX) { this.shapeScaleX = shapeScaleX; }
    public float getShapeScaleY() { return shapeScaleY; }
    public void setShapeScaleY(float shapeScaleY) { this.shapeScaleY = shapeScaleY; }
    public float getShapeTranScaleX() { return shapeTranScaleX; }
    public void setShapeTranScaleX(float shapeTranScaleX) { this.shapeTranScaleX = shapeTranScaleX; }
    public float getShapeTranScaleY() { return shapeTranScaleY; }
    public void setShapeTranScaleY(float shapeTranScaleY) { this.shapeTranScaleY = shapeTranScaleY; }
    public float getShapeRotate() { return shapeRotate; }
    public void setShapeRotate(float shapeRotate) { this.shapeRotate = shapeRotate; }
}
