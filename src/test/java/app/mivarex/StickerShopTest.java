/*
 * Exercises the sticker shop activity as the editor's panel starts it. The list must show the
 * server's two groups, and tapping the first opens its detail with a downloaded title. The
 * download button must mark the group and each sticker downloaded, each with a non-empty file.
 * "Use" must finish with RESULT_OK and the group name. Each test resets WorkManager and the
 * database through ShopTestHost.
 */
package app.mivarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.mivarex.activity.MivaRexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDao;
import ar.selfie.beauty.camera.R;
import model.Sticker;
import model.StickerGroup;

@RunWith(RobolectricTestRunner.class)
public class StickerShopTest {
    private StickerDao dao;

    /** Before the Application's onCreate, as its downloads (the remote strings) start there. */
    @BeforeClass
    public static void server() throws Exception {
        run.Host.startServer();
    }

    @Before
    public void setUp() throws Exception {
        ShopTestHost.start(RuntimeEnvironment.getApplication());
        dao = DownloadDbManager.getInstance(RuntimeEnvironment.getApplication()).getDownloadDao();
    }

    @After
    public void tearDown() throws Exception {
        ShopTestHost.stop();
    }

    /**
     * Wraps io so the lookup can run inside an await lambda, which cannot throw checked
     * exceptions; any failure becomes an AssertionError.
     */
    private StickerGroup group(String name) {
        try {
            return ShopTestHost.io(() -> dao.getStickerGroup(name));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Job 1: the shop lists the server's groups; a group's detail downloads it and "use" returns it. */
    @Test
    public void browseDownloadAndUseAGroup() throws Exception {
        // As the editor's sticker panel starts it (StickerFragment: sticker_shop, request 2).
        ActivityController<MivaRexActivity> controller = Robolectric.buildActivity(MivaRexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MivaRexActivity.class)).setup();
        Activity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.sticker_shop_list);
        assertTrue(ShopTestHost.await(() -> list.getAdapter().getItemCount() == 2));
        // Measures and lays out at 1080×1920 so the list creates its item views; without this,
        // findViewHolderForAdapterPosition(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits for the detail's download button to appear; this wait's result is not checked.
        ShopTestHost.await(() -> activity.findViewById(R.id.sticker_detail_download) != null);
        // The pack's title is the downloaded string for the group.
        assertTrue(ShopTestHost.await(() -> "Cute stickers".contentEquals(((TextView) activity.findViewById(R.id.sticker_detail_title)).getText())));

        activity.findViewById(R.id.sticker_detail_download).performClick();
        // Polls the database from a worker thread until the "cute" group exists and is flagged
        // downloaded.
        assertTrue(ShopTestHost.await(() -> {
            StickerGroup group = group("cute");
            return group != null && group.downloaded;
        }));
        // Every sticker of the group must be flagged downloaded and have a non-empty file at its
        // localPath.
        for (Sticker sticker : ShopTestHost.io(() -> dao.getStickerList("cute"))) {
            assertTrue(sticker.downloaded);
            assertTrue(new File(sticker.localPath).length() > 0);
        }
        // Waits for the use button to show before clicking it, as the download completes
        // asynchronously.
        assertTrue(ShopTestHost.await(() -> activity.findViewById(R.id.sticker_detail_use).getVisibility() == View.VISIBLE));

        activity.findViewById(R.id.sticker_detail_use).performClick();
        // Using the group finishes the shop at once, handing "cute" back under key-group-name, the
        // key StickerPanelTest feeds to the editor.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("cute", shadowOf(activity).getResultIntent().getStringExtra("key-group-name"));
    }
}
