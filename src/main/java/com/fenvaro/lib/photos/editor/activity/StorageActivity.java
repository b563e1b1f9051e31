/*
 * Lets the user browse directories under external storage and confirm one as the save location,
 * returned to the caller as the "storagePath" extra with RESULT_OK. onCreate seeds pathHistory
 * with the storage root, fills subDirs from listSubDirectories and hands that list to
 * StorageAdapter for the vertical list, and hands the root path to PathAdapter for the horizontal
 * path row. showPath refreshes the adapter's items for another directory. confirmSelection joins
 * storagePath with the adapter's selectPath and shows a TipDialog whose confirm button sets the
 * result and finishes. The "key_style_type" extra chooses between the default colors and the
 * white-mode colors used on every screen part.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

import app.editor.ui.StorageListener;

import adapter.PathAdapter;
import adapter.StorageAdapter;

import java.io.File;
import java.util.ArrayList;

import app.util.DensityUtils;

import app.editor.ui2.TipDialog;

/**
 * 存储路径选择的Activity
 */
public class StorageActivity extends AppCompatActivity implements View.OnClickListener, StorageAdapter.Listener {

    public static final int UNUSED_INDEX   = 0;

    public String                           storagePath       = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    /**
     * Absolute paths of the subdirectories being listed; showPath clears and refills it and then
     * copies it into the adapter's items.
     */
    public ArrayList<String>                subDirs           = new ArrayList<>();

    /**
     * Directories visited, starting with the storage root added in onCreate; historyIndex points
     * into it and starts at 0, the root entry.
     */
    public ArrayList<String>                pathHistory       = new ArrayList<>();
    
    public int                              historyIndex      = 0;

    public TextView                         currentPathView;

    public RecyclerView                     storageList;

    public StorageAdapter                   storageAdapter;

    public ImageView                        returnButton;

    public RecyclerView                     pathScrollList;

    public PathAdapter                      pathAdapter;
    
    public RelativeLayout                   dialogLayout;

    /**
     * whiteModeColor is used for foreground tint and text and whiteColor for backgrounds, both in
     * onCreate and in the colors confirmSelection passes to TipDialog.
     */
    public int                              whiteModeColor;
    public int                              whiteColor;

    /**
     * Replaced in onCreate by the "key_style_type" extra. It is "DEFAULT" when the extra is
     * absent.
     */
    public String                           styleType = "DEFAULT";

    /**
     * 列出当前目录下的子目录
     * 
     * @param directoryPath 目录路径
     * @return List of subdirectories
     */
    public final ArrayList<String> listSubDirectories(String directoryPath) {
        ArrayList<String> ret = new ArrayList<>();
        File f = new File(directoryPath);
        // A path that is not a directory, whether a plain file or one that does not exist, comes
        // back as the single entry of the list.
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            // listFiles returns null when the directory cannot be read, which leaves the result
            // empty.
            if (files != null) {
                for (File file : files) {
                    // Only directories are kept and plain files are skipped; the order is whatever
                    // listFiles returns.
                    if (file.isDirectory() && file.exists()) {
                        ret.add(file.getAbsolutePath());
                    }
                }
            }
        } else {
            ret.add(f.getAbsolutePath());
        }
        return ret;
    }

    /**
     * 显示当前目录下的子目录
     * @param path Directory path
     */
    public final void showPath(String path) {
        if (path == null)
            return;
        // Environment.DIRECTORY_DCIM is "DCIM", so any path shorter than four characters, such as
        // "/sd", is ignored and the list keeps its old contents.
        if (path.length() < Environment.DIRECTORY_DCIM.length())
            return;

        // subDirs is refilled first and then copied into the adapter's own items list, and the
        // adapter is notified only after the copy so the list redraws with the new directory.
        subDirs.clear();
        subDirs.addAll(listSubDirectories(path));
        StorageAdapter adapter = storageAdapter;
        ArrayList<String> items = subDirs;
        if (items != null) {
            adapter.items.clear();
            adapter.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 确认文件保存路径
     */
    public final void confirmSelection() {
        // selectPath is appended to storagePath with a slash, so storagePath "/a" and selectPath
        // "b" give the candidate "/a/b".
        String relativePath = storageAdapter.selectPath;
        String selectedStoragePath = storagePath + "/" + relativePath;
        File selectedStorageFile = new File(selectedStoragePath);
        // The dialog shows the joined path only if it exists as a directory, and storagePath
        // otherwise; a null selectPath becomes the text "null" in the join.
        String dialogPath = selectedStorageFile.isDirectory() ? selectedStoragePath : storagePath;

        int bgColor;
        int textColor;
        if ("WHITE".equals(styleType)) {
            bgColor = whiteColor;
            textColor = whiteModeColor;
        } else {
            bgColor = getResources().getColor(R.color.editor_colorBackground);
            textColor = Color.WHITE;
        }
        // Checked before the dialog is built, so no dialog is created or shown for an activity
        // that is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        TipDialog dialog = new TipDialog(this, bgColor, textColor, "", dialogPath, false, false, "", -1, true);
        final String finalSelectedStoragePath = dialogPath;
        final String finalRelativePath = relativePath;
        dialog.listener = new TipDialog.TipListener(){
            
            @Override
            public void onCancel() {
                // Cancelling finishes without calling setResult, so the caller receives
                // RESULT_CANCELED and no path.
                finish();
            }
            
            @Override
            public void onConfirm() {
                // A non-empty selection returns the path the dialog showed, which is storagePath
                // again when the join was not a directory; an empty or null selection returns
                // storagePath.
                if (!TextUtils.isEmpty(finalRelativePath)) {
                    Intent intent = new Intent();
                    intent.putExtra("storagePath", finalSelectedStoragePath);
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("storagePath", storagePath);
                    setResult(RESULT_OK, intent);
                }
                dialog.dismiss();
                finish();
                // Called right after finish so the closing screen slides out to the right with no
                // enter animation for the screen underneath.
                overridePendingTransition(0, R.anim.editor_slide_right_out);
            }
        };
        dialog.show();
    }

    /**
     * Back press reaches confirmSelection, so leaving this way goes through the dialog's buttons
     * rather than closing at once.
     */
    @Override
    public void onBackPressed() {
        boolean isSelectedPath = storagePath.equals(storagePath);
        if (!isSelectedPath) {
        	pathHistory.remove(historyIndex);
        	historyIndex -= 1;
        	if(historyIndex < 0){
        		historyIndex = 0;
        	}
        	pathScrollList.scrollToPosition(historyIndex);
        	storagePath = pathHistory.get(historyIndex);
        	showPath(storagePath);
            currentPathView.setText(storagePath.replace(storagePath,"/sdcard"));
            pathAdapter.setPath(storagePath);
        }
        if (isSelectedPath) {
            confirmSelection();
        }
    }

    @Override
    public void onClick(View v) {
        // The return button closes without setting a result.
        if (v.getId() == R.id.storage_return) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtils.setStatusBarColor(this,R.color.editor_colorBackground);
        setContentView(R.layout.editor_preference_storage_dialog);
        Intent intent = getIntent();
        if(intent != null){
            // A missing style falls back to "DEFAULT". The white-mode colors are loaded only for "WHITE";
            // otherwise they stay 0.
            styleType = intent.getStringExtra("key_style_type");
            if (styleType == null) {
                styleType = "DEFAULT";
            }
            if("WHITE".equals(styleType)) {
                whiteModeColor = getResources().getColor(R.color.editor_white_mode_color);
                whiteColor = getResources().getColor(R.color.editor_white);
            }
        }
        
        returnButton = findViewById(R.id.storage_return);
        currentPathView = findViewById(R.id.storage_current_path);
        // Replacing the whole path with itself leaves just "/sdcard", so the header shows that
        // label and not the real root path.
        currentPathView.setText(storagePath.replace(storagePath,"/sdcard"));
        ImageView background = findViewById(R.id.storage_background);
        storageList = findViewById(R.id.storage_list);
        dialogLayout = findViewById(R.id.rl_storage_dialog);
        // The root becomes the first history entry, matching historyIndex 0.
        pathHistory.add(storagePath);
        // subDirs is filled before it is handed to StorageAdapter below, so the first list shows
        // the root's subdirectories.
        subDirs.addAll(listSubDirectories(storagePath));
        storageList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        storageAdapter = new StorageAdapter(this, subDirs);
        // Style and tint reach the adapter before setAdapter, so the first rows already draw in
        // the chosen style.
        storageAdapter.styleType = styleType;
        storageAdapter.styleColor = whiteModeColor;
        storageList.setAdapter(storageAdapter);
        storageAdapter.listener = this;
        returnButton.setOnClickListener(this);

        pathScrollList = findViewById(R.id.scroll_path);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The manager is built vertical and then switched to horizontal, so the path row scrolls
        // sideways.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        pathScrollList.setLayoutManager(linearLayoutManager);
        pathAdapter = new PathAdapter();
        pathAdapter.listener = new StorageListener(this);
        pathAdapter.styleType = styleType;
        pathAdapter.styleColor = whiteModeColor;
        pathScrollList.setAdapter(pathAdapter);
        // PathAdapter starts at the root path, matching pathHistory and the directory list.
        pathAdapter.setPath(storagePath);

        // Any style other than "DEFAULT" takes this branch and uses
        // whiteModeColor and whiteColor. Both are 0 unless the style is "WHITE".
        if(!"DEFAULT".equals(styleType)) {
            DensityUtils.setLightStatusBar(this,true);
            returnButton.setColorFilter(whiteModeColor);
            currentPathView.setTextColor(whiteModeColor);
            dialogLayout.setBackgroundColor(whiteColor);
        }
    }

}
