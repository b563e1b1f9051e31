/*
 * Fills in GPS coordinates and place names for gallery images and videos in the background, and
 * saves them through galleryData. On Android Q and later it first reads EXIF coordinates from each
 * image's original content. It then reverse-geocodes the items that lack an address, or every
 * located item after the device language changed. Finally it records the language and a success
 * flag in preferences and passes all decoded items to onAddressesDecoded.
 */
package app.gallery.data

import android.location.Geocoder
import android.media.ExifInterface
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.edit
import prefs.ThemeProvider
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.io.IOException
import java.util.Locale

class DecodeAddressInnerCoroutine(
    private val outer: DecodeAddressCoroutine
) {
    /**
     * Starts the work as a child of scope without waiting for it, though a withContext block that
     * owns scope still waits for it to end. The Deferred holds true only when at least one item
     * was decoded, and false on the permission path below.
     */
    fun invokeSuspend(scope: CoroutineScope) {
        // The stored language is compared with Locale.getDefault().language. When nothing has been
        // stored yet, the null never equals it, so the first run counts as a language change and
        // decodes every located item.
        scope.async(block = {
            val env = outer.dataSourceSync
            val preferences = ThemeProvider.getInstance(env.context)
            Log.i(
                ThemeProvider::class.simpleName,
                "Locale.getDefault().language: ${Locale.getDefault().language}"
            )
            val isLanguageChange = preferences.sharedPreferences.getString(
                "key_prefs_current_language",
                null
            ) != Locale.getDefault().language
            Log.i("GeoProcessor", "isLanguageChange = $isLanguageChange")
            var addressesDecoded = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val images = env.galleryData.getImageList()
                for (image in images) {
                    val uriWithSameID = image.getContentUri()
                    uriWithSameID ?: continue
                    try {
                        // Asks MediaStore for the original bytes so that the location tags are not
                        // stripped from EXIF on Android Q and later.
                        val uri = MediaStore.setRequireOriginal(uriWithSameID)
                        env.contentResolver.openInputStream(uri)?.use {
                            val latLong = FloatArray(2)
                            // getLatLong fills latLong with latitude then longitude and returns
                            // false when the file has no GPS tags; in that case the image is left
                            // untouched.
                            val isGeoItem = ExifInterface(it).getLatLong(latLong)
                            it.close()
                            if (isGeoItem) {
                                image.latitude = latLong[0].toDouble()
                                image.longitude = latLong[1].toDouble()
                                // Each located image is saved right away, with one update per
                                // image, before any geocoding starts.
                                env.galleryData.updateImage(image)
                            }
                        }
                    } catch (e: Exception) {
                        if (e is UnsupportedOperationException) {
                            Log.i(
                                "GeoProcessor",
                                "没有后台读取位置的权限"
                            )
                            // An UnsupportedOperationException ends the whole job with false, so
                            // that run does no geocoding, no preference writes and no callback.
                            // Any other exception only skips the current image.
                            return@async false
                        } else {
                            e.printStackTrace()
                        }
                    }
                }
            }

            val decodedImageList = mutableListOf<MediaItem>()
            // After a language change every located item is decoded again
            val imagesToDecode = if (isLanguageChange) {
                env.galleryData.getImagesWithLocation()
            } else {
                env.galleryData.getImagesWithoutAddress()
            }
            val decodeImageList = arrayListOf<ImageItem>()
            for (imageItem in imagesToDecode) {
                // A new Geocoder is built for each item and asked for one result. IOException
                // (such as no network or service) and IllegalArgumentException (latitude outside
                // -90..90 or longitude outside -180..180) both give null, so that item is neither
                // changed nor saved.
                val addresses = try {
                    Geocoder(env.context)
                        .getFromLocation(imageItem.latitude, imageItem.longitude, 1)
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    null
                }
                // An empty result list is treated the same as a failed lookup.
                val address = if (addresses?.isNotEmpty() == true) addresses[0] else null
                if (address != null) {
                    imageItem.address = address.getAddressLine(0)
                    imageItem.admin = address.adminArea
                    // Images fall back to adminArea when locality is null. Videos below keep the
                    // null.
                    imageItem.locality = if (address.locality != null)
                        address.locality
                    else
                        imageItem.admin
                    imageItem.thoroughfare = address.thoroughfare
                    imageItem.countryName = address.countryName
                    decodeImageList.add(imageItem)
                }
            }
            if (decodeImageList.isNotEmpty()) {
                // Decoded images are written in one batch with appendImages, while the videos
                // below use updateVideos.
                env.galleryData.appendImages(decodeImageList)
                // This list collects both images and, below, videos for the single callback.
                decodedImageList.addAll(decodeImageList)
            }
            val videosToDecode = if (isLanguageChange) {
                // Videos use the same selection rule as images.
                env.galleryData.getVideosWithLocation()
            } else {
                env.galleryData.getVideosWithoutAddress()
            }
            val decodeVideoList = arrayListOf<VideoItem>()
            for (videoItem in videosToDecode) {
                val addresses = try {
                    Geocoder(env.context).getFromLocation(videoItem.latitude, videoItem.longitude, 1)
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    null
                }
                val address = if (addresses?.isNotEmpty() == true) addresses[0] else null
                if (address != null) {
                    videoItem.address = address.getAddressLine(0)
                    videoItem.admin = address.adminArea
                    videoItem.locality = address.locality
                    videoItem.thoroughfare = address.thoroughfare
                    videoItem.countryName = address.countryName
                    decodeVideoList.add(videoItem)
                }
            }
            if (decodeVideoList.isNotEmpty()) {
                env.galleryData.updateVideos(decodeVideoList)
                decodedImageList.addAll(decodeVideoList)
            }
            if (isLanguageChange) {
                // The language is stored only after both passes, so a run that ends early repeats
                // the full re-decode next time.
                val preferences = ThemeProvider.getInstance(env.context)
                preferences.sharedPreferences.edit {
                    putString(
                        "key_prefs_current_language",
                        Locale.getDefault().language
                    )
                }
            }
            ThemeProvider.getInstance(env.context).sharedPreferences.edit {
                // The success flag is set on every run that reaches this point, even when nothing
                // was decoded.
                putBoolean(
                    "key_geo_process_success",
                    true
                )
            }
            if (decodedImageList.isNotEmpty()) {
                // The callback receives images first, then videos, and runs on whatever dispatcher
                // scope uses.
                env.onAddressesDecoded(decodedImageList)
                addressesDecoded = true
            }
            addressesDecoded
        })
    }
}
