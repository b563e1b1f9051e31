/*
 * Binder interface whose single callback delivers a ResponsePayload to the listener.
 */
package app.di;

import android.os.IInterface;

public interface AdResponseListener extends IInterface {
    void onResponse(ResponsePayload payload);
}
