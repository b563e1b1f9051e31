/*
 * Ring of five slots shared across threads under lock, each pairing a camera Image with its
 * TotalCaptureResult. PostProcessor files results into the slots and advances nextIndex modulo the
 * slot count.
 */
package com.fenvaro.lib.cameracompat;

import android.annotation.TargetApi;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;

@TargetApi(21)
public class ImageBuffer {
    public final Object lock = new Object();
    public BufferSlot[] slots;
    public int size;
    public int nextIndex;

    public ImageBuffer() {
        synchronized (this.lock) {
            this.slots = new BufferSlot[5];
            this.size = 0;
            this.nextIndex = 0;
        }
    }

    public static class BufferSlot {
        public Image image = null;
        public TotalCaptureResult result = null;

        /**
         * The slot owns its image: the previous one is closed before it is replaced. Passing null
         * just closes and clears it.
         */
        public void setImage(Image image) {
            if (this.image != null) {
                this.image.close();
            }
            this.image = image;
        }
    }
}
