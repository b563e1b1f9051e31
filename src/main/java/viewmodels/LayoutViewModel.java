package viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * The editor's layouts, read off the main thread by its tasks (FreeTask) from the app's assets.
 */
public class LayoutViewModel extends AndroidViewModel {
    public LayoutViewModel(Application application) {
        super(application);
    }
}
