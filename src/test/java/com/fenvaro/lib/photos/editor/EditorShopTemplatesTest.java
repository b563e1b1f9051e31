package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvaro.lib.photos.mivarex.activity.PosterShopActivity;
import com.fenvaro.lib.photos.mivarex.activity.SplicingShopActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.editor.render.CollageEditor;
import app.mivarex.ShopTestHost;
import app.sticker.database.DownloadDbManager;
import app.sticker.database.StickerDaoImpl;
import ar.selfie.beauty.camera.R;

/**
 * Job 5: a poster or film-strip template downloaded in its shop (opened from the editor's panel)
 * and chosen with "use" is applied in the editor, and the save follows it; a withdrawn one is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorShopTemplatesTest extends EditorTestHost {
    /** The colours of the shop's poster (p1.png) and film-strip (s1.png) pictures. */
    private static final int POSTER = Color.rgb(0x26, 0xa6, 0x9a), STRIP = Color.rgb(0x5c, 0x6b, 0xc0);
    private final Instrumentation system = InstrumentationRegistry.getInstrumentation();
    private ShadowActivity.IntentForResult shopStart;
    private Activity shop;

    @Before
    public void startShop() throws Exception {
        ShopTestHost.start(RuntimeEnvironment.getApplication());
        StickerDaoImpl dao = (StickerDaoImpl) DownloadDbManager.getInstance(RuntimeEnvironment.getApplication()).getDownloadDao();
        // A user who has run the app before: the shop's catalogue is in.
        assertTrue(ShopTestHost.await(() -> ShopTestHost.quietly(() -> dao.getStickerGroup("cute")) != null));
    }

    @After
    public void stopShop() throws Exception {
        ShopTestHost.stop();
    }

    private static boolean loaded(CollageEditor<?> layer, int count) {
        return layer != null && layer.layerElements.size() == count && layer.layerElements.get(count - 1).bitmap != null;
    }

    /**
     * The panel's shop button (once the panel has shown its templates) opens the shop, which the
     * editor stops behind; its one template's download is tapped.
     */
    private RecyclerView openShopAndDownload(View shopButton, Class<? extends Activity> shopClass, int recycler) throws InterruptedException {
        shopButton.performClick();
        shopStart = shadowOf(editor).getNextStartedActivityForResult();
        system.callActivityOnPause(editor);
        system.callActivityOnStop(editor);
        shop = Robolectric.buildActivity(shopClass, shopStart.intent).setup().get();
        RecyclerView list = shop.findViewById(recycler);
        assertTrue(ShopTestHost.await(() -> list.getAdapter().getItemCount() == 1));
        ShopTestHost.layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_poster_shop_download).performClick();
        return list;
    }

    /** The poster tool's panel, once it has shown its templates: its shop, with the one template's download tapped. */
    private RecyclerView posterShop() throws InterruptedException {
        tapTool(R.string.editor_poster);
        waitFor(() -> editor.posterFragment != null && editor.posterFragment.getView() != null && !editor.posterFragment.initialLoad);
        return openShopAndDownload(editor.posterFragment.getView().findViewById(R.id.editor_poster_shop),
                PosterShopActivity.class, R.id.poster_shop_recycler);
    }

    /** "use": the template is tapped once it is downloaded, and the shop closes. */
    private void use(RecyclerView list) throws InterruptedException {
        assertTrue(ShopTestHost.await(() -> {
            ShopTestHost.layout(list);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            return shop.isFinishing();
        }));
    }

    /** Back in the editor: it starts again, takes the shop's result, then resumes. */
    private void backToEditor() {
        system.callActivityOnRestart(editor);
        system.callActivityOnStart(editor);
        shadowOf(editor).receiveResult(shopStart.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        system.callActivityOnResume(editor);
    }

    private static void assertCells(Bitmap saved, List<RectF> cells, int... colors) {
        for (int i = 0; i < colors.length; i++) {
            assertColorAt("photo " + i, colors[i], saved, cells.get(i).centerX(), cells.get(i).centerY());
        }
    }

    @Test
    public void posterAndFilmStripTemplatesFromTheShopAreAppliedAndSaved() throws Exception {
        open("Poster", RED, BLUE);
        waitFor(() -> loaded(editor.batchEditor, 2));
        RecyclerView posters = posterShop();
        use(posters);
        backToEditor();
        waitFor(() -> editor.batchEditor.framePath != null);
        Bitmap saved = save();
        assertCells(saved, editor.batchEditor.layout.cells, RED, BLUE);
        assertColorAt("the poster's picture", POSTER, saved, 0.02f, 0.02f);

        open("Splicing", RED, BLUE);
        waitFor(() -> loaded(editor.adjustPanel2, 2));
        tapTool(R.string.intl_function_name_filmstrip);
        waitFor(() -> editor.splicingFragment != null && editor.splicingFragment.getView() != null && !editor.splicingFragment.initialLoad);
        RecyclerView strips = openShopAndDownload(editor.splicingFragment.getView().findViewById(R.id.editor_splicing_shop),
                SplicingShopActivity.class, R.id.splicing_shop_recycler);
        use(strips);
        backToEditor();
        waitFor(() -> editor.adjustPanel2.framePath != null);
        saved = save();
        assertCells(saved, editor.adjustPanel2.layout.cells, RED, BLUE);
        assertColorAt("the film strip's picture", STRIP, saved, 0.02f, 0.02f);
    }

    /** The photo's editor switched to a poster (its title's type switch): the one-photo template from the shop is saved. */
    @Test
    public void aPosterFromOnePhoto() throws Exception {
        open();
        editor.findViewById(R.id.editor_toolbar_title).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.editor_type_switch_poster).performClick();
        editor = Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        waitFor(() -> loaded(editor.batchEditor, 1));
        use(posterShop());
        backToEditor();
        waitFor(() -> editor.batchEditor.framePath != null);
        Bitmap saved = save();
        RectF cell = editor.batchEditor.layout.cells.get(0);
        assertColorAt("the photo's left half in the cell", LEFT, saved, cell.left + cell.width() * 0.3f, cell.centerY());
        assertColorAt("the poster's picture", POSTER, saved, 0.02f, 0.02f);
    }

    @Test
    public void aWithdrawnTemplateIsRefusedAndTheEditorKeepsItsLayout() throws Exception {
        open("Poster", RED, GREEN, BLUE);
        waitFor(() -> loaded(editor.batchEditor, 3));
        RecyclerView posters = posterShop();
        assertTrue(ShopTestHost.await(() -> "Download failed ".equals(ShadowToast.getTextOfLatestToast())));
        ShopTestHost.layout(posters);
        posters.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(shop.isFinishing());
        shop.onBackPressed();
        backToEditor();
        assertNull(editor.batchEditor.framePath);
        Bitmap saved = save();
        assertCells(saved, editor.batchEditor.layout.cells, RED, GREEN, BLUE);
    }

    /** Each panel's handle folds its list away (the photo shows where it was) and brings it back; the film strip's Text tool folds the cover. */
    @Test
    public void thePosterAndFilmStripPanelsFoldOnTheirHandlesAndTheTextToolFoldsTheCover() throws Exception {
        open("Poster", RED, BLUE);
        waitFor(() -> loaded(editor.batchEditor, 2));
        tapTool(R.string.editor_poster);
        waitFor(() -> editor.posterFragment.dragHandle != null);
        assertFolds(editor.posterFragment.dragHandle, R.id.editor_poster_recycler);

        open("Splicing", RED, GREEN, BLUE);
        waitFor(() -> loaded(editor.adjustPanel2, 3));
        tapTool(R.string.intl_function_name_filmstrip);
        waitFor(() -> editor.splicingFragment.dragButton != null);
        app.editor.ui2.SplicingCoverFragment cover = editor.splicingFragment;
        assertFolds(cover.dragButton, R.id.editor_splicing_recycler);
        tapTool(R.string.fenvaro_text);
        assertFalse(cover.coverShown);
    }

    /** The free collage's Background panel folds on its handle as well (the photo shows where its list was). */
    @Test
    public void theFreeBackgroundPanelFoldsOnItsHandle() throws Exception {
        open("Free", RED, BLUE);
        waitFor(() -> editor.brushTool != null);
        tapTool(R.string.editor_background);
        waitFor(() -> editor.editFragment.backgroundList.size() > 1);
        idleFor(500); // the panel's fade-in
        assertFolds(editor.editFragment.dragHandle, R.id.editor_free_recycler);
    }

    /**
     * A tap on the handle slides the list out of sight, and the screen shows something else where it was; a second
     * tap brings it back.
     */
    private void assertFolds(View handle, int list) {
        View templates = editor.findViewById(list);
        View screen = editor.getWindow().getDecorView();
        idleFor(100); // a frame: laid out
        Rect open = new Rect(), now = new Rect();
        assertTrue(templates.getGlobalVisibleRect(open));
        int panelColor = screenOf(screen).getPixel(open.centerX(), open.centerY());

        handle.performClick();
        idleFor(600);
        assertFalse("the list is out of sight", templates.getGlobalVisibleRect(now));
        assertNotEquals("the screen where the list was", panelColor, screenOf(screen).getPixel(open.centerX(), open.centerY()));

        handle.performClick();
        idleFor(600);
        assertTrue(templates.getGlobalVisibleRect(now));
        assertEquals(open, now);
        assertEquals(panelColor, screenOf(screen).getPixel(open.centerX(), open.centerY()));
    }

}
