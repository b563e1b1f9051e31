/*
 * Carries FreeTask's outcome to the screen: a success is posted to the LiveData, so it may arrive
 * from a worker thread and still reach observers on the main thread.
 */
package viewmodels;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.layer.LayerSettings;

/**
 * Hands the free layouts FreeTask read to the screen's LiveData (from any thread).
 */
public class FreeResultObserver {
    public final LayoutViewModel viewModel;
    public final MutableLiveData<List<List<LayerSettings>>> liveData;

    public FreeResultObserver(LayoutViewModel viewModel, MutableLiveData<List<List<LayerSettings>>> liveData) {
        this.viewModel = viewModel;
        this.liveData = liveData;
    }

    public void onSuccess(List<List<LayerSettings>> layouts) {
        liveData.postValue(layouts);
    }

    public void onError(Throwable error) {
        // A failure is only logged, and the LiveData keeps whatever value it held before.
        Log.e("LayoutViewModel", "free layouts: " + error.getMessage());
    }
}
