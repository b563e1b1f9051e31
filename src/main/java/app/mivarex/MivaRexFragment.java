/*
 * Shows the sticker shop: a list of every StickerGroup row ordered by shopPosition, with an
 * optional toolbar and, when a stored flag asks for it, a modal update dialog. newInstance packs
 * the background type and toolbar flag into arguments, and onCreate reads them back. onAttach
 * reads the "needUpdate" preference before onViewCreated uses it. onCreateView picks one of two
 * layouts by background type. onViewCreated wires the toolbar, the adapter, a width-based layout
 * manager, a Room live query observed on the view lifecycle, and the dialog, which onDestroyView
 * dismisses and releases.
 */
package app.mivarex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

import adapter.StickerResultCallback;
import adapter.MivaRexAdapter;
import app.sticker.database.ShopGroupsQuery;
import androidx.room.RoomSQLiteQuery;
import app.sticker.database.StickerDaoImpl;
import app.sticker.database.StickerViewModel;
import app.holder.AdConfig;
import app.holder.Provider;
import model.StickerGroup;

public class MivaRexFragment extends Fragment {
    /**
     * Picks the layout and is also handed to the adapter; 0 gives the white layout, 1 the black
     * one, and any other value leaves the fragment without a view.
     */
    public int backgroundType;
    /**
     * Defaults to true, but onCreate overwrites it whenever arguments exist; getBoolean without a
     * default yields false if that key is missing from a present Bundle.
     */
    public boolean showToolbar = true;
    /**
     * Loaded from shared preferences in onAttach, which runs before onViewCreated, so the dialog
     * decision there sees the stored value.
     */
    public boolean needUpdate;
    /**
     * Kept only so onDestroyView can dismiss the dialog together with the view that created it.
     */
    private AlertDialog updateDialog;

    /**
     * The keys written here must match the ones onCreate reads; keeping them in the arguments
     * Bundle lets them survive the framework recreating the fragment.
     */
    public static MivaRexFragment newInstance(int type, boolean showToolbar) {
        MivaRexFragment fragment = new MivaRexFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", type);
        args.putBoolean("key-need-toolbar", showToolbar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Preferences file named after the package; the flag defaults to false, so a missing entry
        // means no update dialog.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        needUpdate = preferences.getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the field defaults stay: background 0 (white layout) and toolbar
            // shown.
            backgroundType = arguments.getInt("key-background-type", 0);
            showToolbar = arguments.getBoolean("key-need-toolbar");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null for any other type means the fragment has no view, so onViewCreated is
        // not called for it.
        if (backgroundType == 0) {
            return inflater.inflate(ar.selfie.beauty.camera.R.layout.sticker_fragment_shop_layout_white_bg, container, false);
        } else if (backgroundType == 1) {
            return inflater.inflate(ar.selfie.beauty.camera.R.layout.sticker_fragment_shop_layout_black_bg, container, false);
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before super tears down the view, and the reference is cleared
        // so a recreated view does not see a stale dialog.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both layouts must contain these ids, since the results are used without null checks.
        RecyclerView shopList = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_shop_list);
        Toolbar toolbar = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_shop_toolbar);
        toolbar.setTitle(ar.selfie.beauty.camera.R.string.sticker_shop);
        // Navigation finishes the whole host activity rather than popping the fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        // GONE rather than INVISIBLE, so the hidden toolbar takes no space.
        if (!showToolbar) {
            toolbar.setVisibility(View.GONE);
        }

        final AppCompatTextView tipsText = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_shop_tips);
        Activity activity = getActivity();
        // Glide is bound to this fragment, so image requests follow its lifecycle.
        final RequestManager glideRequest = Glide.with(this);
        final MivaRexAdapter adapter = new MivaRexAdapter(getContext(), glideRequest);
        // The result callback is only assigned when the host activity implements
        // StickerResultCallback.
        if (activity instanceof StickerResultCallback) {
            adapter.callback = (StickerResultCallback) activity;
        }
        adapter.backgroundType = backgroundType;
        shopList.setAdapter(adapter);
        Context context = getContext();
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // Chosen by raw pixel width of the default display: a 2560 px wide screen gets a
            // two-column grid, a 1080 px one a single vertical list. With no context no layout
            // manager is set.
            if (width > 1920) {
                GridLayoutManager manager = new GridLayoutManager(context, 2);
                shopList.setLayoutManager(manager);
            } else {
                LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                shopList.setLayoutManager(manager);
            }
        }

        if (activity != null) {
            // The factory's create builds a new StickerViewModel each time instead of reusing one
            // from a ViewModelStore.
            ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
            StickerViewModel stickerViewModel = factory.create(StickerViewModel.class);
            StickerDaoImpl dao = (StickerDaoImpl) stickerViewModel.getDatabase();
            // Query with no bind arguments; createLiveData re-runs it through ShopGroupsQuery each
            // time the StickerGroup table is invalidated, and observing on the view lifecycle
            // owner stops delivery after onDestroyView.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup ORDER BY shopPosition", 0);
            dao.__db.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false, new ShopGroupsQuery(dao, query)).observe(getViewLifecycleOwner(), new Observer<List<StickerGroup>>() {
                @Override
                public void onChanged(List<StickerGroup> stickerGroups) {
                    // An empty result only shows the tips text and keeps the adapter's previous
                    // items; a non-empty one replaces the whole list and redraws every row.
                    if (stickerGroups != null) {
                        if (stickerGroups.size() == 0) {
                            tipsText.setVisibility(View.VISIBLE);
                        } else {
                            tipsText.setVisibility(View.GONE);
                            adapter.items = stickerGroups;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        // 添加一个更新
        if (needUpdate) {
            // The dialog needs the flag, a Provider instance, its stored AdConfig and a context;
            // if any is missing it is skipped silently.
            Provider provider = Provider.getInstance();
            if (provider != null) {
                AdConfig config = provider.getStore();
                if (config != null && context != null) {
                    // Inflated with a null parent because the dialog window supplies the
                    // container.
                    View layout = LayoutInflater.from(context).inflate(ar.selfie.beauty.camera.R.layout.sticker_dialog_update_app, null);
                    AppCompatImageView iconImage = layout.findViewById(ar.selfie.beauty.camera.R.id.sticker_shop_update_icon);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Non-cancelable, so back presses and outside taps do not close it; only the
                    // cancel button does.
                    builder.setCancelable(false);
                    builder.setTitle(null);
                    AlertDialog dialog = builder.create();
                    updateDialog = dialog;
                    // show() runs before setContentView on the delegate and before sizing, so the
                    // custom layout and size are applied to a window that has already been
                    // created.
                    dialog.show();
                    dialog.getDelegate().setContentView(layout);
                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    manager.getDefaultDisplay().getMetrics(metrics);
                    int width = metrics.widthPixels;
                    int height = metrics.heightPixels;
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams windowParams = window.getAttributes();
                    window.setGravity(Gravity.CENTER);
                    // Sized to 90% of screen width and 30% of height: on a 1080 by 1920 display
                    // that is 972 by 576 pixels, centred.
                    windowParams.width = (int) (width * 0.9);
                    windowParams.height = (int) (height * 0.3);
                    dialog.getWindow().setAttributes(windowParams);

                    // 取消
                    layout.findViewById(ar.selfie.beauty.camera.R.id.sticker_shop_update_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dismissed dialog stays referenced in updateDialog until
                            // onDestroyView clears it.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });

                    // 确认
                    layout.findViewById(ar.selfie.beauty.camera.R.id.sticker_shop_update).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        }
    }
}
