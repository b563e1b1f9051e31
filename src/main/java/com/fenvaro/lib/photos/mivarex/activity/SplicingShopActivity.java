/*
 * Hosts a SplicingShopFragment in poster_shop_fragment and sends every way of leaving the screen
 * through that fragment's returnSelectedPath. onCreate reads the background type, group name and
 * selected path from the intent. It then themes the system bars light or dark, and either adopts a
 * restored fragment or creates a new one. The back key and the back image pass true, onComplete
 * passes false, and all three pass the selectPath received at launch.
 */
package com.fenvaro.lib.photos.mivarex.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ar.selfie.beauty.camera.R;

import app.mivarex.SplicingShopFragment;
import app.callbacks.CompletionCallback;
import androidx.core.content.ContextCompat;

public class SplicingShopActivity extends AppCompatActivity implements View.OnClickListener, CompletionCallback {

    public AppCompatImageView backButton;

    public int backgroundType = 0;
    public String groupName;
    /**
     * Handed unchanged to returnSelectedPath on every exit path. It is null when the intent lacks
     * the extra.
     */
    public String selectPath;
    public SplicingShopFragment splicingFragment;

    @Override
    public void onComplete() {
        // The false flag sets completion apart from the back paths below, which pass true with the
        // same path.
        if (splicingFragment != null) {
            splicingFragment.returnSelectedPath(selectPath,false);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does not finish the activity by
        // itself. What happens next is left to returnSelectedPath.
        if (splicingFragment != null) {
            splicingFragment.returnSelectedPath(selectPath,true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, and the id check keeps any other
        // view from triggering a return.
        if (v.getId() == R.id.iv_poster_shop_back) {
            if (splicingFragment != null) {
                splicingFragment.returnSelectedPath(selectPath,true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_poster_layout);
        Intent intent = getIntent();
        if (intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            intent.getIntExtra("selectPosition",-1);
            groupName = intent.getStringExtra("groupName");
            selectPath = intent.getStringExtra("selectPath");
        }
        // The layout must contain this id, otherwise findViewById returns null and the
        // setOnClickListener call below throws.
        backButton = findViewById(R.id.iv_poster_shop_back);
        LinearLayout llSplicingTop = findViewById(R.id.ll_splicing_top);

        backButton.setOnClickListener(this);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        int option = decorView.getSystemUiVisibility();
        // Non-zero background types skip the light-icon flags, so no dark icons are requested on
        // the black bars.
        if (backgroundType==0) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        decorView.setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int backgroundColorNavigation = backgroundType == 0 ? R.color.sticker_navigation_bar_color_white : R.color.sticker_navigation_bar_color_black;
        window.setNavigationBarColor(ContextCompat.getColor(this, backgroundColorNavigation));
        int backgroundColorStatus = backgroundType == 0 ? R.color.sticker_status_bar_color_white : R.color.sticker_status_bar_color_black;
        window.setStatusBarColor(ContextCompat.getColor(this, backgroundColorStatus));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        FragmentManager manager = getSupportFragmentManager();
        // A recreated activity keeps the shop fragment the fragment manager restored.
        Fragment restored = manager.findFragmentById(R.id.poster_shop_fragment);
        // instanceof also rejects null, so a first launch falls through to creation. The early
        // return only skips creation, because all window setup has already run.
        if (restored instanceof SplicingShopFragment) {
            splicingFragment = (SplicingShopFragment) restored;
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        SplicingShopFragment fragment = new SplicingShopFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", backgroundType);
        args.putString("groupName", groupName);
        // These remaining arguments are fixed rather than read from the intent. Every launch gives
        // the fragment the same editor flag, -1 color, size and request code, and an empty style.
        args.putBoolean("key_is_from_editor", true);
        args.putInt("key_background_color", -1);
        args.putInt("shop_image_size", -1);
        args.putString("shop_style_type", "");
        args.putInt("shop_request_code", -1);
        fragment.setArguments(args);
        // Stored before the asynchronous commit, so the back and completion callbacks can reach
        // the fragment at once.
        splicingFragment = fragment;
        transaction.add(R.id.poster_shop_fragment, fragment);
        transaction.commit();
    }
}
