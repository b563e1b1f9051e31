package state;

import app.background.BackgroundTransform;

/**
 * What the free background panel had chosen when it opened, so cancel can put it back.
 */
public class EditorState {
    public int radius;
    public String freePath;
    public boolean customImage;
    public int selectedPosition;
    public boolean showColor;
    public int colorPosition;
    public BackgroundTransform colorState;
}
