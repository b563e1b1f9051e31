/*
 * Settings screen for saved images: quality, file format, maximum size, save folder and style.
 * onCreate reads the current values from the launching intent, builds four grids of OptionItem
 * rows, each with its own SettingAdapter and listener, and preselects the rows that match the
 * incoming values. Choosing a folder opens StorageActivity with request code 33 and stores the
 * returned path at once; the confirm button writes path, format, quality and size to default
 * shared preferences. Going back returns every current value, plus whether the folder changed, to
 * the caller as an OK result.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

import app.editor.ui.FormatListener;
import app.editor.ui.NavigationBarInsetsListener;
import app.editor.ui.QualityListener;
import app.editor.ui.SizeListener;
import app.editor.ui.StyleListener;

import editor.adapters.SettingAdapter;

import java.util.ArrayList;
import java.util.List;

import model.OptionItem;

import app.util.DensityUtils;

public class EditorSettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * themeMode value for the default style; the WHITE style sets it to 1.
     */
    public static final int DEFAULT_STATE = 0;
    public SharedPreferences preferences;

    public RecyclerView qualityList, formatList, resolutionList, styleList;
    public SettingAdapter qualityAdapter, formatAdapter, resolutionAdapter, styleAdapter;
    public AppCompatImageView selectPathButton, backButton, confirmButton;
    public AppCompatTextView savePathText, titleText;
    public TextView qualityLabel, formatLabel, resolutionLabel, pathLabel, styleLabel;
    public LinearLayout settingLayout, globalLayout, pathLayout;
    public List<OptionItem> qualityItems = new ArrayList<>();
    public List<OptionItem> formatItems = new ArrayList<>();
    public List<OptionItem> resolutionItems = new ArrayList<>();
    public List<OptionItem> styleItems = new ArrayList<>();
    public String[] qualityOptions;
    /**
     * Index order JPEG 0, PNG 1, WEBP 2 is what the format switch in onCreate relies on.
     */
    public String[] formatOptions = new String[]{"JPEG", "PNG", "WEBP"};
    /**
     * Labels and the int arrays below are parallel: the string and value at each index must
     * describe the same size.
     */
    public String[] resolutionOptions = {"2048", "1920", "1660", "1080", "1024", "720"};
    /**
     * The HD list puts 4096 and 3200 in front, so every shared size sits two indices later than in
     * the normal list.
     */
    public String[] resolutionOptionsHd = {"4096", "3200", "2048", "1920", "1660", "1080", "1024", "720"};
    public int[] resolutionValues = new int[]{2048, 1920, 1660, 1080, 1024, 720};
    public int[] resolutionValuesHd = new int[]{4096, 3200, 2048, 1920, 1660, 1080, 1024, 720};
    public String[] styleOptions;

    public String savePath;
    public int quality = 100;
    public String format = "JPEG";
    public int resolution = 1920;

    /**
     * Set only when a folder pick returns a path; sent back as isChange.
     */
    public boolean changed = false;
    public String styleType = "DEFAULT";
    public int themeMode = DEFAULT_STATE;
    public int accentColor, backgroundColor;
    public boolean showStyle = false;
    public boolean singleEditor = false;
    public boolean followSystem = false;
    /**
     * Together with singleEditor, a value above 0 switches to the HD size list.
     */
    public int deviceLevel = 2;
    public boolean transparentBackground = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtils.setStatusBarColor(this, R.color.editor_colorBackground);
        setContentView(R.layout.activity_editor_settings);
        Intent intent = getIntent();
        if (intent != null) {
            savePath = intent.getStringExtra("save_path");
            quality = intent.getIntExtra("save_image_quality", 100);
            format = intent.getStringExtra("save_image_format");
            resolution = intent.getIntExtra("save_image_size", 1920);
            styleType = intent.getStringExtra("key_style_type");
            deviceLevel = intent.getIntExtra("key_device_level", 2);
            showStyle = intent.getBooleanExtra("key_show_style", false);
            singleEditor = intent.getBooleanExtra("key_is_single_editor", false);
            followSystem = intent.getBooleanExtra("key_follow_system", false);
            transparentBackground = intent.getBooleanExtra("isTransparentBackground", false);
            // Following the system overrides any style from the intent: night mode gives DEFAULT,
            // anything else gives WHITE.
            if (followSystem) {
                // Keeps only the night bits of uiMode before comparing.
                int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightMode != Configuration.UI_MODE_NIGHT_YES) {
                    styleType = "WHITE";
                } else {
                    styleType = "DEFAULT";
                }
            }
            // Only WHITE fills the accent and background colors and sets themeMode to 1; they are
            // applied at the end of onCreate.
            if ("WHITE".equals(styleType)) {
                accentColor = getResources().getColor(R.color.editor_white_mode_color);
                backgroundColor = getResources().getColor(R.color.editor_white);
                themeMode = 1;

            }
        }

        qualityList = findViewById(R.id.editor_setting_quality);
        formatList = findViewById(R.id.editor_setting_format);
        resolutionList = findViewById(R.id.editor_setting_resolution);
        selectPathButton = findViewById(R.id.iv_setting_select_path);
        savePathText = findViewById(R.id.tv_setting_save_path);
        backButton = findViewById(R.id.iv_global_back);
        titleText = findViewById(R.id.tv_global_title);
        confirmButton = findViewById(R.id.iv_global_right);
        settingLayout = findViewById(R.id.ll_setting);
        globalLayout = findViewById(R.id.ll_global);
        qualityLabel = findViewById(R.id.tv_setting_quality);
        formatLabel = findViewById(R.id.tv_setting_format);
        resolutionLabel = findViewById(R.id.tv_setting_resolution);
        pathLabel = findViewById(R.id.tv_setting_path);
        styleLabel = findViewById(R.id.tv_setting_style);
        styleList = findViewById(R.id.editor_setting_style);
        pathLayout = findViewById(R.id.ll_setting_path);

        confirmButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        selectPathButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // On versions after Q the folder row and its label are hidden, so the path cannot be
        // changed from this screen there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            pathLayout.setVisibility(View.GONE);
            pathLabel.setVisibility(View.GONE);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (!showStyle) {
            styleLabel.setVisibility(View.GONE);
            styleList.setVisibility(View.GONE);
        }
        // Order HD, ordinary, low matches indices 0, 1, 2, which the quality switch maps to 100,
        // 60 and 30.
        qualityOptions = new String[]{
                getString(R.string.editor_setting_hd),
                getString(R.string.editor_setting_ordinary),
                getString(R.string.editor_setting_low)
        };

        styleOptions = new String[]{
                getString(R.string.fenvaro_music_eq_sensor),
                getString(R.string.editor_white)
        };


        for (String qualityOption : qualityOptions) {
            OptionItem optionItem = new OptionItem();
            optionItem.name = qualityOption;
            qualityItems.add(optionItem);
        }

        // Must run before the format rows are built; with a transparent background PNG is the only
        // choice.
        if (transparentBackground) {
            formatOptions = new String[]{"PNG"};
        }

        for (String formatOption : formatOptions) {
            OptionItem optionItem = new OptionItem();
            optionItem.name = formatOption;
            formatItems.add(optionItem);
        }

        // The same condition picks the HD list again when preselecting a size, keeping rows and
        // lookup on the same array.
        if (singleEditor && deviceLevel > 0) {
            for (int i = 0; i < resolutionOptionsHd.length; i++) {
                OptionItem optionItem = new OptionItem();
                optionItem.name = resolutionOptionsHd[i];
                optionItem.value = resolutionValuesHd[i];
                resolutionItems.add(optionItem);
            }
        } else {
            for (int i = 0; i < resolutionOptions.length; i++) {
                OptionItem optionItem = new OptionItem();
                optionItem.name = resolutionOptions[i];
                optionItem.value = resolutionValues[i];
                resolutionItems.add(optionItem);
            }
        }


        for (String styleOption : styleOptions) {
            OptionItem optionItem = new OptionItem();
            optionItem.name = styleOption;
            styleItems.add(optionItem);
        }

        // Each adapter receives styleType for its own coloring, and each list gets its own
        // listener after the adapter is set.
        qualityAdapter = new SettingAdapter(this, qualityItems, styleType);
        // Four columns, so the six or eight size rows wrap onto two lines.
        qualityList.setLayoutManager(new GridLayoutManager(this, 4));
        qualityList.setAdapter(qualityAdapter);
        qualityAdapter.listener = new QualityListener(this);

        formatAdapter = new SettingAdapter(this, formatItems, styleType);
        formatList.setLayoutManager(new GridLayoutManager(this, 4));
        formatList.setAdapter(formatAdapter);
        formatAdapter.listener = new FormatListener(this);

        resolutionAdapter = new SettingAdapter(this, resolutionItems, styleType);
        resolutionList.setLayoutManager(new GridLayoutManager(this, 4));
        resolutionList.setAdapter(resolutionAdapter);
        resolutionAdapter.listener = new SizeListener(this);

        styleAdapter = new SettingAdapter(this, styleItems, styleType);
        styleList.setLayoutManager(new GridLayoutManager(this, 4));
        styleList.setAdapter(styleAdapter);
        styleAdapter.listener = new StyleListener(this);


        // 保存路径
        if (TextUtils.isEmpty(savePath)) {
            // An empty or missing path falls back to the Camera folder under the public DCIM
            // directory.
            savePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString()
                    + "/Camera";
        }

        savePathText.setText(savePath);

        // Any other quality, e.g. 80, leaves no quality row selected.
        switch (quality) {
            case 30:
                qualityAdapter.setSelectedIndex(2);
                break;
            case 60:
                qualityAdapter.setSelectedIndex(1);
                break;
            case 100:
                qualityAdapter.setSelectedIndex(0);
                break;
        }

        switch (format) {
            case "PNG":
                // With a transparent background the list holds only PNG, so it sits at index 0
                // instead of 1.
                formatAdapter.setSelectedIndex(transparentBackground ? 0 : 1);
                break;
            case "JPEG":
                formatAdapter.setSelectedIndex(0);
                break;
            case "WEBP":
                formatAdapter.setSelectedIndex(2);
                break;
        }
        // Linear search for the incoming size; a size missing from the active list, e.g. 4096 in
        // the normal list, selects nothing.
        if (singleEditor && deviceLevel > 0) {
            for (int i = 0; i < resolutionValuesHd.length; i++) {
                if (resolution == resolutionValuesHd[i]) {
                    resolutionAdapter.setSelectedIndex(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < resolutionValues.length; i++) {
                if (resolution == resolutionValues[i]) {
                    resolutionAdapter.setSelectedIndex(i);
                    break;
                }
            }
        }
        // Window insets are handled by NavigationBarInsetsListener, which receives this activity.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new NavigationBarInsetsListener(this));
        // Every style other than DEFAULT recolors the screen and preselects the second style row.
        if (!"DEFAULT".equals(styleType)) {
            DensityUtils.setLightStatusBar(this, true);
            settingLayout.setBackgroundColor(backgroundColor);
            globalLayout.setBackgroundColor(backgroundColor);
            formatList.setBackgroundColor(backgroundColor);
            qualityList.setBackgroundColor(backgroundColor);
            resolutionList.setBackgroundColor(backgroundColor);
            styleList.setBackgroundColor(backgroundColor);
            backButton.setColorFilter(accentColor);
            titleText.setTextColor(accentColor);
            qualityLabel.setTextColor(accentColor);
            formatLabel.setTextColor(accentColor);
            resolutionLabel.setTextColor(accentColor);
            pathLabel.setTextColor(accentColor);
            savePathText.setTextColor(accentColor);
            selectPathButton.setColorFilter(accentColor);
            styleLabel.setTextColor(accentColor);
            styleAdapter.setSelectedIndex(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Views are told apart by resource id because one listener serves all three buttons.
        if (viewId == R.id.iv_global_back) {
            onBackPressed();
        } else if (viewId == R.id.iv_setting_select_path) {
            Intent intent = new Intent(this, StorageActivity.class);
            intent.putExtra("key_style_type", styleType);
            intent.putExtra("key_follow_system", followSystem);
            // Request code 33 is the value onActivityResult checks for.
            startActivityForResult(intent, 33);
        } else if (viewId == R.id.iv_global_right) {
            // Preference keys are the same strings as the intent extras read in onCreate.
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putString("save_path", savePath);
                    editor.putString("save_image_format", format);
                    editor.putInt("save_image_quality", quality);
                    editor.putInt("save_image_size", resolution);
                    editor.apply();
                }
            }
            // The toast appears even when the preferences were not written.
            Toast.makeText(getApplication(), getResources().getString(R.string.fenvaro_results_page_save_complete), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 33 is handled; cancelled picks leave the current path.
        if (resultCode == RESULT_OK && requestCode == 33) {
            String path = data.getStringExtra("storagePath");
            // A result without storagePath leaves the path and the changed flag untouched.
            if (path != null) {
                changed = true;
                savePath = path;
                savePathText.setText(path);
                // The picked folder is saved to preferences at once, without waiting for the
                // confirm button.
                if (preferences != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    if (editor != null) {
                        editor.putString("save_path", path);
                        editor.apply();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // isChange reflects only folder picks; quality, format and size are returned regardless.
        intent.putExtra("isChange", changed);
        intent.putExtra("save_path", savePath);
        intent.putExtra("save_image_format", format);
        intent.putExtra("save_image_quality", quality);
        intent.putExtra("save_image_size", resolution);
        intent.putExtra("key_style_type", styleType);
        // The result is set before super.onBackPressed finishes the activity so the caller
        // receives it.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Writes one int preference; it does nothing while preferences is still null, which it is
     * until onCreate assigns it.
     */
    public static void saveIntPreference(EditorSettingActivity activity, String key, int value) {
        if (activity.preferences != null) {
            SharedPreferences.Editor editor = activity.preferences.edit();
            if (editor != null) {
                editor.putInt(key, value);
                editor.apply();

            }
        }
    }
}
