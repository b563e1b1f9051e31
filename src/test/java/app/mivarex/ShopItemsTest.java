/*
 * Opens each of the three shop screens with the extras the editor passes, downloads its single
 * item and then picks it. The activity must finish with RESULT_OK and return the downloaded file's
 * path. downloadAndPick holds the shared steps, and each test supplies only the activity class,
 * the extras, the view ids, the table to read and the result key. ShopTestHost is started before
 * every test and stopped after it, and row reads the table back to follow the download.
 */
package app.mivarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import com.fenvaro.lib.photos.mivarex.activity.FreeBackgroundActivity;
import com.fenvaro.lib.photos.mivarex.activity.PosterShopActivity;
import com.fenvaro.lib.photos.mivarex.activity.SplicingShopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDaoImpl;
import ar.selfie.beauty.camera.R;
import model.DownloadItem;

/** Job 2: the poster, splicing and free-background shops, each as the editor opens it (request 33). */
@RunWith(RobolectricTestRunner.class)
public class ShopItemsTest {
    private StickerDaoImpl dao;

    @Before
    public void setUp() throws Exception {
        ShopTestHost.start(RuntimeEnvironment.getApplication());
        dao = (StickerDaoImpl) DownloadDbManager.getInstance(RuntimeEnvironment.getApplication()).getDownloadDao();
    }

    @After
    public void tearDown() throws Exception {
        ShopTestHost.stop();
    }

    /**
     * Reads the first row of table with the matching reader. Any name other than PosterSticker or
     * SplicingSticker uses the free-sticker reader. Checked failures become an AssertionError so
     * row can be called inside await lambdas.
     */
    private DownloadItem row(String table) {
        try {
            return ShopTestHost.io(() -> dao.first(RoomSQLiteQuery.acquire("SELECT * FROM " + table, 0),
                    "PosterSticker".equals(table) ? StickerDaoImpl::readPosterSticker
                            : "SplicingSticker".equals(table) ? StickerDaoImpl::readSplicingSticker : StickerDaoImpl::readFreeSticker));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lists the shop's one item, downloads it from its button, then picks it: the result carries its file. */
    private void downloadAndPick(Class<? extends Activity> cls, Intent intent, int recycler, int download,
                                 String table, String resultKey) throws Exception {
        // setClass adds the component to the intent that already carries the test's extras.
        Activity activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        RecyclerView list = activity.findViewById(recycler);
        // Waits until the adapter exists and holds exactly one item.
        assertTrue(ShopTestHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(download).performClick();
        // The download counts as done once the row is marked downloaded; its localPath must then
        // hold a non-empty file.
        assertTrue(ShopTestHost.await(() -> row(table).downloaded));
        DownloadItem item = row(table);
        assertTrue(new File(item.localPath).length() > 0);

        // The pick is retried inside await, laying the list out again before each click, until a
        // click finishes the activity.
        assertTrue(ShopTestHost.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            return activity.isFinishing();
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent must carry the same localPath the database holds for the item.
        assertEquals(item.localPath, shadowOf(activity).getResultIntent().getStringExtra(resultKey));
    }

    @Test
    public void posterShop() throws Exception {
        downloadAndPick(PosterShopActivity.class, new Intent().putExtra("groupName", "posterCollage2"),
                R.id.poster_shop_recycler, R.id.iv_poster_shop_download, "PosterSticker", "posterPath");
    }

    @Test
    public void splicingShop() throws Exception {
        downloadAndPick(SplicingShopActivity.class, new Intent().putExtra("groupName", "splicingCollage2"),
                R.id.splicing_shop_recycler, R.id.iv_poster_shop_download, "SplicingSticker", "selectPath");
    }

    @Test
    public void freeBackgroundShop() throws Exception {
        // The free-background shop is opened by position rather than by group name and has its own
        // download button id.
        downloadAndPick(FreeBackgroundActivity.class, new Intent().putExtra("selectPosition", 0),
                R.id.poster_shop_recycler, R.id.iv_free_shop_download, "FreeSticker", "freePath");
    }
}
