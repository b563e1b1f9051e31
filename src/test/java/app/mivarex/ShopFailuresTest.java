/*
 * Runs the sticker and poster shop screens under Robolectric on ShopTestHost, which setUp starts
 * and tearDown stops. The tests cover a group's own page, an already downloaded group, a poster
 * whose file has vanished, a missing network and a failed download. setUp waits until the "cute"
 * group row exists before any screen opens. Database state is written through ShopTestHost.io and
 * read back with posterRow. Screens are driven with performClick, and asynchronous outcomes are
 * polled with ShopTestHost.await.
 */
package app.mivarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import com.fenvaro.lib.photos.mivarex.activity.PosterShopActivity;
import com.fenvaro.lib.photos.mivarex.activity.StickerShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDaoImpl;
import ar.selfie.beauty.camera.R;
import model.PosterSticker;
import model.StickerGroup;

/** Job 3 (a group's own page), the downloaded state, and job 4 (no network, a failed download, a lost file). */
@RunWith(RobolectricTestRunner.class)
public class ShopFailuresTest {
    private StickerDaoImpl dao;

    @Before
    public void setUp() throws Exception {
        ShopTestHost.start(RuntimeEnvironment.getApplication());
        // The DAO is cast to StickerDaoImpl for first and the static row readers that posterRow
        // uses.
        dao = (StickerDaoImpl) DownloadDbManager.getInstance(RuntimeEnvironment.getApplication()).getDownloadDao();
        // Tests open screens for "cute", so they wait until that group is in the database.
        assertTrue(ShopTestHost.await(() -> ShopTestHost.quietly(() -> dao.getStickerGroup("cute")) != null));
    }

    @After
    public void tearDown() throws Exception {
        ShopTestHost.stop();
    }

    private Activity showGroup(String group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerShowActivity.class).putExtra("key-group-name", group);
        // setup drives the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(StickerShowActivity.class, intent).setup().get();
    }

    @Test
    public void stickerShowDownloadsTheGroupThenOpensThePicker() throws Exception {
        Activity activity = showGroup("cute");
        // Downloading a fresh group must end with the use button shown; clicking that button
        // starts the picker.
        activity.findViewById(R.id.sticker_detail_download).performClick();
        View use = activity.findViewById(R.id.sticker_detail_use);
        assertTrue(ShopTestHost.await(() -> use.getVisibility() == View.VISIBLE));
        use.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The picker is recognised by its action string.
        assertEquals("cgallery.intent.action.SELECT", picker.getAction());
    }

    @Test
    public void aDownloadedGroupOpensReadyToUse() throws Exception {
        StickerGroup group = ShopTestHost.io(() -> dao.getStickerGroup("cute"));
        // The group is marked downloaded in the database before the page opens, so the page starts
        // in its downloaded state.
        group.downloaded = true;
        ShopTestHost.io(() -> { dao.updateStickerGroup(group); return null; });
        Activity activity = showGroup("cute");
        assertTrue(ShopTestHost.await(() -> activity.findViewById(R.id.sticker_detail_use).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.sticker_detail_download).getVisibility());
    }

    @Test
    public void aDownloadedPosterWhoseFileIsGoneIsOfferedAgain() throws Exception {
        // Poster 1 is recorded as downloaded, with posterType 2, while its localPath names a file
        // that does not exist.
        PosterSticker poster = posterRow(1);
        poster.posterType = 2;
        poster.downloaded = true;
        poster.localPath = "/gone/poster_p1.png";
        ShopTestHost.io(() -> { dao.updatePosterSticker(poster); return null; });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterShopActivity.class).putExtra("groupName", "posterCollage2");
        Activity activity = Robolectric.buildActivity(PosterShopActivity.class, intent).setup().get();
        // Opening the shop must put the row back to posterType 1 so that it is offered for
        // download again.
        assertTrue(ShopTestHost.await(() -> posterRow(1).posterType == 1));
        RecyclerView list = activity.findViewById(R.id.poster_shop_recycler);
        // Measuring and laying out at 1080×1920 makes the RecyclerView create its view holders;
        // without it, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, item.findViewById(R.id.iv_poster_shop_download).getVisibility());
        item.performClick();
        // Clicking the item does not pick it, so the activity stays open.
        assertFalse(activity.isFinishing());
    }

    private PosterSticker posterRow(int id) {
        // Reads one PosterSticker row by id with a raw query and StickerDaoImpl's row reader.
        return ShopTestHost.quietly(() -> dao.first(
                RoomSQLiteQuery.acquire("SELECT * FROM PosterSticker WHERE id = " + id, 0), StickerDaoImpl::readPosterSticker));
    }

    @Test
    public void withoutNetworkTheDownloadIsNotStarted() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the default network and the active network info are cleared, so the screen finds no
        // connection.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = showGroup("cute");
        activity.findViewById(R.id.sticker_detail_download).performClick();
        // The refusal shows as the network tips toast, and the download button stays visible.
        assertEquals(activity.getString(R.string.sticker_network_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_detail_download).getVisibility());
    }

    @Test
    public void aFailedDownloadIsReportedAndOfferedAgain() throws Exception {
        // The one poster listed for posterCollage3 is expected to fail its download.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterShopActivity.class).putExtra("groupName", "posterCollage3");
        Activity activity = Robolectric.buildActivity(PosterShopActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.poster_shop_recycler);
        assertTrue(ShopTestHost.await(() -> list.getAdapter().getItemCount() == 1));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_poster_shop_download).performClick();
        // The expected toast text ends in a space, and equals must match it exactly.
        assertTrue(ShopTestHost.await(() -> "Download failed ".equals(ShadowToast.getTextOfLatestToast())));
        PosterSticker poster = posterRow(2);
        assertFalse(poster.downloaded);
        assertEquals(1, poster.posterType);
        // After the failure, the row is back at its not-downloaded values: downloaded false,
        // posterType 1, downloadState 0.
        assertEquals(0, poster.downloadState);
        assertFalse(activity.isFinishing());
    }
}
