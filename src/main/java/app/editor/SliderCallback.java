/*
 * Controls a slider's progress, maximum and opacity, and reads progress back.
 */
package app.editor;

public interface SliderCallback {

    void setProgress(int value);
    void setMaxValue(int value);
    int getProgress();

    void setOpacity(int opacity);
}
