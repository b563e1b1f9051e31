/*
 * Shows a bottom sheet with the details of one media item: name, date, size and path, plus
 * resolution, duration, camera, location, focal length and aperture where known. The item comes
 * from the fragment arguments that newInstance sets. onCreateView inflates the layout, picks light
 * or dark styling through the shared DarkModeHelper and binds the lateinit view fields.
 * onViewCreated depends on those fields already being bound. It resolves the item's file, reads
 * its EXIF data and fills the rows, hiding rows whose value is unknown. A missing file or
 * unreadable EXIF data shows an error toast and closes the sheet.
 */
package app.gallery.detail

import android.content.res.Configuration
import android.media.ExifInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ar.selfie.beauty.camera.R
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import prefs.ThemeProvider
import app.theme.DarkModeHelper
import app.storage.DateFormats
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class MediaDetailDialog : BottomSheetDialogFragment() {
    lateinit var nameView: AppCompatTextView
    lateinit var timeView: AppCompatTextView
    lateinit var locationView: AppCompatTextView
    lateinit var resolutionView: AppCompatTextView
    lateinit var sizeView: AppCompatTextView
    lateinit var pathView: AppCompatTextView
    lateinit var deviceView: AppCompatTextView
    lateinit var focalLengthView: AppCompatTextView
    lateinit var apertureView: AppCompatTextView
    lateinit var durationView: AppCompatTextView

    lateinit var resolutionLayout: LinearLayout
    lateinit var deviceLayout: LinearLayout
    lateinit var locationLayout: LinearLayout
    lateinit var focalLengthLayout: LinearLayout
    lateinit var apertureLayout: LinearLayout
    lateinit var durationLayout: LinearLayout

    companion object {
        /**
         * The item travels under the "media_item" key that onViewCreated reads back. Without it
         * the sheet opens with its rows unfilled.
         */
        fun newInstance(mediaItem: MediaItem): MediaDetailDialog {
            return MediaDetailDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("media_item", mediaItem)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = View.inflate(context, R.layout.cgallery_media_detail_dialog, container)
        val context = view.context
        // Create the shared dark mode helper on first use, otherwise only refresh its context
        val current = DarkModeHelper.instance
        if (current == null) {
            val helper = DarkModeHelper()
            val provider = ThemeProvider.getInstance(context)
            helper.themeProvider = provider
            helper.themeMode = provider.getThemeMode()
            helper.contextRef = WeakReference(context)
            DarkModeHelper.instance = helper
        } else {
            current.contextRef = WeakReference(context)
        }
        // This one flag chooses both the sheet background and the title colour below.
        val isDark = DarkModeHelper.instance!!.isDarkMode()

        view.setBackgroundResource(
            if (isDark) R.drawable.cgallery_media_detail_bg_dark
            else R.drawable.cgallery_media_detail_bg
        )

        nameView = view.findViewById(R.id.name)
        timeView = view.findViewById(R.id.time)
        locationView = view.findViewById(R.id.location)
        resolutionView = view.findViewById(R.id.resolution)
        durationView = view.findViewById(R.id.duration)
        sizeView = view.findViewById(R.id.size)
        pathView = view.findViewById(R.id.path)
        deviceView = view.findViewById(R.id.device)
        focalLengthView = view.findViewById(R.id.focal_length)
        apertureView = view.findViewById(R.id.aperture)

        resolutionLayout = view.findViewById(R.id.resolution_layout)
        deviceLayout = view.findViewById(R.id.device_layout)
        locationLayout = view.findViewById(R.id.location_layout)
        focalLengthLayout = view.findViewById(R.id.focal_length_layout)
        apertureLayout = view.findViewById(R.id.aperture_layout)
        durationLayout = view.findViewById(R.id.duration_layout)

        val titleView = view.findViewById<TextView>(R.id.detail_title)
        val titleColor = if (isDark) R.color.dark_dialog_detail_title
        else R.color.dialog_detail_title
        titleView.setTextColor(ContextCompat.getColor(view.context, titleColor))

        return view
    }

    override fun onStart() {
        super.onStart()
        // In landscape the sheet is forced fully expanded, so it does not open in a partly shown
        // state.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no item in the arguments, the method returns before any view is filled.
        val mediaItem: MediaItem = arguments?.getParcelable("media_item") ?: return
        // A recycled item's bin path wins over its private path, and the plain path is used last.
        // A null result stops without filling anything.
        val path = when {
            mediaItem.recycled -> mediaItem.recycleBinPath
            mediaItem.isPrivate -> mediaItem.privatePath
            else -> mediaItem.path
        } ?: return
        val file = File(path)
        if (!file.exists()) {
            // The toast and the dismiss run only while the fragment still has a context, and the
            // method returns either way.
            context?.let {
                Toast.makeText(it, R.string.disk_io_error, Toast.LENGTH_SHORT).show()
                dismiss()
            }
            return
        }

        nameView.text = file.name
        val date = DateFormats.reusableDate
        // DateFormats.reusableDate is a shared mutable Date. The lock keeps another caller from changing
        // its time between set and format.
        timeView.text = synchronized(date) {
            date.time = mediaItem.timestamp
            DateFormats.dateTimeFormat.format(date)
        }

        // A failure to open the EXIF data is handled like a missing file: error toast, dismiss,
        // then return.
        val exifInterface = try {
            ExifInterface(path)
        } catch (e: Exception) {
            context?.let {
                Toast.makeText(it, R.string.disk_io_error, Toast.LENGTH_SHORT).show()
                dismiss()
            }
            return
        }

        // Show resolution, duration
        when (mediaItem) {
            is ImageItem -> {
                // If either stored dimension is 0, the EXIF ImageWidth and ImageLength tags are
                // shown instead.
                resolutionView.text = if (mediaItem.width != 0 && mediaItem.height != 0) {
                    "${mediaItem.width} x ${mediaItem.height}"
                } else {
                    "${exifInterface.getAttribute("ImageWidth")} x ${exifInterface.getAttribute("ImageLength")}"
                }
                durationLayout.visibility = View.GONE
            }

            is VideoItem -> {
                // A video's resolution string is preferred. Otherwise its width and height are
                // used if at least one is non-zero, else the row is hidden.
                if (mediaItem.resolution != null) {
                    resolutionView.text = mediaItem.resolution
                    resolutionLayout.visibility = View.VISIBLE
                } else if (mediaItem.width != 0 || mediaItem.height != 0) {
                    resolutionView.text = "${mediaItem.width} x ${mediaItem.height}"
                    resolutionLayout.visibility = View.VISIBLE
                } else {
                    resolutionLayout.visibility = View.GONE
                }
                durationLayout.visibility = View.VISIBLE
                durationView.text = DateFormats.formatDuration(mediaItem.duration)
            }
        }

        // Show size
        var size = mediaItem.size
        // A negative size means unknown, so the on-disk length of the resolved file is used instead.
        if (size < 0) {
            size = file.length()
        }
        // From here on the size is in KB
        size /= 1024
        val sb = StringBuilder()
        // For example, 512000 bytes is 500 KB and shows "500k". 5242880 bytes is 5120 KB, so sizeMb is
        // 5.0 and it shows "5.0m".
        if (size < 1024) {
            sb.append(size).append("k")
        } else {
            // Integer division drops the leftover KB here. The megabyte branch adds it back,
            // rounded to two decimals. For example, 1536 KB gives sizeMb 1.0 plus 512/1024 = 0.5,
            // which shows "1.5m".
            val sizeMb = (size / 1024).toFloat()
            // Above 1024 MB the size is shown in gigabytes. For example, 2147483648 bytes
            // gives sizeMb 2048 and shows "2.0g".
            if (sizeMb > 1024) {
                val gigabytes = (sizeMb / 1024 * 100).roundToInt() / 100f
                sb.append(gigabytes).append("g")
            } else {
                val megabytes = sizeMb + ((size % 1024) / 1024f * 100).roundToInt() / 100f
                sb.append(megabytes).append("m")
            }
        }
        sizeView.text = sb.toString()

        // A private item shows the encrypted label instead of its path.
        if (mediaItem.isPrivate) pathView.setText(R.string.cgallery_encrypted) else pathView.text = mediaItem.path

        // Show devices
        val make = exifInterface.getAttribute("Make")
        val model = exifInterface.getAttribute("Model")
        // Both Make and Model must be present. Hidden rows still get the unknown text.
        if (make == null || model == null) {
            deviceLayout.visibility = View.GONE
            deviceView.text = getString(R.string.cgallery_unknown)
        } else {
            val buffer = "$make $model"
            deviceLayout.visibility = View.VISIBLE
            deviceView.text = buffer
        }

        // Show location
        if (mediaItem.address == null) {
            locationLayout.visibility = View.GONE
            locationView.text = getString(R.string.cgallery_unknown)
        } else {
            val buffer = StringBuilder()
            mediaItem.address?.let { buffer.append(it) }
            mediaItem.locality?.let { buffer.append(", ").append(it) }
            mediaItem.admin?.let { buffer.append(", ").append(it) }
            mediaItem.countryName?.let { buffer.append(", ").append(it) }
            locationLayout.visibility = View.VISIBLE
            locationView.text = buffer.toString()
        }

        // Show focal length
        if (exifInterface.getAttributeDouble("FocalLength", 0.0) == 0.0) {
            focalLengthLayout.visibility = View.GONE
            focalLengthView.text = getString(R.string.cgallery_unknown)
        } else {
            focalLengthLayout.visibility = View.VISIBLE
            focalLengthView.text = "${exifInterface.getAttributeDouble("FocalLength", 0.0)}mm"
        }

        // Show FNumber
        val fNumber = exifInterface.getAttribute("FNumber")
        // The raw FNumber tag string is shown after "f/", unformatted.
        if (fNumber == null) {
            apertureLayout.visibility = View.GONE
            apertureView.text = getString(R.string.cgallery_unknown)
        } else {
            apertureLayout.visibility = View.VISIBLE
            apertureView.text = "f/$fNumber"
        }
    }
}
