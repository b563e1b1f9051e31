/*
 * Shows a single ShopDetailFragment in shop_detail_frame_layout, configured from launch-intent
 * extras. onCreate reads the editor type, image size, selected position and request code, derives
 * a group name from the type and size, and forwards all of them to the fragment as arguments. The
 * system bars always get the white colors with dark icons, and the fragment is given background
 * type 0 to match. A store object from the Provider singleton is kept in stickerResult.
 */
package com.fenvaro.lib.photos.mivarex.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ar.selfie.beauty.camera.R;

import app.mivarex.ShopDetailFragment;
import app.holder.AdConfig;
import app.holder.Provider;
import androidx.core.content.ContextCompat;

import java.util.Objects;

public class ShopDetailActivity extends AppCompatActivity implements View.OnClickListener{

    public FrameLayout frameLayout;
    public ShopDetailFragment shopFragment;

    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent.
     */
    public String editorType = "Free";
    /**
     * Set from the intent, defaulting to 2 when no size is sent; it is appended to the group name.
     */
    public int imageSize = 0;
    public int selectPosition = 0;
    public String groupName;
    /**
     * Set from the intent, with -1 when no code was supplied. onActivityResult only passes its
     * check for results whose code equals this value.
     */
    public int requestCode = -1;

    public AdConfig stickerResult;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four conditions must hold: RESULT_OK, non-null data, a store obtained in onCreate,
        // and the request code from the launch intent.
        if (resultCode == RESULT_OK && data != null && stickerResult != null && requestCode == this.requestCode) {
            if(shopFragment!=null){
                String title = shopFragment.title;
                Objects.requireNonNull(stickerResult);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_shop_detail);
        Intent intent = getIntent();
        intent.getStringExtra("shop_image_path");
        editorType = intent.getStringExtra("shop_editor_type");
        intent.getStringExtra("shop_style_type");
        imageSize = intent.getIntExtra("shop_image_size",2);
        selectPosition = intent.getIntExtra("shop_select_position",0);
        requestCode = intent.getIntExtra("shop_request_code",-1);
        // Example: editorType "Poster" with size 3 gives "posterCollage3", and "Splicing" with the
        // default size 2 gives "splicingCollage2". Any other type, including null, gives an empty
        // name, because equals is called on the literal.
        if("Poster".equals(editorType)){
            groupName = new StringBuilder("posterCollage").append(imageSize).toString();
        }else if("Splicing".equals(editorType)){
            groupName = new StringBuilder("splicingCollage").append(imageSize).toString();
        }else{
            groupName = "";
        }

        frameLayout = findViewById(R.id.shop_detail_frame_layout);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        View decorView = getWindow().getDecorView();
        // This screen has no dark variant, so the light status bar flag is added without any
        // check.
        int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            option = option | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.sticker_navigation_bar_color_white));
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.sticker_status_bar_color_white));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        FragmentManager manager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment into the
        // container. Reusing it avoids adding a second copy and keeps shopFragment pointing at the
        // visible one.
        shopFragment = (ShopDetailFragment) manager.findFragmentById(R.id.shop_detail_frame_layout);
        if (shopFragment == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            ShopDetailFragment fragment = new ShopDetailFragment();
            Bundle args = new Bundle();
            // The fixed 0 matches the white bar colors set above.
            args.putInt("key-background-type", 0);
            args.putString("groupName", groupName);
            args.putInt("shop_select_position", selectPosition);
            args.putString("shop_editor_type", editorType);
            args.putInt("shop_request_code", requestCode);
            args.putInt("shop_image_size", imageSize);
            fragment.setArguments(args);
            // Assigned before the asynchronous commit, so shopFragment is non-null as soon as
            // onCreate returns.
            shopFragment = fragment;
            transaction.add(R.id.shop_detail_frame_layout, fragment);
            transaction.commit();
        }

        Provider provider = Provider.getInstance();
        // When getInstance returns null, stickerResult stays null and the check in
        // onActivityResult never passes.
        if(provider!=null){
            stickerResult = provider.getStore();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
