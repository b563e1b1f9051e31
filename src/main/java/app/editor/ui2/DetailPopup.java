/*
 * Shows a popup with details of one image. The constructor resolves a file path, from the argument
 * or derived from the Uri, and reads EXIF from it. When there is no path on N or later, EXIF is
 * read from a content stream instead. It then inflates the detail layout at 90% of display width
 * and fills in the name, size, path, camera values and model. Dimensions come from the Uri's size,
 * then the EXIF tags, and otherwise from an asynchronous Glide load handled by BitmapSizeTarget.
 * Each of the two try blocks catches every exception, so a failed step leaves the remaining fields
 * at their layout defaults.
 */
package app.editor.ui2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ar.selfie.beauty.camera.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.widget.EnergyCurveView;

import entity.ImageSize;
import app.util.DensityUtils;

import java.io.File;
import java.io.InputStream;

public class DetailPopup extends PopupWindow {
    public Context context;
    public View contentView;
    public Bitmap bitmap;
    public ExifInterface exif;
    public Uri uri;
    public String path;
    /**
     * Null when the ISO tag is absent or EXIF could not be read; it alone decides whether the ISO
     * and EV rows show.
     */
    public String iso;
    public int popupWidth;
    public EnergyCurveView energyCurve;
    public TextView titleText;
    public TextView dimensionText;
    public TextView sizeText;
    public TextView pathText;
    public TextView isoText;
    public TextView modelText;
    public TextView shutterText;
    public TextView focalLengthText;
    public TextView evText;
    public TextView apertureText;
    public TextView flashText;
    public LinearLayout isoLayout;
    public LinearLayout evLayout;
    public LinearLayout modelLayout;
    /**
     * Stay 0 unless getImageSize returns a size; both must be non-zero for these values to be
     * shown.
     */
    public int imageWidth;
    public int imageHeight;

    public DetailPopup(Activity context, Bitmap bitmap, Uri uri, String path) {
        super(context);
        this.context = context;
        this.bitmap = bitmap;
        this.uri = uri;
        try {
            if (TextUtils.isEmpty(path)) {
                this.path = DensityUtils.getPathFromUri(this.context, this.uri);
            } else {
                this.path = path;
            }
            // With no file path, EXIF is read from a content resolver stream. This happens only
            // when the SDK level is N or above; otherwise the path constructor is used, even with an
            // empty path.
            if (TextUtils.isEmpty(this.path) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 如果是content类型的Uri直接获得输入流
                InputStream input = this.context.getContentResolver().openInputStream(uri);
                try {
                    this.exif = new ExifInterface(input);
                } finally {
                    input.close();
                }
            } else {
                this.exif = new ExifInterface(this.path);
            }
            // Any exception from path lookup, stream opening or EXIF parsing lands in the empty
            // catch, leaving exif and iso null.
            this.iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
        } catch (Exception e) {
        }

        // The width is a fraction of the display width in pixels, for example 0.9 × 1080 = 972.
        this.popupWidth = (int) (0.9f * context.getWindowManager().getDefaultDisplay().getWidth());
        //获取LayoutInfalter
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_detail, null);
        this.setContentView(contentView);
        //设置大小
        this.setWidth(this.popupWidth);
        //设置点击空白可以关闭popupWindow
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        //设置一个透明背景的颜色
        this.setBackgroundDrawable(new ColorDrawable());
        energyCurve = contentView.findViewById(R.id.editor_details_energy);
        titleText = contentView.findViewById(R.id.editor_details_title);
        dimensionText = contentView.findViewById(R.id.editor_details_dimension);
        sizeText = contentView.findViewById(R.id.editor_detail_size);
        pathText = contentView.findViewById(R.id.editor_detail_path);
        isoText = contentView.findViewById(R.id.editor_detail_iso);
        modelText = contentView.findViewById(R.id.editor_details_model);
        shutterText = contentView.findViewById(R.id.editor_detail_s);
        focalLengthText = contentView.findViewById(R.id.editor_detail_focal_length);
        evText = contentView.findViewById(R.id.editor_detail_ev);
        apertureText = contentView.findViewById(R.id.editor_detail_f);
        flashText = contentView.findViewById(R.id.editor_detail_flash);
        isoLayout = contentView.findViewById(R.id.ll_detail_iso);
        evLayout = contentView.findViewById(R.id.ll_detail_ev);
        modelLayout = contentView.findViewById(R.id.ll_detail_model);
        // The curve is drawn from the bitmap passed in, not from one decoded from path.
        this.energyCurve.setBitmap(this.bitmap);
        try {
            File file = new File(this.path);
            this.titleText.setText(file.getName() + "");
            this.sizeText.setText(DensityUtils.getFileSize(file.getPath()) + "");
            this.pathText.setText(this.path + "");

            // Each step that throws jumps to the catch below, so fields set before it stay filled
            // and everything after it is skipped.
            String s = this.exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            String sv = this.exif.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
            String focallength = this.exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            String FNumber = this.exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            String Flash = this.exif.getAttribute(ExifInterface.TAG_FLASH);
            String imageLength = this.exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String imageWidth = this.exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String mModel = this.exif.getAttribute(ExifInterface.TAG_MODEL);
            // Only ISO gates both rows. Other tags that are missing are shown as the text null,
            // because Java string concatenation prints a null reference that way.
            if (!(this.iso == null)) {
                this.isoLayout.setVisibility(View.VISIBLE);
                this.evLayout.setVisibility(View.VISIBLE);

                this.isoText.setText("ISO: " + this.iso + "");
                this.shutterText.setText("S: " + s + " s");
                this.focalLengthText.setText("FL: " + focallength + "");
                this.evText.setText("EV: " + sv + "");
                this.apertureText.setText("F: " + FNumber + "");

                this.flashText.setText("FLASH: " + Flash + "");
            } else {
                this.isoLayout.setVisibility(View.GONE);
                this.evLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(mModel)) {
                modelLayout.setVisibility(View.GONE);
            } else {
                modelLayout.setVisibility(View.VISIBLE);
                modelText.setText(mModel);
            }
            ImageSize size = DensityUtils.getImageSize(this.context, this.uri);
            if (size != null) {
                this.imageWidth = size.width;
                this.imageHeight = size.height;
            }
            // Precedence example: a Uri size of 4000 x 3000 wins. If either side is 0, the EXIF
            // tags are used unless the width tag is empty or "0", in which case Glide is used.
            if (this.imageWidth != 0 && this.imageHeight != 0) {
                this.dimensionText.setText(this.imageWidth + " x " + this.imageHeight);

            } else if (!TextUtils.isEmpty(imageWidth) && !imageWidth.equals("0")) {
                this.dimensionText.setText(imageWidth + " x " + imageLength);
            } else {
                // Loads asynchronously; BitmapSizeTarget gets this popup so it can set the
                // dimension text when the bitmap arrives.
                RequestBuilder requestBuilder = Glide.with(this.context).asBitmap().load(this.path);
                requestBuilder.into(new BitmapSizeTarget(this));
            }
        } catch (Exception e) {
            Log.e("DetailPopup", "initData e=" + e.getMessage());
        }

    }

}
