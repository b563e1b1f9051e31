/*
 * Stores, per camera, lists of picture and video sizes and a chosen ratio for each, built from the
 * camera's supported photo sizes. Sizes are sorted and kept only if their pixel area is at most
 * 1280×1280. When both lists already exist in preferences, only empty ratio entries are filled
 * from the first stored size. Otherwise the filtered sizes pass through filterSupportedRatios, are
 * written as identical comma lists to both keys, and both ratios are rewritten. Camera 0 maps to
 * back keys, any other id to front keys.
 */
package app.camera.ui3

import android.text.TextUtils
import com.fenvaro.lib.cameracompat.AspectRatio
import com.fenvaro.lib.cameracompat.CameraCapabilities
import com.fenvaro.lib.cameracompat.SizeUtils

fun CameraUiViewModel.initializeSupportedPictureAndVideoSizes(
    cameraId: Int,
    capabilities: CameraCapabilities?
) {
    // No capabilities means nothing is read or written.
    if (capabilities == null) {
        return
    }
    val prefs = this.prefsRepository.sharedPreferences
    val availableSizes =
        capabilities.supportedPhotoSizes.toMutableList() // Convert to MutableList for more manipulation
    availableSizes.sort()
    val targetPicture = 1280
    val targetVideo = 1280
    // 1280 × 1280 = 1,638,400 pixels: 1280x960 (1,228,800) is kept, 1920x1080 (2,073,600) is
    // dropped.
    val targetArea = targetPicture * targetVideo
    val filteredSizes = mutableListOf<SizeUtils>()
    for (i in availableSizes.indices) {
        if (availableSizes[i].point.x *
            availableSizes[i].point.y
            <= targetArea
        ) {
            filteredSizes.add(availableSizes[i])
        }
    }
    val pictureSizeKey =
        if (cameraId == 0) "pref_back_picture_sizes_key" else "pref_front_picture_sizes_key"
    val videoSizeKey =
        if (cameraId == 0) "pref_back_video_sizes_key" else "pref_front_video_sizes_key"
    // Both lists present and non-empty: leave them as they are and only fill ratios that are still
    // empty.
    if (!TextUtils.isEmpty(prefs.getString(pictureSizeKey, null)) && !TextUtils.isEmpty(
            prefs.getString(
                videoSizeKey,
                null
            )
        )
    ) {
        val pictureRatioKey = "pref_camera_picture_ratio_key_$cameraId"
        if (TextUtils.isEmpty(prefs.getString(pictureRatioKey, null))) {
            // Stored format is "WxH,WxH", so the first entry, e.g. "1280x960" from
            // "1280x960,1280x720", becomes the ratio.
            val sizes = prefs.getString(pictureSizeKey, null)?.split(",")?.toTypedArray()
            if (sizes != null && sizes.size > 0) {
                prefs.putString(pictureRatioKey, sizes[0])
            }
        }
        val videoRatioKey = "pref_camera_video_ratio_key_$cameraId"
        if (TextUtils.isEmpty(prefs.getString(videoRatioKey, null))) {
            val sizes = prefs.getString(videoSizeKey, null)?.split(",")?.toTypedArray()
            if (sizes != null && sizes.size > 0) {
                prefs.putString(videoRatioKey, sizes[0])
            }
        }
    } else {
        val context = this.prefsRepository.context
        val supportedSizes = this.prefsRepository.filterSupportedRatios(filteredSizes, context)

        // Joins sizes as "WxH" separated by commas with no trailing comma; an empty list stores an
        // empty string.
        var pictureBuilder = StringBuilder()
        val pictureSize: Int = supportedSizes.size
        for (i in 0 until pictureSize) {
            pictureBuilder.append(supportedSizes[i].point.x).append("x")
                .append(supportedSizes[i].point.y)
            if (i < pictureSize - 1) {
                pictureBuilder.append(',')
            }
        }
        prefs.putString(pictureSizeKey, pictureBuilder.toString())
        if (supportedSizes.size > 0) {
            val pictureRatioKey = "pref_camera_picture_ratio_key_$cameraId"
            var prefPictureRatioSize: SizeUtils? = null
            // Back camera follows the ratio saved for the front camera; front camera prefers 4:3
            when (cameraId) {
                0 -> {
                    val currentPrefString =
                        prefs.getString("pref_camera_picture_ratio_key_1", null)
                    if (!TextUtils.isEmpty(currentPrefString)) {
                        val parts = currentPrefString?.split("x")
                        val size =
                            if (parts == null) null else SizeUtils(parts[0].toInt(), parts[1].toInt())
                        // If no supported size shares that aspect ratio, this stays null and the
                        // fallback below applies.
                        prefPictureRatioSize =
                            supportedSizes.firstOrNull { it.aspectRatio == size!!.aspectRatio }
                    }
                }

                1 -> {
                    prefPictureRatioSize = supportedSizes.find {
                        it.aspectRatio == AspectRatio.FourThree
                    }
                }
            }
            // Ids other than 0 and 1, or no match, fall back to the first supported size.
            prefPictureRatioSize = prefPictureRatioSize ?: supportedSizes[0]
            val pictureRatioValue =
                prefPictureRatioSize.point.x.toString() + "x" + prefPictureRatioSize.point.y
            prefs.putString(pictureRatioKey, pictureRatioValue)
        }

        val videoBuilder = StringBuilder()
        val videoSize = supportedSizes.size
        // Built from the same sizes, so the video list matches the picture list.
        for (i in 0 until videoSize) {
            videoBuilder.append(supportedSizes[i].point.x).append("x")
                .append(supportedSizes[i].point.y)
            if (i < videoSize - 1) videoBuilder.append(',')
        }
        prefs.putString(videoSizeKey, videoBuilder.toString())
        if (supportedSizes.size > 0) {
            // The video ratio is the first supported size, with no camera-specific preference.
            val size = supportedSizes[0]
            val videoRatioKey = "pref_camera_video_ratio_key_$cameraId"
            val videoRatioValue = size.point.x.toString() + "x" + size.point.y
            prefs.putString(videoRatioKey, videoRatioValue)
        }
    }
}
