/*
 * Shows the user's custom stickers in a four-column grid inside a popup panel. When the view is
 * created it picks a storage directory and appends "/stickerCustom", then hands that path to
 * StickerLoadTask. The task lists the directory on a background thread, keeps the files whose
 * extension maps to an accepted StickerFormats type, and puts an "add" tile first. onPostExecute
 * then swaps that list into stickerItems and the adapter, so setItemsChecked affects nothing until
 * a load has finished. A picker result with request code 3 opens CutoutDialogFragment on the first
 * selected path.
 */
package app.mivarex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.fenvaro.lib.photos.mivarex.view.StickerRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.StickerCustomAdapter;
import app.callbacks.FragmentHost;
import app.cutout.CutoutDialogFragment;
import model.StickerItem;
import app.util.LastModifiedComparator;
import app.util.StickerFormats;

public class StickerCustomFragment extends PopupPanel implements StickerCustomAdapter.StickerCustomCallback {
    public RequestManager requestManager;
    public StickerCustomAdapter adapter;
    public StickerRecyclerView recyclerView;
    /**
     * Empty until the first load completes; onPostExecute then replaces it with the task's list
     * rather than adding to it.
     */
    public List<StickerItem> stickerItems = new ArrayList<>();
    public FragmentHost host;

    public boolean selectMode = false, editMode = false;
    /**
     * Overwritten from the arguments in onCreate; if the key is missing there, getString yields
     * null, which is not "DEFAULT", so the grid still gets the white background.
     */
    public String styleType = "DEFAULT";
    /**
     * When arguments exist but lack "key_dark_color", Bundle.getInt returns 0 and replaces the
     * Color.BLACK default.
     */
    public int darkColor = Color.BLACK;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying data with request code 3 is handled; any other code or
        // a cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 3) {
                // Only the first selected path is passed to the cutout dialog; any further paths
                // are ignored.
                List<String> paths = data.getStringArrayListExtra("key-select-paths");
                if (paths != null) {
                    CutoutDialogFragment dialogFragment = new CutoutDialogFragment();
                    Bundle args = new Bundle();
                    // The save name "stickerCustom" is the same folder name that onViewCreated
                    // appends to the storage path, so this grid lists saved cutouts on its next
                    // load.
                    args.putInt("SaveType", 3);
                    args.putString("SaveName", "stickerCustom");
                    dialogFragment.setArguments(args);
                    dialogFragment.show(getParentFragmentManager(), "CutoutDialogFragment");
                    dialogFragment.sourcePath = paths.get(0);
                    dialogFragment.callback = new CutoutDialogFragment.Callback() {
                    };
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("groupName");
            // Read here, before the view exists, because onViewCreated copies styleType and
            // darkColor into the adapter.
            styleType = bundle.getString("key_type_style");
            darkColor = bundle.getInt("key_dark_color");
            bundle.getInt("key_bright_color");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ar.selfie.beauty.camera.R.layout.sticker_fragment_custon_layout, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_custom_recycler);

        Activity activity = getActivity();
        if (activity != null) {
            // host stays null when the activity does not implement FragmentHost.
            if (activity instanceof FragmentHost) {
                this.host = (FragmentHost) activity;
            }
        }

        requestManager = Glide.with(this);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(manager);
        adapter = new StickerCustomAdapter(getActivity(), requestManager);
        recyclerView.setAdapter(adapter);
        // The adapter reports item events back to this fragment through
        // StickerCustomAdapter.StickerCustomCallback.
        adapter.callback = this;
        adapter.styleType = styleType;
        adapter.darkColor = darkColor;
        recyclerView.setOnTouchListener(new PanelTouchListener(this));

        // Prefer the external pictures directory, fall back to internal files
        Context context = getActivity();
        String storagePath = null;
        if (context != null) {
            try {
                // External storage is tried when it is mounted or is not removable;
                // getExternalFilesDir can still return null, which leaves storagePath null.
                if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                    File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    if (externalFilesDir != null) {
                        if (externalFilesDir.exists()) {
                            storagePath = externalFilesDir.getPath();
                        } else {
                            try {
                                // If mkdirs fails, storagePath stays null and the internal files
                                // directory below is used instead.
                                if (externalFilesDir.mkdirs()) {
                                    storagePath = externalFilesDir.getPath();
                                }
                            } catch (SecurityException e) {
                                Log.e("ShopUtils", "SecurityException  " + e.getMessage());
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                Log.e("ShopUtils", "NullPointerException " + e.getMessage());
            }
            if (storagePath == null) {
                storagePath = context.getFilesDir().getPath();
            }
        }
        // With no activity, storagePath is still null and string concatenation gives
        // "null/stickerCustom", which the task then lists like any other path.
        String customPath = storagePath + "/stickerCustom";
        StickerLoadTask task = new StickerLoadTask();
        task.execute(customPath + "");

        // Any style other than "DEFAULT", null included, gets the white sticker background colour.
        if (!"DEFAULT".equals(styleType)) {
            int bgColor = getResources().getColor(ar.selfie.beauty.camera.R.color.sticker_default_white_bg);
            recyclerView.setBackgroundColor(bgColor);
        }
    }

    /**
     * Builds the grid's item list off the main thread from the directory path given as the single
     * execute argument, and hands the result to the adapter on the main thread.
     */
    public class StickerLoadTask extends AsyncTask<String, Integer, List<StickerItem>> {

        @Override
        protected List<StickerItem> doInBackground(String... strings) {
            // A fresh list is built on each load, so a reload never duplicates entries.
            List<StickerItem> stickerItems = new ArrayList<>();

            // An empty path skips the listing, but the add tile below is still returned.
            if (!TextUtils.isEmpty(strings[0])) {
                StickerItem stickerItem;
                File customFile = new File(strings[0]);
                List<File> files = new ArrayList<>();
                if (customFile.exists()) {
                    File[] subFiles = customFile.listFiles();
                    // listFiles returns null when the path is not a directory or cannot be read;
                    // an empty or missing folder leaves only the add tile.
                    if (subFiles != null && subFiles.length > 0) {
                        for (File subFile : subFiles) {
                            files.add(subFile);
                        }

                        // Display order is whatever LastModifiedComparator defines; files are
                        // sorted before filtering, so the filtered items keep that order.
                        Collections.sort(files, new LastModifiedComparator());

                        for (File item : files) {
                            // Zero-length files are skipped so that half-written or empty images
                            // never show up as stickers.
                            if (item != null && item.exists() && item.length() > 0) {
                                String uri = item.getPath();
                                // The extension is the text after the last dot in the full path,
                                // upper-cased for lookup; for example "/x/a.png" looks up "PNG",
                                // and a name with no dot gets no type and is skipped.
                                int dotIndex = uri.lastIndexOf(".");
                                StickerFormats.FileType fileType;
                                if (dotIndex < 0) {
                                    fileType = null;
                                } else {
                                    fileType = StickerFormats.fileTypes.get(uri.substring(dotIndex + 1).toUpperCase());
                                }
                                // only file types 31..35 are accepted as stickers
                                boolean isSupported = fileType != null && fileType.type >= 31 && fileType.type <= 35;
                                if (isSupported) {
                                    stickerItem = new StickerItem();
                                    stickerItem.url = item.getPath();
                                    stickerItem.checked = false;
                                    stickerItems.add(stickerItem);
                                }
                            }
                        }
                    }
                }
            }

            // The add tile has a drawable resource instead of a url and is always at index 0, even
            // when no sticker files were found.
            StickerItem item = new StickerItem();
            item.res = ar.selfie.beauty.camera.R.mipmap.sticker_add;
            item.checked = false;
            stickerItems.add(0, item);

            // onPostExecute stores this list as the fragment's stickerItems, so the adapter and
            // setItemsChecked work on the same items.
            return stickerItems;
        }

        @Override
        protected void onPostExecute(List<StickerItem> ret) {
            super.onPostExecute(ret);
            // doInBackground always returns a list, so this check only guards the null case.
            if (ret != null) {
                stickerItems = ret;
                adapter.setItems(ret);
            }
        }
    }

    /**
     * Sets the flag on every item, the add tile included, and does not notify the adapter itself.
     */
    public final void setItemsChecked(boolean checked) {
        if (stickerItems != null) {
            for (StickerItem item : stickerItems) {
                item.checked = checked;
            }
        }
    }
}
