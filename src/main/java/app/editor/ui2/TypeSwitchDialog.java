/*
 * Drop-down panel that lets the user move the current photo set between the collage, free, poster
 * and splicing editor layouts. The constructor copies the caller's images and settings and derives
 * a theme name and tint from the background mode. onCreate then builds a full-screen, top-anchored
 * window, routes every row and icon to this class's onClick, marks the active layout and starts
 * three 500 ms animators. A tap on a different layout fills a PhotoEditor.Builder from the stored
 * settings, launches it, dismisses the dialog and finishes the host activity; a tap on the active
 * layout or on the backdrop only closes the panel. Free and poster switches must first pass
 * DensityUtils.canSwitch.
 */
package app.editor.ui2;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.editor.EditorActions;

import ar.selfie.beauty.camera.R;

import com.fenvaro.lib.photos.editor.PhotoEditor;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

/**
 * Every public field is state read later by onClick or onCreate. The constructor must run before
 * onCreate, because inflater, themeName and tintColor are set there.
 */
public class TypeSwitchDialog extends Dialog implements View.OnClickListener {
    public View rootView;
    /**
     * Black unless the background mode is WHITE. onCreate applies it to icons and labels only when
     * themeName is not DEFAULT, which means only in the WHITE case.
     */
    public int tintColor = Color.BLACK;
    /**
     * The dialog's own list, refilled from the constructor argument, so later changes to the
     * caller's list are not seen here. Each new builder receives it as imageUris.
     */
    public ArrayList<Uri> uris = new ArrayList<>();
    public Activity activity;
    public LayoutInflater inflater;
    /**
     * Forwarded as the builder's functionType. The value collageSplicing also changes how the free
     * and poster indicators are shown in onCreate.
     */
    public String editorMode = "photoEditor";
    public String tag;
    public String saveDir;
    public String displayName;
    public String folderName;
    public String titleText;
    public String outputDir;
    /**
     * The constructor always overwrites this with WHITE or DEFAULT. onCreate compares it against
     * DEFAULT to choose between plain and white styling.
     */
    public String themeName = "Default";

    public AppCompatImageView collageButton;
    public AppCompatImageView posterButton;
    public AppCompatImageView freeButton;
    public LinearLayout collageLayout;
    public LinearLayout freeLayout;
    public LinearLayout parentLayout;
    public LinearLayout switchLayout;
    public LinearLayout posterLayout;
    public LinearLayout splicingLayout;
    /**
     * Layout currently open in the editor. Tapping the matching option only dismisses, and
     * onCreate uses this value to pick which indicator icon is visible.
     */
    public EditorActions.LayoutMode editorType;
    /**
     * Icon outside the dialog whose rotation is reset to 0 when the panel closes through the
     * backdrop or a refused switch; it may be null.
     */
    public AppCompatImageView anchorView;
    /**
     * Optional. Whatever is assigned must also implement PhotoEditorActivity.OnTypeSwitchListener,
     * because onClick casts it before calling onSwitch.
     */
    public SwitchListener switchListener;
    /**
     * Passed through unchanged to canSwitch and to the builder; -1 is only the value before the
     * constructor assigns it.
     */
    public int limit = -1;
    public AppCompatImageView posterIcon, collageIcon, freeIcon, splicingIcon;
    public AppCompatTextView posterText, collageText, freeText, splicingText;
    public AppCompatImageView splicingButton;
    public boolean keepOriginal = false;

    /**
     * Stores every setting needed for a later relaunch. backgroundMode itself is not kept; it is
     * reduced to themeName and tintColor. The anchor view is held by reference.
     */
    public TypeSwitchDialog(Activity activity, List<Uri> uris, EditorActions.LayoutMode editorType,
                            AppCompatImageView anchorView, EditorActions.BackgroundMode backgroundMode,
                            String editorMode, String folderName, String titleText,
                            String displayName, String saveDir, String outputDir, int limit, final String tag, boolean keepOriginal) {
        super(activity, R.style.EditorThemeDialog);
        this.activity = activity;
        this.editorMode = editorMode;
        this.folderName = folderName;
        this.titleText = titleText;
        this.tag = tag;
        this.displayName = displayName;
        this.saveDir = saveDir;
        this.outputDir = outputDir;
        this.limit = limit;
        this.keepOriginal = keepOriginal;
        // Clearing first keeps the list exactly equal to the argument; a null uris argument makes
        // addAll throw here.
        this.uris.clear();
        this.uris.addAll(uris);
        this.editorType = editorType;
        this.anchorView = anchorView;
        // Both checks test the same mode. WHITE maps to themeName WHITE plus the resource tint;
        // anything else, including null, maps to DEFAULT and leaves the black tint in place.
        if (backgroundMode == EditorActions.BackgroundMode.WHITE) {
            themeName = "WHITE";
        } else {
            themeName = "DEFAULT";
        }
        if (backgroundMode == EditorActions.BackgroundMode.WHITE) {
            tintColor = activity.getResources().getColor(R.color.editor_white_mode_color);
        }
        // Created here so that onCreate can inflate the panel layout from the activity's context.
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Dispatches on the clicked view's id, and each layout option can be reached from both its
     * icon button and its row layout. Switching to a different layout notifies the listener,
     * launches a new editor and finishes the host activity. Choosing the same layout, or having a
     * null activity or uri list, only dismisses.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Collage is not gated by canSwitch. It also sends the builder a null editorType instead
        // of a layout name, unlike the other three branches.
        if (i == R.id.editor_type_switch_collage || i == R.id.ll_type_switch_collage) {
            if (activity != null && uris != null) {
                if (editorType != EditorActions.LayoutMode.Collage) {
                    // The listener is told about the switch before the new editor is launched.
                    if (switchListener != null) {
                        ((PhotoEditorActivity.OnTypeSwitchListener) switchListener).onSwitch();
                    }
                    ArrayList<String> newList = new ArrayList<>();
                    // Reopen the editor in the chosen mode, then close the current one
                    PhotoEditor.Builder builder = new PhotoEditor.Builder(activity);
                    // These are fresh-start values: no preselected image, no result callback or
                    // request code, and share, ad and rate options turned on. Only the image list,
                    // mode, folder, titles, save directory, limit, tag and theme carry over from
                    // this editor.
                    builder.selectPosition = -1;
                    builder.imageUris = this.uris;
                    builder.selectedPaths = null;
                    builder.enableEdit = true;
                    builder.editorResult = null;
                    builder.editorType = null;
                    builder.editorStyle = themeName;
                    builder.singleMode = false;
                    builder.functionType = editorMode;
                    builder.folderName = folderName;
                    builder.titleText = titleText;
                    builder.savePath = null;
                    builder.saveDir = saveDir;
                    builder.showWatermark = false;
                    builder.displayName = displayName;
                    builder.limit = limit;
                    builder.tag = tag;
                    builder.showShare = true;
                    builder.autoSave = false;
                    builder.returnResult = false;
                    builder.requestCode = -1;
                    builder.stickerPath = null;
                    builder.filterName = null;
                    builder.showAd = true;
                    builder.showRate = true;
                    builder.fromWidget = false;
                    builder.callback = null;
                    // The order matters. The new editor is started from this still-running
                    // activity, and the dialog is dismissed while its owner is alive, so its
                    // window is not left attached to a finished activity. Only then is the
                    // activity finished.
                    builder.launch();
                    dismiss();
                    activity.finish();
                } else {
                    dismiss();
                }
            } else {
                dismiss();
            }
        } else if (i == R.id.editor_type_switch_free || i == R.id.ll_type_switch_free) {
            // Free asks DensityUtils.canSwitch first, passing every stored setting plus the target
            // name "Free". When it returns false, nothing is launched and the panel closes with
            // the anchor reset.
            if (DensityUtils.canSwitch(activity, editorMode, folderName, titleText, displayName, saveDir, uris, outputDir, limit, "Free", tag, keepOriginal)) {
                if (activity != null && uris != null) {
                    if (editorType != EditorActions.LayoutMode.Free) {
                        if (switchListener != null) {
                            ((PhotoEditorActivity.OnTypeSwitchListener) switchListener).onSwitch();
                        }
                        ArrayList<String> newList = new ArrayList<>();
                        // Reopen the editor in the chosen mode, then close the current one
                        PhotoEditor.Builder builder = new PhotoEditor.Builder(activity);
                        builder.selectPosition = -1;
                        builder.imageUris = this.uris;
                        builder.selectedPaths = null;
                        builder.enableEdit = true;
                        builder.editorResult = null;
                        // Unlike the collage branch, the target layout is named explicitly.
                        builder.editorType = "Free";
                        builder.editorStyle = themeName;
                        builder.singleMode = false;
                        builder.functionType = editorMode;
                        builder.folderName = folderName;
                        builder.titleText = titleText;
                        builder.savePath = null;
                        builder.saveDir = saveDir;
                        builder.showWatermark = false;
                        builder.displayName = displayName;
                        builder.limit = limit;
                        builder.tag = tag;
                        builder.showShare = true;
                        builder.autoSave = false;
                        builder.returnResult = false;
                        builder.requestCode = -1;
                        builder.stickerPath = null;
                        builder.filterName = null;
                        builder.showAd = true;
                        builder.showRate = true;
                        builder.fromWidget = false;
                        builder.callback = null;
                        builder.launch();
                        dismiss();
                        activity.finish();
                    } else {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            } else {
                // Refused switch: the anchor's rotation is undone before closing.
                if (anchorView != null) {
                    anchorView.setRotation(0);
                }
                dismiss();
            }
        } else if (i == R.id.ll_type_switch_parent || i == R.id.ll_type_switch) {
            if (anchorView != null) {
                anchorView.setRotation(0);
            }
            dismiss();
        } else if (i == R.id.ll_type_switch_poster || i == R.id.editor_type_switch_poster) {
            // Same gate as the free branch, with "Poster" as the target name.
            if (DensityUtils.canSwitch(activity, editorMode, folderName, titleText, displayName, saveDir, uris, outputDir, limit, "Poster", tag, keepOriginal)) {
                if (activity != null && uris != null) {
                    if (editorType != EditorActions.LayoutMode.Poster) {
                        if (switchListener != null) {
                            ((PhotoEditorActivity.OnTypeSwitchListener) switchListener).onSwitch();
                        }
                        ArrayList<String> newList = new ArrayList<>();
                        // Reopen the editor in the chosen mode, then close the current one
                        PhotoEditor.Builder builder = new PhotoEditor.Builder(activity);
                        builder.selectPosition = -1;
                        builder.imageUris = this.uris;
                        builder.selectedPaths = null;
                        builder.enableEdit = true;
                        builder.editorResult = null;
                        builder.editorType = "Poster";
                        builder.editorStyle = themeName;
                        builder.singleMode = false;
                        builder.functionType = editorMode;
                        builder.folderName = folderName;
                        builder.titleText = titleText;
                        builder.savePath = null;
                        builder.saveDir = saveDir;
                        builder.showWatermark = false;
                        builder.displayName = displayName;
                        builder.limit = limit;
                        builder.tag = tag;
                        builder.showShare = true;
                        builder.autoSave = false;
                        builder.returnResult = false;
                        builder.requestCode = -1;
                        builder.stickerPath = null;
                        builder.filterName = null;
                        builder.showAd = true;
                        builder.showRate = true;
                        builder.fromWidget = false;
                        builder.callback = null;
                        builder.launch();
                        dismiss();
                        activity.finish();
                    } else {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            } else {
                if (anchorView != null) {
                    anchorView.setRotation(0);
                }
                dismiss();
            }
        } else if (i == R.id.ll_type_switch_splicing || i == R.id.editor_type_switch_splicing) {
            if (activity != null && uris != null) {
                if (editorType != EditorActions.LayoutMode.Splicing) {
                    if (switchListener != null) {
                        ((PhotoEditorActivity.OnTypeSwitchListener) switchListener).onSwitch();
                    }
                    ArrayList<String> newList = new ArrayList<>();
                    // Reopen the editor in the chosen mode, then close the current one
                    PhotoEditor.Builder builder = new PhotoEditor.Builder(activity);
                    builder.selectPosition = -1;
                    builder.imageUris = this.uris;
                    builder.selectedPaths = null;
                    builder.enableEdit = true;
                    builder.editorResult = null;
                    builder.editorType = "Splicing";
                    builder.editorStyle = themeName;
                    builder.singleMode = false;
                    builder.functionType = editorMode;
                    builder.folderName = folderName;
                    builder.titleText = titleText;
                    builder.savePath = null;
                    builder.saveDir = saveDir;
                    builder.showWatermark = false;
                    builder.displayName = displayName;
                    builder.limit = limit;
                    builder.tag = tag;
                    builder.showShare = true;
                    builder.autoSave = false;
                    builder.returnResult = false;
                    builder.requestCode = -1;
                    builder.stickerPath = null;
                    builder.filterName = null;
                    builder.showAd = true;
                    builder.showRate = true;
                    builder.fromWidget = false;
                    builder.callback = null;
                    builder.launch();
                    dismiss();
                    activity.finish();
                } else {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
    }

    /**
     * Builds the window and wires the views. It relies on the constructor having already set
     * activity, inflater, themeName and tintColor.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root layout's own layout params are dropped, and the
        // window size set below decides the panel's extent.
        rootView = inflater.inflate(R.layout.editor_popup_type_switch, null);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = activity.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // The window takes the full display size, for example 1080x2340 on such a screen. With
        // zero decor padding and gravity TOP, the panel starts at the top edge.
        lp.width = d.widthPixels;
        lp.height = d.heightPixels;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        // A transparent window background (color 0) means only the inflated layout and the dim
        // animation are visible. The fullscreen flag hides the status bar while the panel is open.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        collageButton = (AppCompatImageView) rootView.findViewById(R.id.editor_type_switch_collage);
        freeButton = (AppCompatImageView) rootView.findViewById(R.id.editor_type_switch_free);
        collageLayout = (LinearLayout) rootView.findViewById(R.id.ll_type_switch_collage);
        freeLayout = (LinearLayout) rootView.findViewById(R.id.ll_type_switch_free);
        switchLayout = (LinearLayout) rootView.findViewById(R.id.ll_type_switch);
        parentLayout = (LinearLayout) rootView.findViewById(R.id.ll_type_switch_parent);
        posterLayout = (LinearLayout) rootView.findViewById(R.id.ll_type_switch_poster);
        splicingLayout = (LinearLayout) rootView.findViewById(R.id.ll_type_switch_splicing);
        posterButton = (AppCompatImageView) rootView.findViewById(R.id.editor_type_switch_poster);
        collageIcon = (AppCompatImageView) rootView.findViewById(R.id.iv_type_switch_collage);
        collageText = (AppCompatTextView) rootView.findViewById(R.id.tv_type_switch_collage);
        freeIcon = (AppCompatImageView) rootView.findViewById(R.id.iv_type_switch_free);
        freeText = (AppCompatTextView) rootView.findViewById(R.id.tv_type_switch_free);
        posterIcon = (AppCompatImageView) rootView.findViewById(R.id.iv_type_switch_poster);
        posterText = (AppCompatTextView) rootView.findViewById(R.id.tv_type_switch_poster);
        splicingIcon = (AppCompatImageView) rootView.findViewById(R.id.iv_type_switch_splicing);
        splicingText = (AppCompatTextView) rootView.findViewById(R.id.tv_type_switch_splicing);
        splicingButton = (AppCompatImageView) rootView.findViewById(R.id.editor_type_switch_splicing);
        // Every option routes back into onClick, which tells the views apart by id.
        parentLayout.setOnClickListener(this);
        collageButton.setOnClickListener(this);
        freeButton.setOnClickListener(this);
        posterButton.setOnClickListener(this);
        collageLayout.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        posterLayout.setOnClickListener(this);
        splicingLayout.setOnClickListener(this);
        // Exactly one of the four indicator buttons is made visible for the current layout.
        // INVISIBLE rather than GONE keeps the space of the others. With a null editorType, the
        // layout's own visibility stays.
        if (editorType != null) {
            if (editorType == EditorActions.LayoutMode.Free) {
                freeButton.setVisibility(View.VISIBLE);
                collageButton.setVisibility(View.INVISIBLE);
                posterButton.setVisibility(View.INVISIBLE);
                splicingButton.setVisibility(View.INVISIBLE);
            } else if (editorType == EditorActions.LayoutMode.Collage) {
                freeButton.setVisibility(View.INVISIBLE);
                collageButton.setVisibility(View.VISIBLE);
                posterButton.setVisibility(View.INVISIBLE);
                splicingButton.setVisibility(View.INVISIBLE);
            } else if (editorType == EditorActions.LayoutMode.Poster) {
                freeButton.setVisibility(View.INVISIBLE);
                collageButton.setVisibility(View.INVISIBLE);
                posterButton.setVisibility(View.VISIBLE);
                splicingButton.setVisibility(View.INVISIBLE);
            } else if (editorType == EditorActions.LayoutMode.Splicing) {
                freeButton.setVisibility(View.INVISIBLE);
                collageButton.setVisibility(View.INVISIBLE);
                posterButton.setVisibility(View.INVISIBLE);
                splicingButton.setVisibility(View.VISIBLE);
            }
        }
        // The slide value runs from -height to 0. With a height of 300 px, for example, it goes
        // -300, then -150 at mid-duration, then 0. Alpha goes from 0 to 1 and the dark value from
        // 0 to 0.90. All three animators share 500 ms and start together, so they finish at the
        // same moment.
        int height = activity.getResources().getDimensionPixelOffset(R.dimen.editor_popup_type_height);
        final ValueAnimator translationY = ValueAnimator.ofFloat(-height, 0);
        translationY.addUpdateListener(new PanelSlideListener(this, height, true));
        translationY.addListener(new PanelAnimatorAdapter(this));
        final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1f);
        alphaAnimator.addUpdateListener(new AlphaUpdateListener(this));
        final ValueAnimator darkAnimation = ValueAnimator.ofFloat(0, .90f);
        darkAnimation.addUpdateListener(new FadeAnimationListener(this, true));
        translationY.setDuration(500);
        alphaAnimator.setDuration(500);
        darkAnimation.setDuration(500);
        translationY.start();
        alphaAnimator.start();
        darkAnimation.start();
        // Only the WHITE theme reaches here, so every row gets the white ripple background and the
        // resource tint on its icon and label.
        if (!themeName.equals("DEFAULT")) {
            collageLayout.setBackground(getContext().getResources().getDrawable(R.drawable.editor_ripple_bg_white));
            freeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.editor_ripple_bg_white));
            posterLayout.setBackground(getContext().getResources().getDrawable(R.drawable.editor_ripple_bg_white));
            splicingLayout.setBackground(getContext().getResources().getDrawable(R.drawable.editor_ripple_bg_white));
            collageIcon.setColorFilter(tintColor);
            collageText.setTextColor(tintColor);
            freeIcon.setColorFilter(tintColor);
            freeText.setTextColor(tintColor);
            posterIcon.setColorFilter(tintColor);
            posterText.setTextColor(tintColor);
            splicingIcon.setColorFilter(tintColor);
            splicingText.setTextColor(tintColor);
        }
        // In collageSplicing mode this overrides the poster and free indicator visibility set
        // above. When DensityUtils.isUnlocked holds for the folder, both disappear entirely;
        // otherwise both show the ic_ad image.
        if ("collageSplicing".equals(editorMode)) {
            if (DensityUtils.isUnlocked(activity, folderName)) {
                posterButton.setVisibility(View.GONE);
                freeButton.setVisibility(View.GONE);
            } else {
                posterButton.setImageResource(R.mipmap.ic_ad);
                freeButton.setImageResource(R.mipmap.ic_ad);
                posterButton.setVisibility(View.VISIBLE);
                freeButton.setVisibility(View.VISIBLE);
            }
            // The indicator tint follows the theme: white on the DEFAULT background, black on
            // WHITE.
            if (themeName.equals("DEFAULT")) {
                posterButton.setColorFilter(Color.WHITE);
                freeButton.setColorFilter(Color.WHITE);
            } else {
                posterButton.setColorFilter(Color.BLACK);
                freeButton.setColorFilter(Color.BLACK);
            }
        }
    }

    @Override
    public void
    onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Marker type with no methods; see switchListener for the cast that onClick performs on it.
     */
    public interface SwitchListener {

    }
}
