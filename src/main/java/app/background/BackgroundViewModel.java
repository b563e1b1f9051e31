/*
 * Gives the UI the background group list as LiveData, creating the shared BackgroundDatabase from
 * the Application if none exists yet.
 */
package app.background;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import entity.FilterItem;

import androidx.room.RoomSQLiteQuery;

import java.util.List;
import java.util.Objects;

public class BackgroundViewModel extends AndroidViewModel {
    public BackgroundViewModel(Application application) {
        super(application);
    }

    public BackgroundDao getDao() {
        Application app = getApplication();
        if (BackgroundDatabase.instance == null && app != null) {
            BackgroundDatabase.instance = new BackgroundDatabase(app);
        }
        return BackgroundDatabase.instance.getDao();
    }

    public LiveData<List<FilterItem>> getBackgroundGroups() {
        // The cast requires the DAO to be BackgroundDaoImpl, because the query reads its __db
        // field.
        BackgroundDaoImpl daoImpl = (BackgroundDaoImpl) getDao();
        Objects.requireNonNull(daoImpl);
        final String _sql = "SELECT * FROM BackgroundGroup";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watching BackgroundGroup makes the list re-query after each group insert.
        return daoImpl.__db.getInvalidationTracker().createLiveData(new String[]{"BackgroundGroup"}, false, new BackgroundGroupCall(daoImpl, _statement));
    }
}
