package com.fenvaro.camera.fa

import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.startup.AppInitializer
import app.adorn.faCameraDb
import app.camera.ui2.ComposeNodes
import com.fenvaro.camera.fa.data.Adorn
import com.fenvaro.camera.fa.data.AdornGroup
import com.fenvaro.camera.facear.FaceAr
import com.fenvaro.camera.facear.FaceArInitializer
import com.fenvaro.camera14.LaunchActivity
import com.fenvaro.photos.lutres.LutFilter
import com.fenvaro.photos.lutres.LutFilterGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The camera screen's jobs, from the launcher's start: LaunchActivity → splash → CameraActivity, driven by taps on its controls. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [camera.ShadowYuvConvertor::class, camera.ShadowFFmpegCmd::class],
    instrumentedPackages = ["com.fenvaro.media.matrix", "app.mediacodec", "com.getkeepsafe.relinker"])
class CameraScreenJobsTest {
    private lateinit var activity: CameraActivity
    private lateinit var screen: ComposeNodes

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        camera.CameraDevice.install()
        shadowOf(app).grantPermissions(*CameraActivity.PHOTO_PERMISSIONS, *CameraActivity.VIDEO_PERMISSIONS)
        // The manifest's InitializationProvider starts the effect engine when the process starts.
        AppInitializer.getInstance(app).initializeComponent(FaceArInitializer::class.java)
        val t0 = System.currentTimeMillis()
        while (!FaceAr.getInstance().frameProcessor.enabled.value && System.currentTimeMillis() - t0 < 10000) Thread.sleep(20)
        clearCatalogue()
        runBlocking(Dispatchers.IO) {
            app.faCameraDb.adornDao.insertGroups(listOf(AdornGroup(1, "cute", "Cute", "c.png", 1, 0, 0)))
            app.faCameraDb.adornDao.insertAdorns(listOf(Adorn(id = 11, groupId = 1, title = "Cat", icon = "cat.png",
                texture2d = "cat.png", downloaded = true)))
            app.faCameraDb.lutDao.insertGroups(listOf(LutFilterGroup(7, 0.8f, "warm", 0, "Warm", "w.png", 1)))
            app.faCameraDb.lutDao.insertFilters(listOf(LutFilter(71, "sunset", 7, 0, "Sunset", "s.png", "sunset.cube", 0.8f, 1,
                false, false, false).apply { setDownloaded(true) }))
        }
        // A later run: the timed splash opens the camera.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_splash_show_again", false).commit()
        val splash = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        idle(4000)
        val intent: Intent = shadowOf(splash).nextStartedActivity
        activity = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        idle(1000)
        screen = ComposeNodes(activity.window.decorView)
    }

    /** The catalogue database is one per process: the panels show only this test's rows, and leave none behind. */
    @After
    fun clearCatalogue() {
        runBlocking(Dispatchers.IO) { clear() }
    }

    private fun clear() {
        val db = RuntimeEnvironment.getApplication().faCameraDb
        for (group in db.adornDao.getAdornGroups()) db.adornDao.deleteAdorns(db.adornDao.getAdornsByGroup(group.id))
        db.adornDao.deleteGroups(db.adornDao.getAdornGroups())
        for (group in db.lutDao.getGroups()) db.lutDao.deleteFilters(db.lutDao.getFiltersByGroup(group.id))
        db.lutDao.deleteGroups(db.lutDao.getGroups())
    }

    @Test
    fun theCameraScreenShowsItsControls() {
        val texts = screen.texts()
        for (control in listOf("Camera sticker", "Camera beauty", "Photo", "Video")) {
            assertTrue("$control in $texts", control in texts)
        }
    }

    @Test
    fun aDownloadedStickerTappedInItsPanelReachesTheEngine() {
        screen.click("Camera sticker")
        screen.click("Cat")
        assertEquals(11L, activity.adorn!!.id)
        assertTrue(activity.faceArCallback.isEffectSelected())
        assertTrue(activity.faceArCallback.getTexture2dPath()!!.endsWith("adorns/cute/cat.png"))
    }

    @Test
    fun aFilterTappedInItsPanelIsUsedAndTheSliderSetsItsIntensity() {
        screen.click("Camera Switch", 2)
        screen.click("sunset")
        assertEquals(71, activity.lutFilter!!.id)
        assertTrue(activity.faceArCallback.isLutEffect())
        screen.slide(0.5f)
        assertEquals(0.5f, activity.faceArCallback.getLutIntensity(), 0.001f)
    }

    @Test
    fun theBeautyPanelSendsTheChosenStrengthToTheEngine() {
        screen.click("Camera beauty")
        screen.click("Face Slim")
        screen.slide(0.6f)
        assertEquals(0.6f, activity.faceArCallback.getFaceSlimIntensity(), 0.001f)
    }
}
