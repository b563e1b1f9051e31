package com.fenvaro.lib.cameracompat;

/**
 * The camera's action sounds. Actions: 0 focus complete, 1 video start, 2 video stop, 3 shutter.
 */
public interface PreviewRenderer {
    void play(int action);

    /** Loads the sound of action ahead of its first play. */
    void setMode(int action);

    void release();
}
