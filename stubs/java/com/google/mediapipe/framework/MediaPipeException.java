/* Stand-in for MediaPipe's MediaPipeException (framework AAR not served). */
package com.google.mediapipe.framework;

public class MediaPipeException extends RuntimeException {
    public MediaPipeException(String message) {
        super(message);
    }
}
