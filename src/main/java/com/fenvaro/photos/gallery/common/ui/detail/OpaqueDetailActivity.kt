/*
 * Shows one media preview in the same two ways as GalleryDetailActivity, with its own layout and
 * observer classes. With a data URI and a recognised action, it loads the URI through
 * HomeViewModel and feeds DetailMediaObserver and MediaListObserver, which share one Ref holder.
 * Otherwise it hosts a DetailFragment2; it looks for a restored one only when saved state exists,
 * and it turns the drag flag off in the args of a new one. Back with a known source fragment
 * always leaves through finishAfterTransition.
 */
package com.fenvaro.photos.gallery.common.ui.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import ar.selfie.beauty.camera.R
import navigation.FragmentNavigator
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.viewmodel.HomeViewModel
import app.gallery.detail.DetailFragment2
import app.gallery.detail.DetailMediaObserver
import app.gallery.detail.MediaListObserver
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import base.BaseActivity
import event.DetailFinishEvent
import event.FinishActivityEvent
import event.MemoryUpdatedEvent

class OpaqueDetailActivity : BaseActivity() {

    private var detailFragment: DetailFragment2? = null

    private var fromFragment: String? = null

    lateinit var mViewModel: HomeViewModel

    var albumItem: AlbumItem? = null

    private var uri: Uri? = null

    /**
     * Mute flag saved from the fragment; false on a fresh start.
     */
    private var volumeSelect: Boolean = false

    var enableDrag: Boolean = true

    var enableShareAnimator: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opaque_detail)
        mViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)

        if (savedInstanceState != null) {
            volumeSelect = savedInstanceState.getBoolean("key-volume-select")
        }

        val intent = intent
        val args = intent.getBundleExtra("args") ?: Bundle()

        var isDetailForPicker = false
        // After recreation the shared-animator key is false in the args passed to observers or to
        // a new fragment.
        if (savedInstanceState != null) {
            args.putBoolean("args-contain-share-animator", false)
        }

        val action = args.getString("args-intent-action")
        val data = intent.data

        //通过Uri和对应的action打开预览界面
        if (data != null && action != null && (action == "cgallery.intent.action.Go2Detail"
                    || action == "cgallery.intent.action.Go2DetailNoPri"
                    || action == "cgallery.intent.action.SimpleDetail")
        ) {
            uri = data

            // One empty holder is handed to both observers, so what one stores the other can read.
            val media = Ref.ObjectRef<MediaItem?>()
            media.element = null

            mViewModel.getUriMedia().observe(
                this,
                DetailMediaObserver(this, args, media)
            )

            albumItem = args.getParcelable<AlbumItem>("args-album-item")

            mViewModel.loadUri(data)

            val observer = MediaListObserver(this, media, args)

            // An album in the args selects the album's media list; without one, all media are
            // observed.
            if (albumItem != null) {
                mViewModel.getAlbumMedia().observe(this, observer)
            } else {
                mViewModel.getAllMedia().observe(this, observer)
            }

        } else {
            isDetailForPicker = args.getBoolean("args-detail-for-picker", false)
            fromFragment = args.getString("args-from-fragment")
            // The lookup runs only after recreation; on a fresh start showDetailFragment always
            // adds a new fragment.
            val restored = if (savedInstanceState != null) {
                supportFragmentManager.findFragmentById(R.id.detail_container) as? DetailFragment2
            } else null
            if (restored != null) {
                detailFragment = restored
                restored.mMuted = volumeSelect
            } else {
                showDetailFragment(args)
            }
        }

        //设置预览界面的系统栏样式
        val darkSystemBars = isDarkMode || isDetailForPicker
        FragmentNavigator.applySystemBars(this, darkSystemBars)
        EventBus.getDefault().register(this)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only when a fragment exists; otherwise the restore reads false.
        detailFragment?.let {
            outState.putBoolean("key-volume-select", it.mMuted)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Posted on every destroy, configuration changes included, with a null tag in the URI
        // mode.
        EventBus.getDefault().post(DetailFinishEvent(fromFragment))
    }


    //创建预览Fragment
    fun showDetailFragment(args: Bundle?) {
        supportFragmentManager.run {
            // 添加进消息队列 等待执行
            beginTransaction().apply {
                val fragment = DetailFragment2().apply {
                    // 创建传递数据
                    args?.apply {
                        putBoolean("args-enabled-drag", false)
                        setArguments(this)
                    }
                }
                // Set before the commit runs, so the mute flag below reaches the fragment before
                // it is attached.
                this@OpaqueDetailActivity.detailFragment = fragment
                add(R.id.detail_container, fragment)
                commit()
            }
        }
        detailFragment?.mMuted = volumeSelect
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        // Only the URI mode sets uri, so memory updates are ignored in the fragment mode.
        uri?.let {
            mViewModel.loadUri(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        detailFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Example: source fragment and current item → RESULT_OK with both, then the shared-element
     * exit; no item → RESULT_CANCELED but the same exit; no source fragment → RESULT_CANCELED,
     * plain finish and FinishActivityEvent(true).
     */
    override fun finishAfterTransition() {
        //当前显示的预览界面的Item类型
        val shared = (detailFragment?.getCurrentItem())
        //setResult下个界面返回的结果，也是共享元素用的图像
        val intent = Intent()
        if (shared == null || fromFragment == null) {
            setResult(RESULT_CANCELED, intent)
        } else {
            intent.putExtra("key-result-shared", shared) //当前预览界面显示的 MeiidaItem
            fromFragment?.let {
                intent.putExtra("args-from-fragment", it)
            }
            setResult(RESULT_OK, intent) //当前预览界面显示的 MeiidaItem
        }

        //没有来源Fragment时直接关闭当前的预览界面，否则执行共享元素的退出动画
        if (fromFragment == null) {
            finish()
            EventBus.getDefault().post(FinishActivityEvent(true))
        } else {
            super.finishAfterTransition()
        }
    }

    override fun onBackPressed() {
        // The back stack is not checked: with a source fragment, back always reloads the page and
        // runs the exit transition even if fragment entries remain.
        if (fromFragment == null) {
            super.onBackPressed()
        } else {
            detailFragment?.reloadCurrentPage()
            finishAfterTransition()
        }
    }
}
