/*
 * Pairs one blur-brush stroke path with its width; the no-argument constructor leaves the path
 * null and the width 0 until the setters fill them.
 */
package app.editor.model;

/**
 * One stroke of the blur brush: its path and its width.
 */
public class StrokeItem {
    private CutoutPath linePath;
    private int size;

    public StrokeItem() {
    }

    public StrokeItem(CutoutPath linePath, int size) {
        this.linePath = linePath;
        this.size = size;
    }

    public CutoutPath getLinePath() {
        return linePath;
    }

    public void setLinePath(CutoutPath linePath) {
        this.linePath = linePath;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
