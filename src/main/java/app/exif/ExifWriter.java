/*
 * Carries a fixed list of EXIF tags from one image to a newly encoded JPEG. readExif collects the
 * listed tags that the source has into attributes, clearing any earlier ones. writeWithExif
 * compresses the bitmap to a temporary file, writes the collected tags and a normal orientation
 * into it, then copies the file to the output stream. If readExif has not run, only the
 * orientation is written.
 */
package app.exif;

import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes a bitmap as JPEG carrying the EXIF data of another image (its camera, date, place…);
 * the orientation and size tags are those of the new picture.
 */
public class ExifWriter {
    /**
     * Only these tags are copied. Size tags are not in the list, so the new JPEG keeps its own.
     */
    private static final String[] TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_FLASH,
            ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_SOFTWARE, ExifInterface.TAG_ARTIST, ExifInterface.TAG_COPYRIGHT};

    public final Map<String, String> attributes = new HashMap<>();
    /**
     * The JPEG quality, 0 to 100, passed to Bitmap.compress.
     */
    public int quality = 100;

    /** Reads the tags to carry over; the stream is closed. */
    public void readExif(InputStream in) throws IOException {
        // Cleared first, so a null stream leaves no tags from an earlier read.
        attributes.clear();
        if (in == null) {
            return;
        }
        // The caller's stream is closed here, even on failure.
        try (InputStream stream = in) {
            ExifInterface exif = new ExifInterface(stream);
            for (String tag : TAGS) {
                String value = exif.getAttribute(tag);
                if (value != null) {
                    attributes.put(tag, value);
                }
            }
        }
    }

    public void writeWithExif(Bitmap bitmap, OutputStream out) throws IOException {
        // ExifInterface can only save attributes to a file it opened by path, so the JPEG goes
        // through a temporary file.
        File temp = File.createTempFile("exif", ".jpg");
        try {
            try (OutputStream file = new java.io.FileOutputStream(temp)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, file);
            }
            ExifInterface exif = new ExifInterface(temp.getPath());
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                exif.setAttribute(entry.getKey(), entry.getValue());
            }
            // The bitmap's pixels are already the way up they are shown, so the orientation is set
            // to normal.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exif.saveAttributes();
            try (InputStream in = new FileInputStream(temp)) {
                byte[] buffer = new byte[16384];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            // The temporary file is deleted even when compressing or copying fails. The output
            // stream is left open.
            temp.delete();
        }
    }
}
