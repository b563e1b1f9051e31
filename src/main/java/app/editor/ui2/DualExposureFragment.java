/*
 * Runs the double-exposure tool: the user picks a second picture, sees previews of it blended over
 * a base bitmap in seven modes, masks it with an eraser or brush, and either commits or discards
 * it. ExposureLoadTask builds the preview items off the main thread, and its completion pushes the
 * chosen item and filterParams to the canvas tool. Picking a picture adds a DualExposureLayer to
 * the host canvas. OK turns that layer's geometry into an ExposureFilter step and closes the
 * fragment one second later through DualExposureHandler. Cancel, or destroying the view before
 * either button, restores the host's sticker list and removes the layer.
 */
package app.editor.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;
import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.photos.imagefilters.ExposureFilter;
import com.fenvaro.photos.imagefilters.CropImageFilter.CutoutFilter;
import app.bitmap.PooledBitmap;
import app.callbacks.RefreshCallback;
import app.editor.DualExposureCallback;
import app.editor.EditorActions;
import app.editor.FilterListProvider;
import app.editor.render.DualExposureLayer;
import app.editor.render.SingleImageView;
import app.editor.result.CropCore;
import app.editor.result.EditResult;
import app.editor.result.Layer;
import app.editor.result.LayerStack;
import app.element.DualExposureElement;
import model.ExposureItem;
import app.holder.AdConfig;
import app.holder.Provider;
import model.Sticker;
import app.operation.EditOperation;
import app.sticker.StickerData;
import app.sticker.StickerTask;
import app.util.ClassFilterPair;
import editor.adapters.DualExposureAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 @brief 二次曝光
 */
public class DualExposureFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DualExposureAdapter.DualExposureListener, SeekBar.OnSeekBarChangeListener {

    public ConstraintLayout mainLayout;
    public RecyclerView filterList;
    public AppCompatImageView dualExposureTab;
    public AppCompatImageView adjustTab;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton okButton;

    public RadioGroup modeGroup;
    public AppCompatRadioButton eraserRadio;
    public AppCompatRadioButton drawRadio;
    public AppCompatRadioButton resetRadio;
    public AppCompatSeekBar strengthSeekBar;
    public AppCompatTextView strengthValue;
    public AppCompatImageView replaceImage;
    public AppCompatTextView replaceTitle;
    public View coverView;
    public ProgressBar progressBar;
    public LottieAnimationView lottieView;
    public AppCompatTextView tipView;
    public View replaceCover;
    public LinearLayout adjustPanel;
    public AppCompatTextView strengthLabel;
    public AppCompatTextView titleView;

    /**
     * Base image drawn under every preview; ExposureLoadTask only builds previews when both this
     * and replacementBitmap are non-null.
     */
    public Bitmap sourceBitmap;
    public String selectedPath;
    /**
     * Thumbnail of the picked picture, loaded by Glide at itemSize square with rounded corners; it
     * stays at its previous value if a later load fails.
     */
    public Bitmap replacementBitmap;

    public DualExposureHandler uiHandler;
    public EditorActions host;
    public DualExposureCallback editorCallback;
    /**
     * Display names for the blend modes, indexed in step with blendModes, so both arrays must keep
     * the same length and order.
     */
    public String[] modeNames;

    public int itemSize;
    public com.bumptech.glide.RequestBuilder<Bitmap> thumbRequest;
    public com.bumptech.glide.request.RequestOptions thumbOptions;
    public DualExposureAdapter adapter;

    /**
     * Preview list rebuilt on each ExposureLoadTask run and then copied into the adapter's own
     * item list.
     */
    public List<ExposureItem> exposureItems = new ArrayList<>();
    /**
     * Blend alpha in 0..255; 204 matches seek bar progress 80, since 80 * 255 / 100 = 204.
     */
    public int strength = 204; // 80%
    /**
     * Brush mode written to the element's pathEnabled: 1 for the eraser, 2 for the draw button.
     */
    public int mode = 1;
    /**
     * Index into exposureItems used to pick selectedItem; it must stay within 0..6.
     */
    public int selectedIndex = 0;
    public ExposureItem selectedItem;
    public ExposureFilter.ExposureParams filterParams = new ExposureFilter.ExposureParams();
    /**
     * Set by OK and Cancel so that onDestroyView does not roll back a second time.
     */
    public boolean finished = false;

    /**
     * Shared paint for drawing previews; its alpha stays at 230 and its xfermode is replaced for
     * each item.
     */
    public Paint paint;
    public int radius = 0;
    public EditorActions.BackgroundMode themeMode = EditorActions.BackgroundMode.DEFAULT;
    public int accentColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    /**
     * Index 0 is null, so that preview is drawn with the paint's default source-over blending; the
     * other entries match modeNames one for one.
     */
    public Xfermode[] blendModes = new Xfermode[]{
            null,
            new PorterDuffXfermode(PorterDuff.Mode.SCREEN),
            new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
            new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
            new PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
            new PorterDuffXfermode(PorterDuff.Mode.ADD),
            new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY),
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_dual_exposure, container, false);
    }

    /**
     * Binds views and listeners, then sets the initial tab, strength and enabled state from fields
     * that onCreate has already filled.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.filterList = view.findViewById(R.id.editor_dual_exposure_recycler);
        this.dualExposureTab = view.findViewById(R.id.editor_dual_exposure);
        this.adjustTab = view.findViewById(R.id.editor_exposure_adjust);
        this.cancelButton = view.findViewById(R.id.editor_dualExposureCancel);
        this.okButton = view.findViewById(R.id.editor_dualExposureOk);
        this.modeGroup = view.findViewById(R.id.rg_dual_exposure);
        this.eraserRadio = view.findViewById(R.id.rb_dual_exposure_eraser);
        this.drawRadio = view.findViewById(R.id.rb_dual_exposure_draw);
        this.resetRadio = view.findViewById(R.id.rb_dual_exposure_reset);
        this.strengthSeekBar = view.findViewById(R.id.editor_dual_exposure_seek_bar);
        this.strengthValue = view.findViewById(R.id.editor_dual_exposure_strength);
        this.replaceImage = view.findViewById(R.id.editor_dual_exposure_replace);
        this.replaceTitle = view.findViewById(R.id.editor_dual_exposure_replace_title);
        this.coverView = view.findViewById(R.id.editor_dual_exposure_cover);
        this.progressBar = view.findViewById(R.id.editor_dual_exposure_progressBar);
        this.lottieView = view.findViewById(R.id.editor_dual_exposure_lottie);
        this.tipView = view.findViewById(R.id.editor_dual_exposure_tip);
        this.replaceCover = view.findViewById(R.id.editor_dual_exposure_replace_cover);
        this.adjustPanel = view.findViewById(R.id.editor_dual_exposure_adjust);
        this.mainLayout = view.findViewById(R.id.editor_dual_exposure_main);
        this.strengthLabel = view.findViewById(R.id.editor_dual_exposure_strength_text);
        this.titleView = view.findViewById(R.id.editor_dual_exposure_title);

        this.modeGroup.setOnCheckedChangeListener(this);
        this.dualExposureTab.setOnClickListener(this);
        this.dualExposureTab.setSelected(true);
        this.adjustTab.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.strengthSeekBar.setOnSeekBarChangeListener(this);
        this.replaceImage.setOnClickListener(this);

        // 初始化UI.
        this.filterList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The adapter receives the shared list and the itemSize computed in onCreate, which runs
        // before this method.
        this.adapter = new DualExposureAdapter(getActivity(), this.exposureItems, itemSize);
        this.adapter.filterMode = themeMode;
        this.adapter.textColor = this.accentColor;
        this.filterList.setAdapter(adapter);
        this.filterList.setItemViewCacheSize(10);
        this.adapter.listener = this;

        this.strengthValue.setText(strength + "");
        // The bar works in percent and filterParams.alpha in 0..255, so progress 80 pairs with the
        // stored 204.
        if (filterParams != null) {
            this.filterParams.alpha = strength;
            this.strengthSeekBar.setProgress(80);
        }
        this.uiHandler = new DualExposureHandler(this);

        // Until a second picture exists, the strength bar is disabled and the cover view stays on
        // top of the panel.
        if (!TextUtils.isEmpty(selectedPath)) {
            replaceTitle.setText(getResources().getString(R.string.editor_operate_replace));
            coverView.setVisibility(View.GONE);
            strengthSeekBar.setEnabled(true);
        } else {
            replaceTitle.setText(getResources().getString(R.string.albums));
            coverView.setVisibility(View.VISIBLE);
            strengthSeekBar.setEnabled(false);
        }

        // 阿拉伯语手动适配.
        if (Locale.getDefault().getLanguage() != null && "ar".equals(Locale.getDefault().getLanguage().trim())) {
            lottieView.setScaleX(-1);
        }

        // 非默认主题时应用主题颜色.
        if (themeMode != EditorActions.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(this.backgroundColor);
            strengthLabel.setTextColor(accentColor);
            strengthValue.setTextColor(accentColor);
            replaceImage.setColorFilter(accentColor);
            replaceTitle.setTextColor(accentColor);
            cancelButton.setColorFilter(accentColor);
            okButton.setColorFilter(accentColor);
            titleView.setTextColor(accentColor);
            coverView.setVisibility(View.GONE);

            Drawable thumbDrawable = this.strengthSeekBar.getThumb();
            if (thumbDrawable != null) {
                thumbDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable progressDrawable = this.strengthSeekBar.getProgressDrawable();
            if (progressDrawable != null) {
                progressDrawable.setColorFilter(this.accentColor, PorterDuff.Mode.SRC_ATOP);
            }
            // Previews cannot be tapped until a picture is picked; onActivityResult sets enabled
            // back to true.
            this.adapter.enabled = false;
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resolves the host and its canvas tool, then prepares strings, Glide requests and the paint
     * before any view exists, and starts the first preview load.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity context = getActivity();
        if (context instanceof EditorActions) {
            this.host = (EditorActions) context;
        }
        if (this.host != null) {
            this.editorCallback = this.host.getCanvasTool();
        }

        if (this.host != null) {
            this.themeMode = this.host.getAdjustState();
        }
        // Only the WHITE background mode changes the default black-on-white colours.
        if (this.themeMode == EditorActions.BackgroundMode.WHITE) {
            this.accentColor = getResources().getColor(R.color.editor_white_mode_color);
            this.backgroundColor = getResources().getColor(R.color.editor_white);
        }

        this.modeNames = new String[]{getString(R.string.editor_dual_exposure_normal),
                getString(R.string.editor_dual_exposure_screen),
                getString(R.string.editor_dual_exposure_lighten),
                getString(R.string.editor_dual_exposure_darken),
                getString(R.string.editor_dual_exposure_overlay),
                getString(R.string.editor_dual_exposure_add),
                getString(R.string.editor_dual_exposure_multiple)};
        this.itemSize = getResources().getDimensionPixelSize(R.dimen.editor_dual_exposure_size);
        // Plain bitmap request; thumbOptions adds a center crop, rounded corners and an itemSize
        // square target when the load runs.
        this.thumbRequest = com.bumptech.glide.Glide.with(getContext()).asBitmap().apply(new com.bumptech.glide.request.RequestOptions());
        this.radius = getResources().getDimensionPixelOffset(R.dimen.editor_dual_exposure_radius);
        this.thumbOptions = new com.bumptech.glide.request.RequestOptions()
                .transform(new com.bumptech.glide.load.MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius)))
                .override(itemSize, itemSize);

        this.paint = new Paint();
        this.paint.setStrokeWidth(1);
        this.paint.setAntiAlias(true);
        this.paint.setAlpha(230);

        // The task's onPostExecute touches filterList and progressBar, which onViewCreated binds,
        // so it depends on the view existing when the task finishes.
        new ExposureLoadTask().execute();
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

    /**
     * Maps percent to alpha and sends it both to filterParams and directly to the canvas tool, so
     * the canvas follows the bar while it is dragged.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Integer truncation applies: progress 50 gives 127.5, stored as 127; progress 100 gives
        // 255.
        this.strength = (int) (progress * 255f / 100f);
        this.strengthValue.setText(progress  + "");
        if (filterParams != null) {
            this.filterParams.alpha = this.strength;
        }

        if (this.editorCallback != null) {
            this.editorCallback.setStrength(this.strength);
        }
    }

    /**
     * Switches the selected DualExposureLayer's current element into mask editing, either with a
     * brush mode or by clearing the mask path.
     */
    @Override
    @SuppressLint("LongLogTag")
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_dual_exposure_eraser) {
            this.mode = 1;
            this.eraserRadio.setSelected(true);
            this.drawRadio.setSelected(false);
            this.resetRadio.setSelected(false);

            if (this.editorCallback != null) {
                int brushMode = this.mode;
                // Assumes the canvas tool is a PhotoEditorActivity.ExposureCallback; any other
                // implementation throws ClassCastException here.
                Layer layer = ((PhotoEditorActivity.ExposureCallback) this.editorCallback).activity.canvasController.selected;
                if (layer instanceof DualExposureLayer) {
                    DualExposureLayer exposureLayer = (DualExposureLayer) layer;
                    exposureLayer.setEditing(true);
                    DualExposureElement element = exposureLayer.currentElement;
                    if (element != null) {
                        element.addFlags(16);
                        element.maskMode = true;
                        element.pathEnabled = brushMode;
                    }
                }
            }
            // The group is cleared right after the button is checked, so tapping the same button
            // again fires this listener again. The visible choice is kept by setSelected instead;
            // the clearCheck callback arrives with -1 and matches no branch.
            this.eraserRadio.setChecked(true);
            this.modeGroup.clearCheck();
        } else if (checkedId == R.id.rb_dual_exposure_draw) {
            this.mode = 2;
            this.eraserRadio.setSelected(false);
            this.drawRadio.setSelected(true);
            this.resetRadio.setSelected(false);

            if (this.editorCallback != null) {
                int brushMode = this.mode;
                Layer layer = ((PhotoEditorActivity.ExposureCallback) this.editorCallback).activity.canvasController.selected;
                if (layer instanceof DualExposureLayer) {
                    DualExposureLayer exposureLayer = (DualExposureLayer) layer;
                    exposureLayer.setEditing(true);
                    DualExposureElement element = exposureLayer.currentElement;
                    if (element != null) {
                        element.addFlags(16);
                        element.maskMode = true;
                        element.pathEnabled = brushMode;
                    }
                }
            }
            this.drawRadio.setChecked(true);
            this.modeGroup.clearCheck();
        } else if (checkedId == R.id.rb_dual_exposure_reset) {
            this.eraserRadio.setSelected(false);
            this.drawRadio.setSelected(false);
            this.resetRadio.setSelected(true);

            if (this.editorCallback != null) {
                Layer layer = ((PhotoEditorActivity.ExposureCallback) this.editorCallback).activity.canvasController.selected;
                if (layer instanceof DualExposureLayer) {
                    DualExposureLayer exposureLayer = (DualExposureLayer) layer;
                    exposureLayer.setEditing(true);
                    DualExposureElement element = exposureLayer.currentElement;
                    if (element != null) {
                        element.addFlags(16);
                        element.maskMode = true;
                        // Reset clears the drawn path and rebuilds the mask, but it leaves mode
                        // unchanged, so the previous brush mode still applies afterwards.
                        element.drawPath.reset();
                        element.drawPath.reset();
                        element.invalidateMask();
                    }
                }
            }
            this.resetRadio.setChecked(true);
            this.modeGroup.clearCheck();
        }
    }

    /**
     * Handles Cancel, OK, the two tabs and the replace button, telling them apart by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.editor_dualExposureCancel) {
            // 取消.
            this.finished = true;
            // Cancel restores the host's sticker list from the filter selector, drops the second
            // picture's layer and re-enables editing before removing the fragment.
            if (host != null) {
                FilterListProvider effectsFragment = host.getFilterSelector();
                if (effectsFragment != null) {
                    List<PooledBitmap> undoItems = effectsFragment.getItems();
                    this.host.setStickers(undoItems);
                }
                if (editorCallback != null) {
                    removeAddedLayer();
                    this.editorCallback.enableEditing(true);
                }

                host.showFragment2(this);
            }
        } else if (id == R.id.editor_dualExposureOk) {
            // OK records the current element's placement into filterParams, removes the element
            // from its layer and adds an ExposureFilter step through the filter selector. The
            // spinner stays on until the delayed handler message closes the fragment.
            this.finished = true;
            progressBar.setVisibility(View.VISIBLE);
            if (host != null) {
                if (this.editorCallback != null) {
                    ExposureFilter.ExposureParams params = this.filterParams;
                    PhotoEditorActivity.ExposureCallback callback = (PhotoEditorActivity.ExposureCallback) this.editorCallback;
                    CropCore cropController = callback.activity.bitmapLoader;
                    if (cropController != null) {
                        cropController.applied = true;
                    }

                    // 确认.
                    Layer l = callback.activity.canvasController.selected;
                    if (l instanceof DualExposureLayer && params != null) {
                        DualExposureLayer canvas = (DualExposureLayer) l;
                        canvas.setEditing(true);
                        DualExposureElement element = canvas.currentElement;
                        if (element != null) {
                            PhotoEditorActivity activity = callback.activity;
                            if (activity.editorView != null && activity.mirrorController != null) {
                                Bitmap copy = element.bitmap;
                                if (copy != null) {
                                    params.bitmap = copy;
                                    params.blendMode = element.blendModeIndex;

                                    // Ratio of the shown size to the source size, e.g. a
                                    // displayRect 200 wide over a sourceRect 400 wide gives scaleX
                                    // 0.5.
                                    float scaleX = element.displayRect.width() / element.sourceRect.width();
                                    float scaleY = element.displayRect.height() / element.sourceRect.height();
                                    // Edge lengths of the transformed box: width runs from corner
                                    // (points[0],points[1]) to (points[2],points[3]), height from
                                    // there to (points[6],points[7]); corners (0,0), (100,0) and
                                    // (100,50) give 100 by 50.
                                    float width = (float) Math.sqrt((element.points[2] - element.points[0]) * (element.points[2] - element.points[0]) +
                                            (element.points[3] - element.points[1]) * (element.points[3] - element.points[1]));
                                    float height = (float) Math.sqrt((element.points[6] - element.points[2]) * (element.points[6] - element.points[2]) +
                                            (element.points[7] - element.points[3]) * (element.points[7] - element.points[3]));
                                    RectF selectRect = new RectF(0, 0, width, height);
                                    // The unrotated box is centred on mappedRect, then scaled
                                    // about the origin, so its offset is scaled along with its
                                    // size.
                                    selectRect.offset(element.mappedRect.centerX() - selectRect.centerX(), element.mappedRect.centerY() - selectRect.centerY());
                                    Matrix scaleMatrix = new Matrix();
                                    scaleMatrix.postScale(scaleX, scaleY);
                                    RectF selectArea = new RectF();
                                    scaleMatrix.mapRect(selectArea, selectRect);
                                    params.rect.set(selectArea);
                                    params.viewWidth = activity.editorView.getWidth();
                                    params.viewHeight = activity.editorView.getHeight();
                                    params.bitmapWidth = copy.getWidth();
                                    params.bitmapHeight = copy.getHeight();
                                    // A NaN angle, for example from a degenerate box, is treated
                                    // as 0 degrees.
                                    float degree = element.calculateRotation(element.points[0], element.points[1], element.points[2], element.points[3]);
                                    degree = Float.isNaN(degree) ? 0 : degree;
                                    // Flags whether the corner at points[6..7] lies right of and
                                    // below the first corner; they show which way the box is
                                    // turned.
                                    int xPositive = element.points[6] > element.points[0] ? 1 : 0;
                                    int yPositive = element.points[7] > element.points[1] ? 1 : 0;
                                    boolean isValid;
                                    // Reduced case by case, the test means: for a negative angle
                                    // it is true when the corner is below (yPositive), and
                                    // otherwise when the corner is to the right (xPositive).
                                    if (degree < 0) {
                                        isValid = xPositive == 0 && yPositive != 0
                                                || (xPositive == 0 || yPositive != 0) && (xPositive != 0 || yPositive != 0);
                                    } else {
                                        isValid = xPositive != 0 && yPositive != 0
                                                || (xPositive != 0 || yPositive != 0) && (xPositive != 0 || yPositive == 0);
                                    }
                                    // Example: a degree of 30 with xPositive 0 gives rotation
                                    // -210, while a valid box gives -30.
                                    params.rotation = isValid ? -degree : -degree - 180;

                                    // 偏移距离.
                                    params.offsetX = element.displayRect.left;
                                    params.offsetY = element.displayRect.top;

                                    // 保存镜像状态.
                                    params.mirror = activity.mirrorController.getMirror();
                                    params.strength = activity.mirrorController.getStrength();

                                    // 保存裁切缩放.
                                    SingleImageView imageView = activity.cropController;
                                    if (imageView != null) {
                                        // Fit scale of the view over the base rect, e.g. 1080/540
                                        // = 2 and 1920/1280 = 1.5 give 2, so zoomOffset is
                                        // initialZoom - 2.
                                        float outScale = Math.max(imageView.viewBounds.width() / imageView.baseRect.width(), imageView.viewBounds.height() / imageView.baseRect.height());
                                        params.zoomOffset = imageView.initialZoom - outScale;
                                        params.scaleX = imageView.initialScale * imageView.initialZoom;
                                        params.scaleY = imageView.baseScale * imageView.initialZoom;

                                        CutoutFilter cutoutFilter = imageView.cutoutFilter;
                                        params.cutoutOffsetX = cutoutFilter != null ? cutoutFilter.offsetX : 0;
                                        params.cutoutOffsetY = cutoutFilter != null ? cutoutFilter.offsetY : 0;
                                        params.matrix = imageView.imageMatrix;
                                    }

                                    // The element is taken off the layer once its geometry is
                                    // captured; the filter step added next draws the blend in its
                                    // place.
                                    canvas.removeElement(element);
                                }
                            }
                        }

                        // 添加二次曝光操作.
                        FilterListProvider filterFragment = callback.activity.getFilterSelector();
                        if (filterFragment != null) {
                            // The filter receives a new ExposureParams built from params, and only
                            // the first built result is registered, so buildFilterItems must
                            // return at least one item.
                            List<EditResult> result = filterFragment.buildFilterItems(Collections.singletonList(new ClassFilterPair<>(ExposureFilter.class, new ExposureFilter.ExposureParams(params))), false);
                            callback.activity.setFilterCallback(result.get(0));
                        }
                    }
                }

                if (this.uiHandler != null) {
                    // Message 1 is the only one the handler acts on; the one-second delay leaves
                    // the spinner visible before the fragment is closed.
                    this.uiHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        } else if (id == R.id.editor_dual_exposure) {
            // The two tabs swap between the preview list and the eraser, draw and reset buttons.
            dualExposureTab.setSelected(true);
            adjustTab.setSelected(false);
            filterList.setVisibility(View.VISIBLE);
            modeGroup.setVisibility(View.GONE);
        } else if (id == R.id.editor_exposure_adjust) {
            dualExposureTab.setSelected(false);
            adjustTab.setSelected(true);
            filterList.setVisibility(View.GONE);
            modeGroup.setVisibility(View.VISIBLE);
        } else if (id == R.id.editor_dual_exposure_replace) {
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);

            // If the provider or its store is missing, the picker is not opened, but the animation
            // and tip have already been hidden.
            Provider platform = Provider.getInstance();
            if (platform == null) {
                return;
            }

            AdConfig configuration = platform.getStore();
            if (configuration == null) {
                return;
            }

            if (getActivity() != null) {
                FragmentActivity activity = getActivity();
                // Request code 88 is the one that onActivityResult checks for.
                configuration.pickImages(activity, this, 88, 1);
            }
        }
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful result with request code 88 and a non-null intent is handled.
        if (resultCode == Activity.RESULT_OK && intent != null && requestCode == 88) {
            List<String> paths = intent.getStringArrayListExtra("key-select-paths");
            if (paths != null && !paths.isEmpty()) {
                // When several paths come back, only the first one is used.
                this.selectedPath = paths.get(0);

                {// 添加贴纸.
                    final String idStr = "sticker";
                    // The picked file is wrapped as a sticker so that the editor can place it in a
                    // new DualExposureLayer.
                    Sticker sourceSticker = new Sticker(0, idStr, selectedPath);
                    sourceSticker.type = 2;
                    sourceSticker.localPath = selectedPath;

                    if (editorCallback != null) {
                        ((PhotoEditorActivity.ExposureCallback) editorCallback).enableEditing(false);
                        {
                            PhotoEditorActivity.ExposureCallback callback = ((PhotoEditorActivity.ExposureCallback) editorCallback);
                            final StickerData stickerData = new StickerData(sourceSticker);
                            // 加载用户添加的贴纸.
                            DualExposureLayer editorView = new DualExposureLayer(callback.activity, callback.activity.bitmapLoader);
                            DualExposureLayer.EditorViewListener listener = callback.activity.filterListener;
                            boolean resetBorder = callback.activity.borderSettings != null;

                            int viewWidth = callback.activity.editorView.getEditorWidth();
                            int viewHeight = callback.activity.editorView.getEditorHeight();
                            editorView.stickers.add(stickerData);
                            DualExposureElement tmpElement = new DualExposureElement(editorView, stickerData);
                            tmpElement.viewWidth = viewWidth;
                            tmpElement.viewHeight = viewHeight;
                            tmpElement.editable = true;
                            tmpElement.resetBorder = resetBorder;
                            editorView.addElement(tmpElement);

                            EditOperation operation = null;
                            // The undo operation is created and registered only when the layer
                            // reports that it is recordable.
                            if (editorView.recordable) {
                                operation = new StickerTask(callback.activity, stickerData);
                                operation.element = tmpElement;
                            }

                            // The new layer is added to the canvas controller; removeAddedLayer
                            // later finds it as the selected layer.
                            callback.activity.canvasController.addLayer(editorView);
                            {
                                // 为每个元素创建缓存的弱引用.
                                RefreshCallback cacheHolder = callback.activity.cacheHolder;
                                for (DualExposureElement element : editorView.elements) {
                                    new WeakReference<>(cacheHolder);
                                }
                            }

                            editorView.setTouchListener(callback.activity.splicingTouchListener);

                            // The host is flagged as waiting on this fragment, and its loading
                            // indicator is hidden now that the layer is placed.
                            callback.activity.awaitingFragment = true;
                            if (operation != null) {
                                callback.activity.setFilterCallback(operation);
                            }

                            callback.activity.loadingImage.setVisibility(View.GONE);
                        }
                    }
                }

                // The path is saved so that the filter built on OK can find the picked picture.
                if (this.filterParams != null) {
                    this.filterParams.path = selectedPath;
                }
                this.progressBar.setVisibility(View.VISIBLE);
                // The previews are rebuilt and the controls enabled only when a base bitmap is
                // present; without one the spinner shown above stays visible.
                if (this.sourceBitmap != null) {
                    // 更新结果Item.
                    new ExposureLoadTask().execute();
                    // 更新控件状态.
                    if (this.selectedPath != null) {
                        // Any exception while updating the controls is swallowed, so a failure
                        // here does not stop the picture from being added.
                        try {
                            this.replaceCover.setVisibility(View.VISIBLE);
                            this.strengthSeekBar.setEnabled(true);
                            this.coverView.setVisibility(View.GONE);
                            this.adapter.enabled = true;
                            this.adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops any pending close message so that it cannot fire after destruction, and releases the
     * handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
            this.uiHandler = null;
        }
    }

    /** The second picture's layer, added when it was picked, goes with a cancel (OK turns it into the photo). */
    private void removeAddedLayer() {
        // Removes the selected layer only when it is a DualExposureLayer, so it relies on the
        // picked layer still being the selected one.
        LayerStack layers = ((PhotoEditorActivity.ExposureCallback) editorCallback).activity.canvasController;
        if (layers.selected instanceof DualExposureLayer) {
            layers.removeLayer(layers.selected);
        }
    }

    /**
     * If neither OK nor Cancel ran, the same rollback as Cancel is done here; in every case the
     * canvas tool reference is released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!this.finished) {
            if (this.host != null) {
                FilterListProvider effectsFragment = this.host.getFilterSelector();
                if (effectsFragment != null) {
                    List<PooledBitmap> undoItems = effectsFragment.getItems();
                    this.host.setStickers(undoItems);
                }
                if (this.editorCallback != null) {
                    removeAddedLayer();
                    this.editorCallback.enableEditing(true);
                }
            }
        }

        if (this.editorCallback != null) {
            this.editorCallback = null;
        }
    }

    /**
     * Fills exposureItems with one item per blend mode, loads the picked picture's thumbnail, and
     * renders a blended preview for each item.
     */
    public class ExposureLoadTask extends AsyncTask<String, Void, List<ExposureItem>> {
        @Override
        public List<ExposureItem> doInBackground(String... params) {
            // Runs on a worker thread while modifying fields shared with the main thread, so only
            // one load should run at a time.
            exposureItems.clear();
            if (selectedPath != null) {
                // get() blocks this worker thread until Glide finishes; on failure the error is
                // printed and the earlier replacementBitmap, if any, is kept.
                com.bumptech.glide.request.FutureTarget<Bitmap> futureTarget = thumbRequest.load(selectedPath).apply(thumbOptions).submit();
                try {
                    replacementBitmap = futureTarget.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The loop runs over modeNames.length while reading blendModes[i], so the two arrays
            // must have equal length.
            for (int i = 0; i < modeNames.length; i++) {
                ExposureItem item = new ExposureItem();
                item.base = sourceBitmap;
                if (replacementBitmap != null) {
                    item.blend = replacementBitmap;
                }
                item.title = modeNames[i];
                item.xfermode = blendModes[i];
                item.position = i;

                exposureItems.add(item);
            }
            // Picks the item that onPostExecute applies to the canvas; selectedIndex must lie
            // within 0..6.
            selectedItem = exposureItems.get(selectedIndex);

            // 预处理结果位图.
            if (replacementBitmap != null) {
                for (int i = 0; i < exposureItems.size(); i++) {
                    ExposureItem item = exposureItems.get(i);
                    // Items with a null base get no preview.
                    Bitmap overlay = item.base;
                    if (overlay != null) {
                        RectF rect = new RectF(0, 0, overlay.getWidth(), overlay.getHeight());
                        // 复制底层图像.
                        Bitmap result;
                        // A mutable copy is drawn on, leaving the base intact; if memory runs out
                        // the base bitmap itself is drawn into.
                        try {
                            result = overlay.copy(overlay.getConfig(), true);
                        } catch (OutOfMemoryError error) {
                            result = overlay;
                        }

                        // 绘制上层图像.
                        Bitmap filterResult = item.blend;
                        if (filterResult != null) {
                            Canvas canvas = new Canvas(result);
                            // Each mode's xfermode is set on the shared paint, and the blend
                            // picture is stretched to the full base rect at paint alpha 230.
                            paint.setXfermode(item.xfermode);
                            canvas.drawBitmap(filterResult, null, rect, paint);
                        }

                        item.preview = result;
                    }
                }
            }

            return exposureItems;
        }

        @Override
        public void onPostExecute(List<ExposureItem> result) {
            super.onPostExecute(result);
            if (adapter != null) {
                if (exposureItems != null) {
                    adapter.items.clear();
                    adapter.items.addAll(exposureItems);
                }
                adapter.notifyDataSetChanged();

                // selectedIndex is reset only after selectedItem was chosen in doInBackground, so
                // a later run starts from item 0.
                selectedIndex = 0;
                filterList.smoothScrollToPosition(0);
            }
            progressBar.setVisibility(View.GONE);

            if (replacementBitmap != null) {
                // 动态更新选择按钮背景.
                Drawable drawable = new BitmapDrawable(replaceImage.getResources(), replacementBitmap);
                // The replace button shows the picked picture as its background.
                replaceImage.setBackgroundDrawable(drawable);
            }

            if (editorCallback != null) {
                editorCallback.setStrength(strength);
                editorCallback.applyExposure(selectedItem, filterParams);
            }
        }
    }

    /**
     * Closes the fragment on the main looper after OK; the weak reference lets a destroyed
     * fragment be collected while a message is still pending.
     */
    public static class DualExposureHandler extends Handler {
        public final WeakReference<DualExposureFragment> fragment;

        public DualExposureHandler(DualExposureFragment fragment) {
            super(Looper.getMainLooper());
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            DualExposureFragment dualExposureFragment = this.fragment.get();
            // Acts only on message 1, and only while the fragment is still reachable and has a
            // host.
            if (dualExposureFragment != null && msg.what == 1 && dualExposureFragment.host != null) {
                dualExposureFragment.progressBar.setVisibility(View.GONE);

                {
                    FilterListProvider effectsFragment = dualExposureFragment.host.getFilterSelector();
                    if (effectsFragment != null) {
                        List<PooledBitmap> filterItems = effectsFragment.getItems();
                        dualExposureFragment.host.setSelectedItems(filterItems);
                    }
                }
                // The host's filter items are passed on as its selected items before the host is
                // asked to show or hide this fragment.
                dualExposureFragment.host.showFragment2(dualExposureFragment);
            }
        }
    }
}
