package com.fenvaro.camera.fa

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.database.DatabaseUtils
import android.provider.MediaStore
import androidx.preference.PreferenceManager
import androidx.startup.AppInitializer
import app.adorn.faCameraDb
import app.camera.ui.RecordState
import app.camera.ui2.ComposeNodes
import app.gallery.GalleryTestSupport
import app.gallery.data.FakeMediaStore
import camera.ShadowYuvConvertor
import ar.selfie.beauty.camera.R
import com.fenvaro.camera.fa.data.Adorn
import com.fenvaro.camera.fa.data.AdornGroup
import com.fenvaro.camera.fa.startup.PrefsDataStoreInitializer
import androidx.datastore.preferences.core.edit
import com.fenvaro.camera.facear.FaceAr
import com.fenvaro.camera.facear.FaceArInitializer
import com.fenvaro.camera14.LaunchActivity
import com.fenvaro.lib.photos.editor.PhotoEditorActivity
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.lutres.LutFilter
import com.fenvaro.photos.lutres.LutFilterGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import run.Host
import java.io.File

/**
 * The camera screen's jobs, from the launcher's start: LaunchActivity → splash → CameraActivity, with the host's
 * answers on the permission dialog, driven by taps on its controls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [camera.ShadowYuvConvertor::class, camera.ShadowFFmpegCmd::class, camera.ShadowCameraSensor::class,
    run.ShadowRenderedTextureView::class],
    instrumentedPackages = ["com.fenvaro.media.matrix", "app.mediacodec", "com.getkeepsafe.relinker"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraScreenJobsTest {
    companion object {
        /** Before the Application's onCreate, as its downloads start there. */
        @BeforeClass @JvmStatic
        fun server() {
            Host.startServer()
        }
    }

    private lateinit var camera: ActivityController<CameraActivity>
    private val activity get() = camera.get()
    private lateinit var screen: ComposeNodes
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        Host.device()
        FakeMediaStore.install()
        // The manifest's InitializationProvider starts the effect engine when the process starts.
        AppInitializer.getInstance(app).initializeComponent(FaceArInitializer::class.java)
        val t0 = System.currentTimeMillis()
        while (!FaceAr.getInstance().frameProcessor.enabled.value && System.currentTimeMillis() - t0 < 10000) Thread.sleep(20)
        clearCatalogue()
        // A fresh install: the camera's settings (one store per process) start at their defaults.
        val settings = AppInitializer.getInstance(app).initializeComponent(PrefsDataStoreInitializer::class.java)
        runBlocking(Dispatchers.IO) {
            settings.dataStore.edit { it.clear() }
            app.faCameraDb.adornDao.insertGroups(listOf(AdornGroup(1, "cute", "Cute", "c.png", 1, 0, 0)))
            app.faCameraDb.adornDao.insertAdorns(listOf(Adorn(id = 11, groupId = 1, title = "Cat", icon = "cat.png",
                texture2d = "cat.png", downloaded = true)))
            app.faCameraDb.lutDao.insertGroups(listOf(LutFilterGroup(7, 0.8f, "film", 0, "Film", "w.png", 1)))
            app.faCameraDb.lutDao.insertFilters(listOf(LutFilter(71, "sunset", 7, 0, "Sunset", "s.png", "sunset.cube", 0.8f, 1,
                false, false, false).apply { setDownloaded(true) }))
        }
        // A later run: the timed splash opens the camera.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_splash_show_again", false).commit()
        val splash = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        Host.pass(4000)
        camera = Robolectric.buildActivity(CameraActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        screen = ComposeNodes(activity.window.decorView)
    }

    /** The user answers the system's permission dialog (Allow, or Deny); with them allowed the preview starts (its top bar shows). */
    private fun open(allow: Boolean = true) {
        Host.pass(500)
        if (!allow) System.setProperty("run.grant", "false")
        try {
            assertNotNull(Host.answer(camera))
        } finally {
            System.clearProperty("run.grant")
        }
        Host.pass(500)
        if (allow) waitUntil("the preview") { "Timer" in screen.texts() }
    }

    /** The user leaves the camera, whose engine and device are one per process; the catalogue database too: the panels
     * show only this test's rows, and leave none behind. */
    @After
    fun clearCatalogue() {
        if (this::camera.isInitialized) {
            if (!activity.isFinishing) activity.finish()
            camera.pause().stop().destroy()
            Host.pass(1000)
        }
        runBlocking(Dispatchers.IO) { clear() }
    }

    private fun clear() {
        val db = RuntimeEnvironment.getApplication().faCameraDb
        for (group in db.adornDao.getAdornGroups()) db.adornDao.deleteAdorns(db.adornDao.getAdornsByGroup(group.id))
        db.adornDao.deleteAdornGroups(db.adornDao.getAdornGroups())
        for (group in db.lutDao.getGroups()) db.lutDao.deleteFilters(db.lutDao.getFiltersByGroup(group.id))
        db.lutDao.deleteGroups(db.lutDao.getGroups())
    }

    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) Host.pass(100)
        assertTrue(what, done())
    }

    /** The camera opened, Video, Record (the system asks for the microphone, answered): recording. */
    private fun startAVideo() {
        open()
        tap("Video")
        tap("Video Recording")
        assertNotNull(Host.answer(camera))
        waitUntil("recording") { activity.cameraViewModel.captureStateObservable.value == RecordState.Recording }
    }

    /** Lets the recording run until its time has grown by a second (Pause keeps a part only after one). The app's clock
     * moves in the host's steps and the frames, which carry it, come in real time: a slow machine needs more steps. The
     * shutter's half-second debounce counts real time from the app's taking up of the last tap, which may come in the
     * first of these steps, so this lasts that long too. */
    private fun recordASecond() {
        val at = System.currentTimeMillis()
        val from = activity.cameraViewModel.recordingTimerUiState.value ?: 0
        waitUntil("a second recorded") { (activity.cameraViewModel.recordingTimerUiState.value ?: 0) >= from + 1000 }
        Thread.sleep(maxOf(0, at + 600 - System.currentTimeMillis()))
    }

    private fun tap(key: String, on: Activity = activity) {
        assertNotNull("$key on screen", Host.tap(on, key))
        Host.pass(600) // past the video shutter's half-second debounce
    }

    /** The next activity the app starts (within 20 s). */
    private fun started(): Intent {
        waitUntil("an activity started") { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** The review screen opened over the camera, as the system does. */
    private fun review(): ActivityController<SaveVideoOrPhotoActivity> {
        val intent = started()
        assertEquals(SaveVideoOrPhotoActivity::class.java.name, intent.component!!.className)
        camera.pause()
        return Robolectric.buildActivity(SaveVideoOrPhotoActivity::class.java, intent).setup().also { camera.stop(); Host.pass(500) }
    }

    /** The review screen finished: back to the camera. */
    private fun back(review: ActivityController<SaveVideoOrPhotoActivity>) {
        assertTrue(review.get().isFinishing)
        review.pause().stop().destroy()
        camera.restart().resume()
        waitUntil("the preview again") { (activity.cameraDevice?.cameraProxy as? com.fenvaro.lib.cameracompat.Camera1Proxy)?.previewing == true }
    }

    /** The recorder's part files (one per Record or Resume), until Done joins and deletes them. */
    private fun parts() = activity.getExternalFilesDir(null)!!.listFiles { f -> f.name.endsWith(".mp4") }!!

    /** The media store's rows, newest first. */
    private fun rows(): List<ContentValues> = listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        .flatMap { uri ->
            app.contentResolver.query(uri, null, null, null, null)!!.use { c ->
                generateSequence { if (c.moveToNext()) ContentValues().also { DatabaseUtils.cursorRowToContentValues(c, it) } else null }.toList()
            }
        }

    @Test
    fun theCameraScreenShowsItsControls() {
        open()
        val texts = screen.texts()
        for (control in listOf("Camera sticker", "Camera beauty", "Photo", "Video", "Front flash", "Timer", "Ratio", "More", "Settings")) {
            assertTrue("$control in $texts", control in texts)
        }
    }

    /** The filter panel's tab is named by the strings the app downloads at its start. */
    @Test
    fun theFilterTabShowsTheDownloadedName() {
        open()
        screen.click("Camera Switch", 2)
        assertTrue("Film filters" in screen.texts())
    }

    @Test
    fun aDownloadedStickerTappedInItsPanelReachesTheEngine() {
        open()
        screen.click("Camera sticker")
        screen.click("Cat")
        assertEquals(11L, activity.adorn!!.id)
        assertTrue(activity.faceArCallback.isEffectSelected())
        assertTrue(activity.faceArCallback.getTexture2dPath()!!.endsWith("adorns/cute/cat.png"))
    }

    @Test
    fun aFilterTappedInItsPanelIsUsedAndTheSliderSetsItsIntensity() {
        open()
        screen.click("Camera Switch", 2)
        screen.click("sunset")
        assertEquals(71, activity.lutFilter!!.id)
        assertTrue(activity.faceArCallback.isLutEffect())
        screen.slide(0.5f)
        assertEquals(0.5f, activity.faceArCallback.getLutIntensity(), 0.001f)
    }

    @Test
    fun theBeautyPanelSendsTheChosenStrengthToTheEngine() {
        open()
        screen.click("Camera beauty")
        screen.click("Face Slim")
        screen.slide(0.6f)
        assertEquals(0.6f, activity.faceArCallback.getFaceSlimIntensity(), 0.001f)
    }

    /** Job 1: after a tap on the menu (the front flash), the shutter, the review screen's save (the camera previews again
     * on return), a photo saved at once, and the thumbnail. */
    @Test
    fun aPhotoIsReviewedAndSavedUnderDcimCameraTheNextIsSavedAtOnceAndTheThumbnailOpensIt() {
        open()
        tap("Front flash")
        tap("Camera Switch@0") // the shutter
        val review = review()
        val title = review.get().intent.getStringExtra("photo_title")!!
        tap("preview_take_finish", review.get())
        waitUntil("the saved photo") { rows().size == 1 }
        val row = rows()[0]
        assertEquals("DCIM/Camera", row.getAsString("relative_path"))
        assertEquals("$title.jpg", row.getAsString("_display_name"))
        assertEquals(title, row.getAsString("title"))
        assertTrue(System.currentTimeMillis() - row.getAsLong("datetaken") < 60_000)
        assertEquals(0, row.getAsInteger("is_pending"))
        val exifDate = java.text.SimpleDateFormat("yyyy:MM:dd HH:mm:ss", java.util.Locale.US).format(row.getAsLong("datetaken"))
        assertEquals(exifDate, androidx.exifinterface.media.ExifInterface(row.getAsString("_data")).getAttribute("DateTime"))
        back(review)

        activity.prefs!!.putBoolean("pref_camera_and_picture_preview", false)
        tap("Camera Switch@0")
        waitUntil("the second photo, saved at once, in the thumbnail") {
            rows().size == 2 && activity.getRecordViewModel().recentlyUri.value?.lastPathSegment == rows()[0].getAsString("_id")
        }
        assertNull(shadowOf(app).peekNextStartedActivity())
        tap("Camera Switch@1") // the thumbnail
        val detail = started()
        assertEquals(GalleryDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(rows()[0].getAsLong("_id"), detail.data!!.lastPathSegment!!.toLong())
    }

    /** Job 1, denied: the app explains and offers its settings; the shutter takes nothing. */
    @Test
    fun withThePermissionsDeniedTheAppExplainsAndTakesNoPhoto() {
        open(allow = false)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.fenvaro_msgs_cant_create_console), shadowOf(dialog).message.toString())
        tap("Settings", activity)
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started().action)
        assertTrue(rows().isEmpty())
    }

    /** Job 2: record, pause, resume, finish: one joined video and its review screen, whose back discards it. */
    @Test
    fun aVideoRecordedInTwoPartsIsJoinedAndReviewedAndBackDiscardsIt() {
        startAVideo()
        recordASecond()
        tap("Video Recording")
        assertEquals(RecordState.Paused, activity.cameraViewModel.captureStateObservable.value)
        tap("Video Recording")
        assertEquals(RecordState.Recording, activity.cameraViewModel.captureStateObservable.value)
        recordASecond()
        tap("Camera Switch@2") // finish, in the filter's place
        val review = review()
        assertTrue(review.get().intent.getBooleanExtra("isVideo", false))
        val video = File(review.get().intent.data!!.path!!)
        assertTrue(video.length() > 0)
        assertNotNull(review.get().intent.getStringExtra("video_pendingUri"))
        tap("preview_back_layout", review.get())
        assertFalse(video.exists())
    }

    /** Job 2: the X of a paused video discards it (no row, no review); the next Record and Done save a new one. */
    @Test
    fun theCancelOfAPausedVideoDiscardsItAndTheNextIsSaved() {
        startAVideo()
        recordASecond()
        tap("Video Recording")
        tap("Camera Cancel")
        Host.pass(1000)
        assertEquals(RecordState.Idle, activity.cameraViewModel.captureStateObservable.value)
        assertTrue(rows().isEmpty())
        assertNull(shadowOf(app).peekNextStartedActivity())
        tap("Video Recording")
        recordASecond()
        tap("Camera Switch@2")
        assertTrue(review().get().intent.getBooleanExtra("isVideo", false))
        assertEquals(1, rows().size)
    }

    /** A second Pause in one video holds it too (the time stops); Resume, Done: one row, the three parts
     * joined, the review. */
    @Test
    fun aSecondPauseInOneVideoHoldsAndDoneJoinsTheThreeParts() {
        startAVideo()
        recordASecond()
        tap("Video Recording")
        tap("Video Recording")
        recordASecond()
        tap("Video Recording")
        assertEquals(RecordState.Paused, activity.cameraViewModel.captureStateObservable.value)
        val held = activity.cameraViewModel.recordingTimerUiState.value
        val parts = parts()
        val partsBytes = parts.sumOf { it.length() }
        Host.pass(1000)
        assertEquals(held, activity.cameraViewModel.recordingTimerUiState.value)
        assertEquals(2, parts.size)
        tap("Video Recording")
        recordASecond()
        tap("Camera Switch@2")
        val video = File(review().get().intent.data!!.path!!)
        assertTrue(video.length() > partsBytes)
        assertEquals(1, rows().size)
    }

    /** A Pause tapped while a frame is inside its conversion waits for it; the frames go on, so after Resume and
     * Done the later part holds frames (the joined video is longer than the earlier parts). */
    @Test
    fun aPauseWhileAFrameIsConvertedLeavesTheFramesComing() {
        startAVideo()
        recordASecond()
        ShadowYuvConvertor.holdNextFrameMs = 400
        val end = System.currentTimeMillis() + 10000
        while (!ShadowYuvConvertor.holding && System.currentTimeMillis() < end) Thread.sleep(2)
        assertTrue("a frame held in its conversion", ShadowYuvConvertor.holding)
        tap("Video Recording")
        val before = parts().sumOf { it.length() }
        tap("Video Recording")
        recordASecond()
        tap("Camera Switch@2")
        assertTrue(File(review().get().intent.data!!.path!!).length() > before)
    }

    /** After a saved video the next Record records from 00:00 (no X), Pause holds it, Done saves a second row. */
    @Test
    fun afterASavedVideoTheNextStartsAtZeroPausesAndIsSavedToo() {
        startAVideo()
        recordASecond()
        tap("Camera Switch@2")
        val review = review()
        tap("preview_take_finish", review.get())
        back(review)
        tap("Video Recording")
        assertEquals(RecordState.Recording, activity.cameraViewModel.captureStateObservable.value)
        assertTrue((activity.cameraViewModel.recordingTimerUiState.value ?: 0) < 1000)
        assertFalse("Camera Cancel" in screen.texts())
        recordASecond()
        tap("Video Recording")
        assertEquals(RecordState.Paused, activity.cameraViewModel.captureStateObservable.value)
        tap("Camera Switch@2")
        review()
        assertEquals(2, rows().size)
    }

    /** Job 2 with the 3 s timer: Record starts the countdown, the recording begins at its end and runs on; Pause holds it at once, for good. */
    @Test
    fun withTheTimerSetTheRecordingStartsAfterTheCountdownAndRunsOnAndPausesAtOnce() {
        open()
        tap("Timer")
        tap("Video")
        tap("Video Recording")
        assertNotNull(Host.answer(camera))
        Host.pass(1000)
        assertEquals(RecordState.Idle, activity.cameraViewModel.captureStateObservable.value)
        waitUntil("recording") { activity.cameraViewModel.captureStateObservable.value == RecordState.Recording }
        Host.pass(2000)
        recordASecond()
        assertEquals(RecordState.Recording, activity.cameraViewModel.captureStateObservable.value)
        tap("Video Recording")
        assertEquals(RecordState.Paused, activity.cameraViewModel.captureStateObservable.value)
        Host.pass(4000)
        assertEquals(RecordState.Paused, activity.cameraViewModel.captureStateObservable.value)
    }

    /** Job 3: with burst shots on, a held shutter saves photos at once until it is let go (20 at most). */
    @Test
    fun aLongPressTakesABurstThatStopsOnRelease() {
        open()
        activity.prefs!!.putBoolean("pref_continuous_photo_key", true)
        Host.pass(500)
        tap("Camera Switch@0~1000")
        waitUntil("burst photos") { rows().isNotEmpty() }
        Host.pass(1500)
        val taken = rows().size
        Host.pass(1500)
        assertEquals(taken, rows().size)
        assertTrue("$taken photos", taken in 1..20)
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    /** Job 4: the 3 s timer (here from the volume key) beeps, counts down and shoots; back during it stops it. */
    @Test
    fun theThreeSecondTimerBeepsAndShootsAndBackStopsIt() {
        open()
        activity.prefs!!.putBoolean("pref_camera_timer_sound_key", true)
        activity.prefs!!.putBoolean("pref_camera_volume_key", true)
        tap("Timer")
        assertEquals("3", activity.prefs!!.getString("pref_camera_timer_key", "0"))
        tap("key:VOLUME_DOWN")
        tap("back")
        Host.pass(4000)
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertFalse(activity.isFinishing)
        tap("key:VOLUME_DOWN")
        Host.pass(1000)
        assertNull(shadowOf(app).peekNextStartedActivity())
        val sounds = shadowOf(activity.cameraViewModel.soundPool.value!!)
        assertTrue(sounds.wasResourcePlayed(R.raw.bbg))
        assertEquals(SaveVideoOrPhotoActivity::class.java.name, started().component!!.className)
        assertTrue(sounds.wasResourcePlayed(R.raw.count))
    }

    /** Job 4: the top row's Timer shows its word in each state (off, 3, 5, 10, off: pixels of the shape's middle row
     * differ from the shape), and on looks different from off. */
    @Test
    fun theTimerShowsItsWordInEachStateAndOnLooksDifferentFromOff() {
        open()
        val states = listOf(timer()) + (1..4).map { tap("Timer"); timer() }
        for ((_, word) in states) assertTrue("the word's pixels: $word", word > 5)
        assertEquals(listOf(false, true, true, true, false), states.map { far(it.first, states[0].first) })
    }

    /** The Timer's colour as the screen draws it (at its bottom middle) and how many pixels of its middle row differ from it. */
    private fun timer(): Pair<Int, Int> {
        val r = screen.bounds("Timer")
        val shot = GalleryTestSupport.screenOf(activity.window.decorView)
        val shape = shot.getPixel(r.centerX(), r.bottom - 3)
        return shape to (r.left until r.right).count { far(shot.getPixel(it, r.centerY()), shape) }
    }

    private fun far(a: Int, b: Int) = (0..24 step 8).any { Math.abs((a shr it and 255) - (b shr it and 255)) > 48 }

    /** Job 4: with the front flash on and the 1:1 ratio chosen, the preview and the photo are square. */
    @Test
    fun withTheFrontFlashOnTheSquareRatioGivesASquarePreviewAndPhoto() {
        open()
        tap("Front flash")
        assertEquals("1", activity.prefs!!.getString("pref_camera_front_flash_mode_key", "0"))
        tap("Ratio")
        tap("Ratio@2") // 4:3, 16:9, 1:1
        waitUntil("a square preview") { activity.previewSize.point.x == activity.previewSize.point.y }
        tap("Camera Switch@0")
        val review = review()
        val size = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeFile(review.get().intent.data!!.path, size)
        assertEquals(size.outWidth, size.outHeight)
    }

    /** The back camera's flash menu: the torch chosen, back leaves the camera as from any idle main screen. */
    @Test
    fun withTheTorchChosenBackLeavesTheCamera() {
        open()
        tap("Switch camera")
        waitUntil("the flash menu") { "Flash" in screen.texts() }
        tap("Flash")
        tap("Flash@1") // off, torch
        assertEquals("1", activity.prefs!!.getString("pref_camera_flash_mode_key", "0"))
        tap("back")
        assertTrue(activity.isFinishing)
    }

    /** Job 4: a tap on the view finder focuses there; with touch shot on (the More menu), it takes the photo. */
    @Test
    fun aTapOnTheViewFinderFocusesThereAndWithTouchShotOnTakesAPhoto() {
        open()
        val finder = "at:${activity.window.decorView.width / 2}:${activity.window.decorView.height / 3}"
        tap(finder)
        val device = (activity.cameraDevice!!.cameraProxy as com.fenvaro.lib.cameracompat.Camera1Proxy).camera
        assertTrue(shadowOf(device).hasRequestedAutoFocus())
        assertNull(shadowOf(app).peekNextStartedActivity())
        tap("More")
        tap("Touch to shoot")
        tap(finder) // closes the menu
        tap(finder)
        assertEquals(SaveVideoOrPhotoActivity::class.java.name, started().component!!.className)
    }

    /** Job 5: the review screen's share and edit, and its back discarding the photo. */
    @Test
    fun theReviewScreenSharesEditsAndDiscards() {
        open()
        tap("Camera Switch@0")
        val review = review()
        val photo = File(review.get().intent.data!!.path!!)
        tap("Share", review.get())
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        tap("Edit", review.get())
        val edit = started()
        assertEquals(PhotoEditorActivity::class.java.name, edit.component!!.className)
        assertEquals(photo.name, edit.getParcelableArrayListExtra<android.net.Uri>("extra-image-uris")!!.single().lastPathSegment)
        tap("Back", review.get())
        assertFalse(photo.exists())
        assertTrue(rows().isEmpty())
    }
}
