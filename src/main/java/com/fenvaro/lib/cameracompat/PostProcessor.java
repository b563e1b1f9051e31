/*
 * Matches camera2 capture results with buffered images for later processing. The captureCallback
 * is the entry point. Each completed capture is queued in pendingResults, then either parked in
 * deferredResult while deferring is set, or passed straight to processResult. processResult files
 * the result into the ImageBuffer ring slot whose image has the same sensor timestamp.
 * Capture-start and sequence-complete events go to the CameraController2 behind the host, which is
 * cast to SessionHostImpl, so the Host supplied must be that type.
 */
package com.fenvaro.lib.cameracompat;

import android.annotation.SuppressLint;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.ImageWriter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class PostProcessor {
    public ImageBuffer imageBuffer;
    public ImageWriter imageWriter;
    public int captureCount = 0;
    public HandlerThread workerThread;
    public Handler workerHandler;
    public HandlerThread callbackThread;
    public WorkerHandler callbackHandler;
    public final Host host;
    public final Object lock = new Object();
    public LinkedList<TotalCaptureResult> pendingResults = new LinkedList<>();
    public TotalCaptureResult deferredResult = null;
    public boolean deferring = false;
    public LinkedList<ImageBuffer.BufferSlot> pendingSlots = new LinkedList<>();
    public int maxQueued = 11;
    public final Object resultLock = new Object();
    public CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            Log.d("PostProcessor", "onCaptureCompleted");
            // A result is appended only while the list holds 11 or fewer entries. Later results
            // are still handled below but not queued. This check uses the literal 11, not
            // maxQueued.
            if (PostProcessor.this.pendingResults.size() <= 11) {
                PostProcessor.this.pendingResults.add(result);
            }
            // While deferring, only the newest result is kept: each one overwrites the last, and
            // none reaches processResult from here.
            if (PostProcessor.this.deferring) {
                PostProcessor.this.deferredResult = result;
            } else {
                PostProcessor.this.processResult(result);
            }
        }

        @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            Log.d("PostProcessor", "onCaptureFailed");
        }

        // The start of every capture is reported to the controller behind the host.
        @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            ((CameraController2.SessionHostImpl) PostProcessor.this.host).controller.notifyCaptureStarted();
        }

        @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
        public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
            Log.d("PostProcessor", "onCaptureSequenceCompleted");
            // The controller receives event 16 first. It is then told the sequence finished, but
            // only when its sequencePending flag is set.
            CameraController2 controller = ((CameraController2.SessionHostImpl) PostProcessor.this.host).controller;
            controller.onCaptureEvent(16);
            if (controller.sequencePending) {
                CameraController2.onSequenceFinished(controller);
            }
        }
    };

    public interface Host {
    }

    public PostProcessor(Host host) {
        this.host = host;
    }

    /**
     * Returns without change when there is no buffer, when slots is null, when reading the
     * timestamp throws IllegalStateException, or when the timestamp is -1. All slot and index
     * updates happen under buffer.lock.
     */
    public void processResult(TotalCaptureResult result) {
        ImageBuffer buffer = this.imageBuffer;
        if (buffer != null) {
            synchronized (buffer.lock) {
                if (buffer.slots != null) {
                    long timestamp;
                    try {
                        timestamp = ((Long) result.get(CaptureResult.SENSOR_TIMESTAMP)).longValue();
                    } catch (IllegalStateException e) {
                        return;
                    }
                    if (timestamp != -1) {
                        ImageBuffer.BufferSlot[] slots = buffer.slots;
                        int current = buffer.nextIndex;

                        // A missing slot is created. An existing slot has its old result cleared
                        // first, so a stale result is never left paired with a newer image. If the
                        // slot's image is newer than this result, nothing further is stored: the
                        // result is dropped and the cleared slot stays without one.
                        if (slots[current] == null) {
                            slots[current] = new ImageBuffer.BufferSlot();
                        } else {
                            slots[current].result = null;
                        }
                        if (slots[current].image != null) {
                            // The image at nextIndex matches exactly: pair them and advance the
                            // ring by one.
                            if (slots[current].image.getTimestamp() == timestamp) {
                                slots[current].result = result;
                                buffer.nextIndex = (current + 1) % slots.length;
                            } else if (slots[current].image.getTimestamp() <= timestamp) {
                                // Search the ring for the slot whose image carries this timestamp
                                int matchIndex = current;
                                // Walks the ring once, starting at current, and stops at the first
                                // slot whose image has this timestamp. Getting back to current
                                // means no match (-1). For example, with five slots, current = 3
                                // and the match in slot 0, the walk visits 3, 4, 0, and nextIndex
                                // ends at 1.
                                while (true) {
                                    if (slots[matchIndex] != null && slots[matchIndex].image != null
                                            && slots[matchIndex].image.getTimestamp() == timestamp) {
                                        break;
                                    }
                                    matchIndex = (matchIndex + 1) % slots.length;
                                    if (matchIndex == current) {
                                        matchIndex = -1;
                                        break;
                                    }
                                }
                                // No image matches: the current slot's image is closed and
                                // cleared, the result is stored alone there, and the ring
                                // advances.
                                if (matchIndex == -1) {
                                    slots[current].setImage(null);
                                    slots[current].result = result;
                                    buffer.nextIndex = (current + 1) % slots.length;
                                } else {
                                    buffer.nextIndex = matchIndex;
                                    // The result joins the matching image, and the next search
                                    // starts just after that slot.
                                    slots[matchIndex].result = result;
                                    buffer.nextIndex = (matchIndex + 1) % slots.length;
                                }
                            }
                        } else {
                            // Slot with no image yet: the result waits there alone, and the ring
                            // advances.
                            slots[current].result = result;
                            buffer.nextIndex = (current + 1) % slots.length;
                        }
                    }
                }
            }
        }
    }

    /**
     * A Handler bound to whatever looper is passed in. It adds no behaviour of its own.
     */
    public class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }
    }
}
