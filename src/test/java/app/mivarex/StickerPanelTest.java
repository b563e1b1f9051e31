/*
 * Drives the photo editor's sticker panel end to end. The editor is launched from a plain caller
 * activity with one small PNG, and the sticker category is tapped. The panel's shop button must
 * start the shop activity for a result. A group download run through WorkManager must add a tab.
 * Feeding the shop's OK result back with the group name must select that tab and bind its two
 * stickers. ShopTestHost sets up the network, WorkManager and the database, and its await polls
 * between looper turns.
 */
package app.mivarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fenvaro.lib.photos.download.remote.DownLoadGroupWork;
import com.fenvaro.lib.photos.editor.PhotoEditor;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.mivarex.activity.MivaRexActivity;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDao;
import ar.selfie.beauty.camera.R;

/** Job 1, the editor's side: the sticker panel opens the shop and shows the group it returns, with its stickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPanelTest {
    /**
     * Set in setUp after ShopTestHost.start has cleared DownloadDbManager.instance, so it belongs
     * to this test's database.
     */
    private StickerDao dao;
    private Uri photo;

    @Before
    public void setUp() throws Exception {
        ShopTestHost.start(RuntimeEnvironment.getApplication());
        dao = DownloadDbManager.getInstance(RuntimeEnvironment.getApplication()).getDownloadDao();
        // Blocks until the catalogue row for "cute" exists, querying off the main thread through
        // quietly; if it is still missing after about 20 s, the set-up fails.
        assertTrue(ShopTestHost.await(() -> ShopTestHost.quietly(() -> dao.getStickerGroup("cute")) != null));
        // A 40×30 solid gray image, saved as PNG in the cache folder, is the editor's one input
        // photo.
        Bitmap gray = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        gray.eraseColor(Color.GRAY);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            gray.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = Uri.fromFile(file);
        // The host's part: the system binds the editor's processing service.
        ProcessingService service = Robolectric.buildService(ProcessingService.class).create().get();
        // Registers the service's binder for its component name, so a bindService call for
        // ProcessingService connects to this instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ProcessingService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        ShopTestHost.stop();
    }

    @Test
    public void theShopsGroupIsShownWithItsStickers() throws Exception {
        // The builder launches from this caller; Robolectric records the started intent instead of
        // opening it, so the editor is built from that intent below.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoEditor.Builder builder = new PhotoEditor.Builder(caller);
        builder.imageUris = new ArrayList<>(Collections.singletonList(photo));
        builder.launch();
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView categories = editor.findViewById(R.id.editor_categoryRecyclerView);
        // The category list fills asynchronously. Layout is needed afterwards because a
        // RecyclerView has no child views to click until it is measured and laid out.
        assertTrue(ShopTestHost.await(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0));
        ShopTestHost.layout(categories);
        String stickers = editor.getString(R.string.fenvaro_stickers);
        // A device's clock has run far longer than the editor's 500 ms tap guard.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Only laid-out children are searched, so the stickers category must fall within the
        // 1080×1920 area to be clicked.
        for (int i = 0; i < categories.getChildCount(); i++) {
            View item = categories.getChildAt(i);
            if (stickers.equals(((TextView) item.findViewById(R.id.editor_categoryItemText)).getText().toString())) {
                item.performClick();
            }
        }
        // Nothing is downloaded yet: the panel has its custom tab only; its shop button opens the sticker shop.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView tabs = editor.findViewById(R.id.sticker_tab_list);
        // One tab means only the custom tab; the count is polled because the adapter may be filled
        // after the click.
        assertTrue(ShopTestHost.await(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 1));
        editor.findViewById(R.id.sticker_shop).performClick();
        // The same intent is reused below, so receiveResult answers this request.
        Intent shop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MivaRexActivity.class.getName(), shop.getComponent().getClassName());

        // The shop downloads "cute" (StickerShopTest) and answers with its name.
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(new OneTimeWorkRequest.Builder(DownLoadGroupWork.class)
                .setInputData(new Data.Builder().putString("groupName", "cute").putString("downloadType", "sticker").build()).build());
        // The download adds the group's tab by itself, before any result arrives: the count goes
        // from 1 to 2.
        assertTrue(ShopTestHost.await(() -> tabs.getAdapter().getItemCount() == 2));
        shadowOf(editor).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("key-group-name", "cute"));
        ViewPager pager = editor.findViewById(R.id.sticker_view_pager);
        // Index 1 is the tab after the custom one, so the returned name selected the downloaded
        // group.
        assertEquals(1, pager.getCurrentItem());

        // Layout is repeated on every poll because the pager and its page may get data later; the
        // pager's last child is taken as the page and must hold both stickers, with the first
        // bound.
        assertTrue(ShopTestHost.await(() -> {
            ShopTestHost.layout(pager);
            RecyclerView page = (RecyclerView) pager.getChildAt(pager.getChildCount() - 1);
            ShopTestHost.layout(page);
            return page.getAdapter().getItemCount() == 2 && page.findViewHolderForAdapterPosition(0) != null;
        }));
    }
}
