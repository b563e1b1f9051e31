package app.editor;

/**
 * The picture layer that the white-balance and blur panels work on: it takes the blur level from
 * their slider.
 */
public interface EditorCanvas {
    void onSeek(int blurLevel);
}
