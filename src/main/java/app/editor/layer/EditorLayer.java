/*
 * Decodes a background picture through the processing service when one is passed, or else straight
 * from the content resolver or a file. It then blurs the picture when it is a custom image with a
 * positive radius, and wraps the result in a drawable. Which of path and uri is set depends on the
 * constructor used; the other stays null.
 */
package app.editor.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.io.InputStream;

import app.operation.EditOperation;

/**
 * Loads a background picture (from a file path or a Uri) for the free background layer; a custom
 * image (a photo, the panels' blur) is blurred by radius, a built-in picture is kept sharp. The
 * result is a BitmapDrawable.
 */
public class EditorLayer extends EditOperation {
    public final Context context;
    public final String path;
    public final Uri uri;
    public final int radius;
    public final boolean customImage;

    public EditorLayer(Context context, String path, int radius, boolean customImage) {
        this.context = context;
        this.path = path;
        this.uri = null;
        this.radius = radius;
        this.customImage = customImage;
    }

    public EditorLayer(Context context, Uri uri, int radius, boolean customImage) {
        this.context = context;
        this.path = null;
        this.uri = uri;
        this.radius = radius;
        this.customImage = customImage;
    }

    @Override
    public Object execute(ProcessingService service) throws Exception {
        Bitmap bitmap;
        // A Uri wins; a path starting with "content:" is parsed into a Uri and treated the same
        // way; any other path is read as a file. With a service the picture is decoded with 1080
        // as the size argument, and without one it is decoded by BitmapFactory as is.
        if (uri != null) {
            bitmap = service != null ? service.decode(uri, 1080) : decodeStream(context.getContentResolver().openInputStream(uri));
        } else if (path != null && path.startsWith("content:")) {
            bitmap = service != null ? service.decode(Uri.parse(path), 1080) : decodeStream(context.getContentResolver().openInputStream(Uri.parse(path)));
        } else {
            // Pictures read from a file are decoded as mutable bitmaps.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        // A picture that fails to decode yields null rather than a drawable, so callers must
        // handle a null result.
        if (bitmap == null) {
            return null;
        }
        // Only a custom image with a radius above 0 is blurred; the blur runs on the pixel array
        // and builds a new bitmap of the same width and height.
        if (customImage && radius > 0) {
            int[] pixels = ImageFilter.pixelsOf(bitmap);
            bitmap = ImageFilter.bitmapOf(ImageFilter.blur(pixels, bitmap.getWidth(), bitmap.getHeight(), radius),
                    bitmap.getWidth(), bitmap.getHeight());
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The try-with-resources closes the resolver's stream even when decoding throws.
     */
    private static Bitmap decodeStream(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            return BitmapFactory.decodeStream(stream);
        }
    }
}
