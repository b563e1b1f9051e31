package app.gallery

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.AlbumAdapter
import app.gallery.GalleryTestSupport.idleUntil
import app.gallery.album.AlbumListFragment
import app.gallery.data.FakeMediaStore
import app.gallery.home2.HomeFragment
import app.valvitia.PrivateFragment
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.ui.libhome.LibHomeActivity
import com.fenvaro.pinview.fragment.PinFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The private album behind its PIN, from the album tab of the library home. */
@RunWith(RobolectricTestRunner::class)
class GalleryPrivateJobTest {

    private fun tapAlbum(list: AlbumListFragment, match: (AlbumItem) -> Boolean) {
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.cgallery_album_list)
        val adapter = recycler.adapter as AlbumAdapter
        assertTrue(idleUntil { (0 until adapter.itemCount).any { adapter.getAlbumItem(it)?.let(match) == true } })
        val position = (0 until adapter.itemCount).first { adapter.getAlbumItem(it)?.let(match) == true }
        recycler.scrollToPosition(position)
        idleUntil { recycler.findViewHolderForAdapterPosition(position) != null }
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idleUntil { true }
    }

    private fun enterPin(activity: LibHomeActivity, pin: String): String {
        val pad = activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) as PinFragment
        pad.requireView().findViewById<EditText>(R.id.pin_input).setText(pin)
        pad.requireView().findViewById<View>(R.id.pin_confirm).performClick()
        idleUntil { true }
        return pad.view?.findViewById<TextView>(R.id.pin_message)?.text.toString()
    }

    @Test
    fun privateAlbumAsksToSetThePinFirstAndLaterRefusesAWrongOne() {
        val app = GalleryTestSupport.start()
        FakeMediaStore.add("DCIM/Camera", "a.jpg", 1_700_000_000_000)
        GalleryTestSupport.initRepository(app)
        val activity = Robolectric.buildActivity(LibHomeActivity::class.java, Intent("cgallery.intent.action.Go2MainNoPri")).setup().get()
        idleUntil { true }
        val home = activity.supportFragmentManager.findFragmentById(R.id.container) as HomeFragment
        home.mViewPager2.currentItem = 1
        idleUntil { home.mAlbumFragment.view != null }
        val list = home.mAlbumFragment

        tapAlbum(list) { it.type == 8 }
        enterPin(activity, "1234")
        enterPin(activity, "1234")
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) is PrivateFragment)

        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { true }
        tapAlbum(list) { it.type == 8 }
        assertEquals("Wrong PIN", enterPin(activity, "9999"))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) is PinFragment)
        enterPin(activity, "1234")
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.child_fragment_container) is PrivateFragment)
    }
}
