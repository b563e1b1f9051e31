/*
 * Builds the picture-ratio and flash choices of a camera settings screen from the camera's
 * reported capabilities. initPreference first drops flash entries that do not apply to the given
 * camera id. It then caps photo sizes at 1280x1280 pixels, keeps only 1:1, 4:3, 16:9 and the
 * display's full-screen ratio via filterSupportedRatios, and picks one size per ratio. Each picked
 * size becomes a "WxH" entry with a matching icon, and parseSize turns such a string back into a
 * size.
 */
package app.camera.prefs

import android.content.Context
import androidx.preference.PreferenceDataStore
import ar.selfie.beauty.camera.R
import com.fenvaro.lib.cameracompat.AspectRatio
import com.fenvaro.lib.cameracompat.CameraCapabilities
import com.fenvaro.lib.cameracompat.SizeUtils
import com.fenvaro.lib.cameracompat.preferences.CameraSettings
import com.fenvaro.lib.cameracompat.preferences.IconListPreference
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup

class PictureRatioSettings(
    preferenceGroup: PreferenceDataStore,
    context: Context?
) : CameraSettings(preferenceGroup, context) {


    /**
     * Keeps input order; a size stays only if its ratio is allowed and an equal size was not
     * already kept.
     */
    fun filterSupportedRatios(
        pictureSizes: List<SizeUtils>,
        context: Context
    ): List<SizeUtils> {
        val fullScreenRatio = AspectRatio.findFullScreenAspectRatio(context)
        val supportedPictureSizes = ArrayList<SizeUtils>()
        for (size in pictureSizes) {
            val ratio = size.aspectRatio
            // A null full-screen ratio just disables that test; the three fixed ratios still
            // match.
            val match = ((fullScreenRatio != null && fullScreenRatio == size.aspectRatio)
                    || ratio == AspectRatio.SixteenNine
                    || ratio == AspectRatio.FourThree
                    || ratio == AspectRatio.OneOne)
            // contains scans the list, so duplicate sizes in the input collapse to the first one.
            if (match && !supportedPictureSizes.contains(size)) {
                supportedPictureSizes.add(size)
            }
        }
        return supportedPictureSizes
    }

    override fun initPreference(preferenceGroup: PreferenceGroup?, cameraId: Int, capabilities: CameraCapabilities?) {
        if (preferenceGroup == null) {
            return
        }
        if (capabilities == null) {
            return
        }
        // With one or no flash mode there is nothing to choose: the video flash entry goes for any
        // camera, and camera 0 also loses the photo flash entry.
        if (capabilities.supportedFlashModes.size <= 1) {
            if (cameraId == 0) {
                preferenceGroup.removePreference("pref_camera_flash_mode_key")
            }
            preferenceGroup.removePreference("pref_camera_video_flash_mode_key")
        }
        // Each camera keeps only its own photo flash entry: camera 0 drops the front key, every
        // other id drops the rear key.
        if (cameraId == 0) {
            preferenceGroup.removePreference("pref_camera_front_flash_mode_key")
        } else {
            preferenceGroup.removePreference("pref_camera_flash_mode_key")
        }
        // Without an icon-list ratio preference the method stops here, so the per-camera key below
        // is not set either.
        val ratioPreference = preferenceGroup.findPreference("pref_camera_picture_ratio_key") ?: return
        if (ratioPreference !is IconListPreference) {
            return
        }
        // 1,638,400 pixels: 1280x960 (1,228,800) is kept, 1920x1080 (2,073,600) is dropped.
        val maxPixelCount = 1280 * 1280
        val sizeList = ArrayList(capabilities.supportedPhotoSizes)
        // The sort order decides which size comes first in each ratio group, and that first size
        // is the one offered.
        sizeList.sort()
        val result = ArrayList<SizeUtils>()

        for (size in sizeList) {
            val pixelCount = size.point.x * size.point.y
            if (pixelCount <= maxPixelCount) {
                result.add(size)
            }
        }
        val supportedSizes = filterSupportedRatios(result, context)

        // Entries and icons are only rebuilt when a context exists; the key below is set either
        // way.
        context?.let {
            val fullScreenValue = AspectRatio.findFullScreenAspectRatio(it)
            val entries = ArrayList<CharSequence>()
            val entryValues = ArrayList<CharSequence>()
            val titles = ArrayList<CharSequence>()
            val iconIds = ArrayList<Int>()
            // Groups the filtered sizes by ratio; sizes with a null ratio are skipped.
            val sizesByRatio = HashMap<AspectRatio, MutableList<SizeUtils>>()
            for (sizeUtils in supportedSizes) {
                val value = sizeUtils.aspectRatio ?: continue
                var sizes = sizesByRatio[value]
                if (sizes == null) {
                    sizes = ArrayList()
                    sizesByRatio[value] = sizes
                }
                sizes.add(sizeUtils)
            }
            val keys = ArrayList<AspectRatio>()
            for (key in sizesByRatio.keys) {
                keys.add(key)
            }
            // The sorted ratios fix the order of entries and icons shown to the user.
            keys.sort()
            for (ratio in keys) {
                // Each key came from the map and its group was created on a first add, so the list
                // holds at least one size.
                val ratioSizes: List<SizeUtils> = sizesByRatio.remove(ratio) ?: emptyList()

                when (ratio) {
                    AspectRatio.OneOne -> {
                        iconIds.add(R.mipmap.home_ic_1_1)
                        // Uses the first size of the group, which follows the order of sizeList
                        // after the sort.
                        val sizeUtils = ratioSizes[0]
                        val value = "${sizeUtils.point.x}x${sizeUtils.point.y}"
                        entries.add(value)
                        entryValues.add(value)
                        ratio.getTitle(context)?.let { titles.add(it) }
                    }
                    AspectRatio.FourThree -> {
                        iconIds.add(R.mipmap.home_ic_3_4)
                        val sizeUtils = ratioSizes[0]
                        val value = "${sizeUtils.point.x}x${sizeUtils.point.y}"
                        entries.add(value)
                        entryValues.add(value)
                        ratio.getTitle(context)?.let { titles.add(it) }
                    }
                    AspectRatio.SixteenNine -> {
                        iconIds.add(R.mipmap.home_ic_9_16)
                        val sizeUtils = ratioSizes[0]
                        val value = "${sizeUtils.point.x}x${sizeUtils.point.y}"
                        entries.add(value)
                        entryValues.add(value)
                        ratio.getTitle(context)?.let { titles.add(it) }
                    }
                    else -> {
                        // Only the full-screen ratio gets an entry here; if it equals one of the
                        // three fixed ratios, that branch already handled it.
                        if (ratio == fullScreenValue) {
                            iconIds.add(R.mipmap.home_ic_full)
                            val sizeUtils = ratioSizes[0]
                            val value = "${sizeUtils.point.x}x${sizeUtils.point.y}"
                            entries.add(value)
                            entryValues.add(value)
                            ratio.getTitle(context)?.let { titles.add(it) }
                        }
                    }
                }
            }

            // Entry values and displayed entries are the same "WxH" strings, e.g. "1280x720".
            val entryValuesArray = entries.toTypedArray()
            ratioPreference.entryValues = entryValuesArray
            ratioPreference.entryCount = entryValuesArray.size
            ratioPreference.entries = entries.toTypedArray()

            // Icons are added in the same branches as entries, so index i of both arrays describes
            // the same ratio.
            val iconIdArray = IntArray(iconIds.size)
            val entryIconCount = iconIds.size
            var i = 0
            while (i < entryIconCount) {
                iconIdArray[i] = iconIds[i]
                i += 1
            }
            ratioPreference.iconResIds = iconIdArray
        }
        // The key carries the camera id, e.g. camera 1 gives pref_camera_picture_ratio_key_1.
        ratioPreference.setTrueKey("pref_camera_picture_ratio_key_$cameraId")
    }

    companion object {
        /**
         * Reverses the "WxH" entry format: "1280x960" gives width 1280, height 960; a string
         * without "x" throws IndexOutOfBoundsException and non-numeric parts throw
         * NumberFormatException.
         */
        fun parseSize(sizeStr: String): SizeUtils {
            val sizes = sizeStr.split("x")
            return SizeUtils(
                sizes[0].toInt(),
                sizes[1].toInt()
            )
        }
    }
}
