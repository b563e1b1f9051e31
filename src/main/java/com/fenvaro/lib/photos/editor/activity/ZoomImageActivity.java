/*
 * Shows one image full-screen with pinch zoom, opened with a "savePath" extra and a
 * "key_style_type" extra. onCreate first loads the image into animImageView with Glide as the view
 * seen during the shared-element transition, then styles the toolbar and system bars for the
 * chosen style. It then either registers ZoomTransitionListener on the enter transition or, when
 * there is none, loads the image into the zoom view directly and hides animImageView. Back press
 * and taps on the toolbar or image swap the zoom view back for animImageView before
 * finishAfterTransition, so the exit transition runs on the plain image.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ar.selfie.beauty.camera.R;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.editor.ui.ZoomCloseListener;
import app.editor.ui.ZoomTransitionListener;

import com.davemorrissey.labs.subscaleview.ImageSource;

public class ZoomImageActivity extends AppCompatActivity implements View.OnClickListener {
    public Toolbar zoomToolbar;
    public SubsamplingScaleImageView zoomImageView;
    public ImageView animImageView;
    public RelativeLayout mainLayout;
    public String savePath;

    public int whiteModeColor;
    public int whiteColor;
    public String styleType = "DEFAULT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity_zoom_image);
        animImageView = findViewById(R.id.iv_anim);
        zoomImageView = findViewById(R.id.zoom_image_view);
        zoomImageView.setOnClickListener(this);
        zoomToolbar = findViewById(R.id.editor_zoom_back);
        LinearLayout backLayout = findViewById(R.id.ll_zoom_back);
        zoomToolbar.setOnClickListener(this);
        mainLayout = findViewById(R.id.rl_zoom_main);

        Intent intent = getIntent();
        if (null != intent) {
            savePath = intent.getStringExtra("savePath");
            // A missing extra leaves styleType null, and null is not "DEFAULT", so the non-default
            // branches below run with both colors left 0.
            styleType = intent.getStringExtra("key_style_type");
        }

        if("WHITE".equals(styleType)) {
            whiteModeColor = getResources().getColor(R.color.editor_white_mode_color);
            whiteColor = getResources().getColor(R.color.editor_white);
        }

        // Glide is not started for an empty path or for an activity that is finishing or
        // destroyed.
        if (!TextUtils.isEmpty(savePath) && !isDestroyed() && !isFinishing()) {
            Glide.with(this).load(savePath).into(animImageView);
        }

        int left = getResources().getDimensionPixelOffset(R.dimen.editor_zoom_image_padding_left);

        if(!"DEFAULT".equals(styleType)) {
            // The null check covers a toolbar that has no navigation icon to tint.
            Drawable navigationIcon = zoomToolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(whiteModeColor, PorterDuff.Mode.SRC_ATOP);
            }
            mainLayout.setBackgroundColor(whiteColor);
        }

        Window window = getWindow();
        // Full-screen and translucent navigation are turned off and a stable layout is kept, so
        // the content sits between visible system bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = getWindow().getDecorView();
        int uiVisibility=decorView.getSystemUiVisibility();
        uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiVisibility);
        // The bar color calls below need FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if("DEFAULT".equals(styleType)) {
            window.setNavigationBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.editor_colorSaveBg));
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.editor_colorSaveBg));
        }else {
            // Assigns the flags outright, replacing the value set above rather than adding to it,
            // so dark status and navigation icons draw on the white bars.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setNavigationBarColor(whiteColor);
            window.setStatusBarColor(whiteColor);
        }

        zoomToolbar.setNavigationOnClickListener(new ZoomCloseListener(this));
        // Limits zoom to a scale of 3.
        zoomImageView.setMaxScale(3.0f);
        // With an enter transition the switch to the zoom view is left to ZoomTransitionListener;
        // without one the full image loads at once from savePath and the Glide placeholder is
        // hidden.
        if (getWindow() != null && getWindow().getSharedElementEnterTransition() != null) {
            getWindow().getSharedElementEnterTransition().addListener(new ZoomTransitionListener(this));
        } else {
            zoomImageView.setImage(ImageSource.uri(savePath));
            animImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hiding the zoom view and showing animImageView makes the exit transition animate the
        // Glide-loaded copy.
        zoomImageView.setVisibility(View.INVISIBLE);
        animImageView.setVisibility(View.VISIBLE);
        finishAfterTransition();
    }

    @Override
    public void onClick(View v) {
        // Taps on the toolbar and on the image itself close the screen the same way as back press.
        if (v.getId() == R.id.ll_zoom_back || v.getId() == R.id.editor_zoom_back) {
            zoomImageView.setVisibility(View.INVISIBLE);
            animImageView.setVisibility(View.VISIBLE);
            finishAfterTransition();
        } else if (v.getId() == R.id.zoom_image_view) {
            zoomImageView.setVisibility(View.INVISIBLE);
            animImageView.setVisibility(View.VISIBLE);
            finishAfterTransition();
        }
    }
}
