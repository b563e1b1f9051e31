/*
 * Shows one sticker group in a StickerDetailFragment inside show_container, themed light or dark
 * by the background type from the launch intent. Without a group name the activity finishes right
 * after window setup. With one, the detail fragment is added on first creation only. onComplete
 * closes the whole activity rather than popping a fragment, because the detail is the only content
 * here.
 */
package com.fenvaro.lib.photos.mivarex.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ar.selfie.beauty.camera.R;

import app.mivarex.StickerDetailFragment;
import app.callbacks.CompletionCallback;
import androidx.core.content.ContextCompat;

public class StickerShowActivity extends AppCompatActivity implements CompletionCallback {

    /**
     * 0 gives white bars with dark icons, and any other value gives the black colors.
     */
    public int backgroundType = 0;
    /**
     * Null when the intent lacks key-group-name, which makes onCreate finish the activity.
     */
    public String groupName;

    @Override
    public void onComplete() {
        // Completing the detail ends the activity, so control goes back to whatever started it.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_show_layout);
        Intent intent = getIntent();
        if(intent!=null){
            backgroundType = intent.getIntExtra("key-background-type",0);
            groupName = intent.getStringExtra("key-group-name");
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        int option = decorView.getSystemUiVisibility();
        // Other background types leave the icon flags as the decor view already had them.
        if (backgroundType==0) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        // Lets content lay out under the status and navigation bars. The colors set next fill the
        // area behind them.
        decorView.setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int backgroundColorNavigation = backgroundType == 0 ? R.color.sticker_navigation_bar_color_white : R.color.sticker_navigation_bar_color_black;
        window.setNavigationBarColor(ContextCompat.getColor(this, backgroundColorNavigation));
        int backgroundColorStatus = backgroundType == 0 ? R.color.sticker_status_bar_color_white : R.color.sticker_status_bar_color_black;
        window.setStatusBarColor(ContextCompat.getColor(this, backgroundColorStatus));

        // Short-edges cutout mode lets the window extend into a notch on the short screen edges,
        // matching the fullscreen layout flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // A group name is required, because the detail fragment is given nothing else to identify
        // what to show.
        if(groupName!=null){
            // A recreated activity keeps the detail fragment the fragment manager restored.
            if (savedInstanceState != null) {
                return;
            }
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragment = new StickerDetailFragment();
            Bundle args = new Bundle();
            args.putInt("key-background-type", backgroundType);
            args.putString("key-group-name", groupName);
            fragment.setArguments(args);
            transaction.add(R.id.show_container,fragment);
            transaction.commit();
        }else{
            // Window setup has already run, and finish lets the activity close without ever adding
            // content.
            finish();
        }
    }
}
