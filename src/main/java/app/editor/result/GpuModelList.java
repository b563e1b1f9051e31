package app.editor.result;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Size;

import androidx.core.util.Pair;

import com.fenvaro.photos.imageprocs.ProcessingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The settings of one save: where (savePath, default DCIM/Camera), the output size, format and
 * quality, and whether the source's EXIF is copied.
 */
public class GpuModelList {
    /** Output sizes by their longer side. */
    public enum Resolution {
        P720(720), P1024(1024), P1080(1080), P1660(1660), P1920(1920), P2048(2048), P3200(3200), P4096(4096);

        public final int size;

        Resolution(int size) {
            this.size = size;
        }

        /** width x height with the longer side at this size and the ratio's proportion (1:1 when not fixed). */
        public Pair<Integer, Integer> convert(AspectRatio ratio) {
            if (ratio == null || ratio.width == 0 || ratio.height == 0) {
                return new Pair<>(size, size);
            }
            if (ratio.width >= ratio.height) {
                return new Pair<>(size, Math.round(size * (float) ratio.height / ratio.width));
            }
            return new Pair<>(Math.round(size * (float) ratio.width / ratio.height), size);
        }
    }

    public final String savePath;
    public boolean syncSave = true;
    public Size outputSize = new Size(0, 0);
    public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public int quality = 100;
    public boolean keepExif;
    public boolean keepExifScoped;
    public Uri sourceUri;
    public boolean singleImage;
    public boolean overwrite;
    public boolean saveToGallery = true;

    public GpuModelList(String savePath) {
        this.savePath = savePath;
    }

    /** Accepts JPEG, PNG or WEBP in any case; anything else gives JPEG. */
    public Bitmap.CompressFormat parseFormat(String name) {
        if ("PNG".equalsIgnoreCase(name)) {
            return Bitmap.CompressFormat.PNG;
        }
        if ("WEBP".equalsIgnoreCase(name)) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    public void setPhotoSize(int width, int height) {
        outputSize = new Size(width, height);
    }

    public String getMimeType() {
        if (format == Bitmap.CompressFormat.PNG) {
            return "image/png";
        }
        if (format == Bitmap.CompressFormat.WEBP) {
            return "image/webp";
        }
        return "image/jpeg";
    }

    public String getExtension() {
        if (format == Bitmap.CompressFormat.PNG) {
            return ".png";
        }
        if (format == Bitmap.CompressFormat.WEBP) {
            return ".webp";
        }
        return ".jpg";
    }

    public File getDirectory() {
        if (savePath != null && !savePath.isEmpty()) {
            return new File(savePath);
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    /** The file the picture taken at the given time is saved to, e.g. .../IMG_20240101_120000.jpg. */
    public String buildPath(long time) {
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
        return new File(getDirectory(), name + getExtension()).getPath();
    }

    /** Makes the save folder. */
    public void prepare(ProcessingService service) {
        File directory = getDirectory();
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    /** Writes the bitmap to buildPath(time) and posts the result to the handler's thread. */
    public void saveAsync(ProcessingService service, long time, Bitmap bitmap, String suffix, Handler handler,
                          ProcessParams params, Bitmap.CompressFormat compressFormat) {
        File file = new File(buildPath(time));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(compressFormat, quality, out);
        } catch (IOException e) {
            if (params.task != null) {
                params.task.notifyFailed();
            }
            return;
        }
        final Uri uri = Uri.fromFile(file);
        if (params.task != null) {
            params.task.notifySaved(uri);
        }
    }
}
