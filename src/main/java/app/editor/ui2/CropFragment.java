/*
 * Runs the photo editor's crop screen, which has an angle slider from 0 to 45, two mirror toggles,
 * a list of aspect-ratio presets, horizontal and vertical stretch sliders, and reset buttons.
 * onCreate takes the CutoutFilter parameter object from the host's crop controller, which is used
 * as a CropControllerView. onViewCreated records the angle, stretch and flip values as a snapshot.
 * Each control then changes cropParams and pushes it to the overlay through applyParameter. OK
 * builds a crop edit operation and maps the crop rectangle into image space on the
 * SingleImageView. Cancel, or leaving without either button, writes the snapshot back.
 */
package app.editor.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;

import com.fenvaro.photos.imagefilters.CropImageFilter;
import com.fenvaro.photos.imagefilters.CropImageFilter.CutoutFilter;
import app.text.TextFormatter;
import app.bitmap.PooledBitmap;
import app.crop.CornerHandle;
import app.crop.CropRatio;
import app.crop.EdgeHandle;
import app.editor.CropController;
import app.editor.CropLayer;
import app.editor.EditorActions;
import app.editor.render.SingleImageView;
import app.editor.result.AspectRatio;
import app.editor.result.CropRenderer;
import app.editor.result.EditResult;
import app.editor.result.EditorPhotoState;
import app.editor.model.AlignType;
import app.editor.model.FlipMode;
import app.util.ClassFilterPair;
import app.operation.EditOperation;
import model.RatioItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment is the click listener for every button and the progress listener for the angle bar
 * only. The two stretch bars get their own listener objects.
 */
public class CropFragment extends Fragment implements View.OnClickListener, TextProgressView.OnProgressChangedListener {

    public static final int NONE_INDEX = 0;

    /**
     * Set in onCreate only when the activity implements EditorActions, so every path that reaches
     * the editor checks it for null first.
     */
    public EditorActions host;

    // ===== 裁剪参数（核心）=====
    public CutoutFilter cropParams;

    /**
     * Working copy of the straighten angle. It is re-read from cropParams.angle in onResume,
     * onViewCreated and onStopTrackingTouch, because onProgressChanged writes the angle straight
     * into cropParams and never into this field.
     */
    public float progress = 0;
    /**
     * Angle captured in onViewCreated. Cancel and an unconfirmed onDestroyView write it back into
     * cropParams.
     */
    public float savedProgress = 0;

    /**
     * Set by both Cancel and OK, so that the later onDestroyView skips its own restore of the
     * snapshot.
     */
    public boolean cropConfirmed = false;

    public RectF cropRect = new RectF();
    /**
     * onViewCreated copies this rectangle into the overlay's crop rectangle and its edge and
     * corner handles. It is created here and is never null, so that copy is the branch taken.
     */
    public RectF initialRect = new RectF();

    /**
     * Flip mode captured in onViewCreated and restored together with savedProgress.
     */
    public FlipMode flipMode;

    /**
     * Current stretch amounts. Their bars are limited to 0..50 in onViewCreated, and a value of 0
     * disables the matching reset button.
     */
    public int xStretch;
    public int yStretch;

    /**
     * Stretch values captured when the view was created, used by the same restore paths as
     * savedProgress.
     */
    public int savedXStretch;
    public int savedYStretch;

    /**
     * Chooses which preset is highlighted when the view is built. Only the all-reset branch writes
     * it (to Free); tapping a preset changes the overlay's ratio but not this field.
     */
    public CropRatio cropRatio = CropRatio.Free;
    /**
     * Position in ratioPresets and ratioValues. 0 is Free.
     */
    public int ratioIndex = 0;
    /**
     * When non-null, both Cancel and onDestroyView push this ratio back to the overlay before
     * resetting the crop.
     */
    public CropRatio pendingRatio;

    /**
     * WHITE swaps in resource colours in onCreate, and any mode other than DEFAULT tints the views
     * in onViewCreated. A non-DEFAULT mode that is not WHITE therefore tints with these defaults,
     * black on white.
     */
    public EditorActions.BackgroundMode theme = EditorActions.BackgroundMode.DEFAULT;
    public int themeColor = Color.BLACK;
    public int themeBackground = Color.WHITE;

    // ===== UI =====
    public ImageButton cancelButton;
    public ImageButton okButton;

    /**
     * presetButton, straightButton and stretchButton work as toggles. Their selected state records
     * which of the three panels is open, and at most one panel is open at a time.
     */
    public ImageButton straightButton;
    public ImageButton mirrorVButton;
    public ImageButton mirrorHButton;
    public ImageButton presetButton;
    public ImageButton allResetButton;
    public ImageButton stretchButton;

    /**
     * Panel holding the two stretch bars, shown and hidden by stretchButton.
     */
    public LinearLayout stretchLayout;

    public AppCompatImageButton xStretchResetButton;
    public AppCompatImageButton yStretchResetButton;

    /**
     * Clicking this layout or allResetButton runs the same all-reset branch in onClick.
     */
    public LinearLayout allResetLayout;

    public AppCompatTextView allResetText;

    public ConstraintLayout cropMainLayout;

    public LinearLayout stretchContainer;

    /**
     * Both stretch bars run from 0 to 50.
     */
    public TextProgressView xStretchSeek;
    public TextProgressView yStretchSeek;

    public AppCompatTextView xStretchText;
    public AppCompatTextView yStretchText;

    /**
     * Angle bar with a maximum of 45. Its listener is this fragment, so dragging it calls
     * onStart/onStop/onProgressChanged below.
     */
    public TextProgressView cropSeekBar;
    /**
     * Panel holding the angle bar, shown and hidden by straightButton.
     */
    public LinearLayout cropTopLayout;

    /**
     * Resets angle, flip and the crop rectangles. It is enabled only while the angle is non-zero.
     */
    public ImageButton resetButton;
    /**
     * Shows the angle as a whole number; (int) drops the fraction, so 12.7 shows as 12.
     */
    public TextView seekValueText;

    public RecyclerView ratioRecycler;

    public RatioAdapter ratioAdapter;

    /**
     * Rebuilt from the two preset arrays each time the view is created.
     */
    public List<RatioItem> ratioItems = new ArrayList<>();

    // ===== 比例 =====
    public final AspectRatio[] ratioPresets = {
            AspectRatio.Free,
            AspectRatio.Origin,
            AspectRatio.OneToOne,
            AspectRatio.OneToTwo,
            AspectRatio.TwoToOne,
            AspectRatio.TwoToThree,
            AspectRatio.ThreeToTwo,
            AspectRatio.ThreeToFour,
            AspectRatio.FourToThree,
            AspectRatio.NineToSixteen,
            AspectRatio.SixteenToNine
    };

    /**
     * Runs parallel to ratioPresets: onViewCreated pairs the two arrays by index into RatioItem,
     * and the switch there maps a CropRatio to the same index. Both arrays have 11 entries.
     * Reordering one array without the other and without that switch would show one icon but apply
     * another ratio; for example Ratio916 must stay at 9 and Ratio169 at 10.
     */
    public final CropRatio[] ratioValues = {
            CropRatio.Free,
            CropRatio.Origin,
            CropRatio.Ratio11,
            CropRatio.Ratio12,
            CropRatio.Ratio21,
            CropRatio.Ratio23,
            CropRatio.Ratio32,
            CropRatio.Ratio34,
            CropRatio.Ratio43,
            CropRatio.Ratio916,
            CropRatio.Ratio169
    };

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so all
     * setup happens in the lifecycle methods instead.
     */
    public CropFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        context
                .getResources()
                .getDimensionPixelSize(
                        ar.selfie.beauty.camera.R.dimen.editor_heightActionBar
                );
    }

    /**
     * Runs before the view exists. It resolves the host, takes the controller's current parameter
     * object and picks the theme colours. After this, cropParams is non-null, so the click
     * branches below use it without a null check.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof EditorActions) {
            host = (EditorActions) activity;
        }

        if (host != null) {
            CropController cropState = host.getCropState();

            if (cropState != null) {
                // The object returned here is the one every later edit changes and passes to
                // applyParameter.
                cropParams = cropState.getCurrentParameter();
            }
        }

        // Fallback when there is no host, no controller or no current parameter. progress is
        // seeded only here, and onViewCreated seeds it again from cropParams anyway.
        if (cropParams == null) {
            cropParams = new CutoutFilter();
            progress = cropParams.angle;
        }

        if (host != null) {
            // The host's background mode decides the colour scheme for this screen and for the
            // ratio list items.
            theme = host.getAdjustState();
        }

        // Only WHITE resolves colours from resources; DEFAULT keeps black on white and is never
        // tinted.
        if (theme == EditorActions.BackgroundMode.WHITE) {
            themeColor = getResources().getColor(
                    ar.selfie.beauty.camera.R.color.editor_white_mode_color
            );
            themeBackground = getResources().getColor(
                    ar.selfie.beauty.camera.R.color.editor_white
            );
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
                ar.selfie.beauty.camera.R.layout.editor_fragment_crop,
                container,
                false
        );
    }

    @Override
    public void onDestroyView() {
        // First deactivates and hides the overlay whatever the outcome, because the overlay
        // outlives this view.
        super.onDestroyView();

        if (host != null) {
            CropController cropState = host.getCropState();

            if (cropState != null) {
                CropControllerView cropOverlay = (CropControllerView) cropState;

                cropOverlay.cropActive = false;

                cropOverlay.setVisibility(View.GONE);
            }
        }

        // Cancel and OK already finished the work and set this flag. Only leaving without either
        // button goes on to the restore below.
        if (cropConfirmed) {
            return;
        }

        if (host == null || cropParams == null) {
            return;
        }

        // Not confirmed: put back the values saved when the view was created
        cropParams.flipMode = flipMode;
        cropParams.angle = savedProgress;

        cropParams.stretchX = savedXStretch;
        cropParams.stretchY = savedYStretch;

        // The controller is looked up again here because the earlier lookup lives inside the host
        // check above.
        CropController cropState = host.getCropState();

        if (cropState == null) {
            return;
        }

        // Ratio first, then resetCrop, then applyParameter, so the restored angle, flip and
        // stretch are applied on top of the reset crop.
        if (pendingRatio != null) {
            ((CropControllerView) cropState).setCropRatio(pendingRatio);
        }

        initialRect.width();

        ((CropControllerView) cropState).resetCrop();

        ((CropControllerView) cropState).applyParameter(cropParams);

        // Tells the controller cropping is no longer in progress.
        cropState.setCropState(false);
    }

    @Override
    public void onResume() {
        // Re-reads the angle from cropParams, so the label matches the parameter when the fragment
        // comes back to the front; it needs both the label and the parameters to exist.
        super.onResume();

        if (seekValueText != null && cropParams != null) {
            progress = cropParams.angle;

            seekValueText.setText(
                    String.valueOf((int) progress)
            );
        }
    }

    /**
     * Binds views, prepares the overlay, captures the snapshot, fills the ratio list and stretch
     * bars, and applies the theme. Each lookup below must find its view, since the listeners are
     * set without null checks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        cancelButton = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_cropCancel
        );

        okButton = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_cropOk
        );

        straightButton = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_cropStraight
        );

        mirrorVButton = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_cropMirrorV
        );

        mirrorHButton = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_cropMirrorH
        );

        presetButton = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_cropPreset
        );

        allResetButton = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_cropAllReset
        );

        stretchButton = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_cropStretch
        );

        stretchLayout = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_llStretch
        );

        xStretchResetButton = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_xStretchReset
        );

        yStretchResetButton = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_yStretchReset
        );

        allResetLayout = view.findViewById(
                ar.selfie.beauty.camera.R.id.ll_cropAllReset
        );

        allResetText = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_all_reset_text
        );

        cropMainLayout = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_crop_main
        );

        stretchContainer = view.findViewById(
                ar.selfie.beauty.camera.R.id.ll_stretch
        );

        xStretchSeek = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_xStretch_progress
        );

        yStretchSeek = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_yStretch_progress
        );

        xStretchText = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_xStretchValue
        );

        yStretchText = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_yStretchValue
        );

        cropSeekBar = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_cropSeekBar
        );

        cropTopLayout = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_cropTop
        );

        resetButton = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_cropReset
        );

        seekValueText = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_cropSeekValue
        );

        ratioRecycler = view.findViewById(
                ar.selfie.beauty.camera.R.id.editor_crop_recycler
        );

        // ===== 事件 =====

        cancelButton.setOnClickListener(this);

        okButton.setOnClickListener(this);

        straightButton.setOnClickListener(this);

        mirrorVButton.setOnClickListener(this);

        mirrorHButton.setOnClickListener(this);

        presetButton.setOnClickListener(this);

        allResetButton.setOnClickListener(this);

        stretchButton.setOnClickListener(this);

        xStretchResetButton.setOnClickListener(this);

        yStretchResetButton.setOnClickListener(this);

        allResetLayout.setOnClickListener(this);

        // This routes angle changes to onProgressChanged and drag start/stop to the tracking
        // callbacks below.
        cropSeekBar.setSeekBarProgressClickListener(this);

        resetButton.setOnClickListener(this);

        // The reset button starts enabled only when there is an angle to undo.
        if (cropParams != null && cropParams.angle != 0) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }

        // Prepares the overlay for editing: it shares the overlay config, locks the aspect when a
        // fixed ratio is active, marks cropping active on the image layer and shows the overlay.
        if (host != null) {
            CropController cropState = host.getCropState();

            if (cropState != null) {
                CropControllerView cropOverlay =
                        (CropControllerView) cropState;

                if (cropOverlay.cropGeometry != null) {
                    // Gives the geometry the same overlay configuration object the overlay holds.
                    cropOverlay.cropGeometry.overlayConfig = cropOverlay.overlayConfig;
                }

                if (cropOverlay.cropGeometry != null) {
                    // Any ratio other than Free keeps the crop box's aspect locked while dragging.
                    if (cropOverlay.cropRatio == CropRatio.Free) {
                        cropOverlay.cropGeometry.fixedRatio = false;
                    } else {
                        cropOverlay.cropGeometry.fixedRatio = true;
                    }
                }

                // onDestroyView sets this back to false and hides the overlay.
                cropOverlay.cropActive = true;

                // Puts the image layer into cropping mode; the cast assumes the layer is a
                // SingleImageView.
                if (cropOverlay.cropLayer != null) {
                    ((SingleImageView) cropOverlay.cropLayer).setCropping(true);
                }

                cropOverlay.setVisibility(View.VISIBLE);

                RectF restoreRect = initialRect;

                if (cropOverlay.cropGeometry != null) {
                    if (restoreRect == null) {
                        if (cropOverlay.cropGeometry.cropRect != null) {
                            cropOverlay.cropGeometry.cropRect.set(
                                    cropOverlay.cropGeometry.cropRect
                            );

                            EdgeHandle.updateEdgeHandles(
                                    cropOverlay.cropGeometry.edgeHandles,
                                    cropOverlay.cropGeometry.cropRect
                            );

                            CornerHandle.updateCornerHandles(
                                    cropOverlay.cropGeometry.cornerHandles,
                                    cropOverlay.cropGeometry.cropRect
                            );
                        }

                    } else {
                        if (cropOverlay.cropGeometry.cropRect != null) {
                            // The edge and corner handles are rebuilt from the same rectangle, so
                            // they sit on the crop box's new bounds.
                            cropOverlay.cropGeometry.cropRect.set(restoreRect);

                            EdgeHandle.updateEdgeHandles(
                                    cropOverlay.cropGeometry.edgeHandles,
                                    restoreRect
                            );

                            CornerHandle.updateCornerHandles(
                                    cropOverlay.cropGeometry.cornerHandles,
                                    restoreRect
                            );
                        }
                    }

                    // Redraws the overlay with the new rectangle and handles.
                    cropOverlay.invalidate();
                }
            }
        }

        // ===== 恢复参数 =====

        if (cropParams != null) {
            // Snapshot taken before any control can change cropParams. Cancel and an unconfirmed
            // onDestroyView restore exactly these four values.
            progress = cropParams.angle;

            savedXStretch = cropParams.stretchX;
            savedYStretch = cropParams.stretchY;

            savedProgress = progress;

            flipMode = cropParams.flipMode;
        }

        // The bar only gives 0 to 45, so an angle taken from elsewhere is cut to whole degrees for
        // display, for example 30.6 shows as 30.
        cropSeekBar.setMax(45);
        cropSeekBar.setProgress((int) progress);

        seekValueText.setText(
                String.valueOf((int) progress)
        );

        // ratioItems is a fragment field that outlives the view, so it is cleared before
        // refilling; otherwise a recreated view would list each preset twice.
        ratioItems.clear();

        // Index i pairs the icon set in ratioPresets with the ratio applied from ratioValues.
        for (int i = 0; i < ratioPresets.length; i++) {

            RatioItem item = new RatioItem();

            item.aspectRatio = ratioPresets[i];

            item.ratio = ratioValues[i];

            ratioItems.add(item);
        }

        // Presets scroll horizontally in one row.
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(
                        getContext(),
                        LinearLayoutManager.HORIZONTAL,
                        false
                );

        ratioRecycler.setLayoutManager(layoutManager);

        ratioAdapter =
                new RatioAdapter(
                        getContext(),
                        ratioItems
                );

        ratioRecycler.setAdapter(ratioAdapter);

        // Stretch values come from cropParams, and the snapshot fields were filled from the same
        // values just above.
        if (cropParams != null) {
            xStretch = cropParams.stretchX;
            yStretch = cropParams.stretchY;
        }

        // Stretch runs from 0 to 50 on each axis.
        xStretchSeek.setMax(50);

        xStretchSeek.setProgress(xStretch);

        yStretchSeek.setMax(50);

        yStretchSeek.setProgress(yStretch);

        // Shows each stretch value in its label next to its bar.
        TextFormatter.setText(new StringBuilder(), xStretch, "", xStretchText);

        TextFormatter.setText(new StringBuilder(), yStretch, "", yStretchText);

        // A reset button is enabled only when its axis has something to undo.
        if (xStretch == 0) {
            xStretchResetButton.setEnabled(false);
        } else {
            xStretchResetButton.setEnabled(true);
        }

        if (yStretch == 0) {
            yStretchResetButton.setEnabled(false);
        } else {
            yStretchResetButton.setEnabled(true);
        }

        // Each bar gets its own listener object holding this fragment, which keeps stretch changes
        // apart from the angle callbacks on this class.
        xStretchSeek.setSeekBarProgressClickListener(
                new CropXProgressListener(this)
        );

        yStretchSeek.setSeekBarProgressClickListener(
                new CropYProgressListener(this)
        );

        // Converts cropRatio to its position in ratioValues. A ratio without a case keeps
        // ratioIndex as it was. The adapter is then fully refreshed so the matching icon draws as
        // selected.
        if (cropRatio != null) {
            switch (cropRatio) {

                case Free:
                    ratioIndex = 0;
                    break;

                case Origin:
                    ratioIndex = 1;
                    break;

                case Ratio11:
                    ratioIndex = 2;
                    break;

                case Ratio12:
                    ratioIndex = 3;
                    break;

                case Ratio21:
                    ratioIndex = 4;
                    break;

                case Ratio23:
                    ratioIndex = 5;
                    break;

                case Ratio32:
                    ratioIndex = 6;
                    break;

                case Ratio34:
                    ratioIndex = 7;
                    break;

                case Ratio43:
                    ratioIndex = 8;
                    break;

                case Ratio169:
                    ratioIndex = 10;
                    break;

                case Ratio916:
                    ratioIndex = 9;
                    break;

                default:
                    break;
            }

            ratioAdapter.selectedIndex = ratioIndex;

            ratioAdapter.notifyDataSetChanged();
        }

        // Only a non-DEFAULT mode recolours the screen. The seek bars take the theme accent for
        // progress and thumb, and a faint resource colour for the unfilled track.
        if (theme != EditorActions.BackgroundMode.DEFAULT) {
            int disableColor = getResources().getColor(
                    ar.selfie.beauty.camera.R.color.editor_black_ten
            );

            cancelButton.setColorFilter(
                    themeColor
            );

            okButton.setColorFilter(
                    themeColor
            );

            cropTopLayout.setBackgroundColor(
                    themeBackground
            );

            resetButton.setColorFilter(
                    themeColor
            );

            straightButton.setColorFilter(
                    themeColor
            );

            mirrorVButton.setColorFilter(
                    themeColor
            );

            mirrorHButton.setColorFilter(
                    themeColor
            );

            presetButton.setColorFilter(
                    themeColor
            );

            allResetButton.setColorFilter(
                    themeColor
            );

            stretchButton.setColorFilter(
                    themeColor
            );

            xStretchResetButton.setColorFilter(
                    themeColor
            );

            yStretchResetButton.setColorFilter(
                    themeColor
            );

            allResetText.setTextColor(
                    themeColor
            );

            yStretchText.setTextColor(
                    themeColor
            );

            xStretchText.setTextColor(
                    themeColor
            );

            cropMainLayout.setBackgroundColor(
                    themeBackground
            );

            stretchLayout.setBackgroundColor(
                    themeBackground
            );

            stretchContainer.setBackgroundColor(
                    themeBackground
            );

            xStretchSeek.setProgressColor(
                    getResources().getColor(
                            ar.selfie.beauty.camera.R.color.editor_theme_color
                    )
            );

            xStretchSeek.setBgColor(
                    disableColor
            );

            yStretchSeek.setProgressColor(
                    getResources().getColor(
                            ar.selfie.beauty.camera.R.color.editor_theme_color
                    )
            );

            yStretchSeek.setBgColor(
                    disableColor
            );

            cropSeekBar.setProgressColor(
                    getResources().getColor(
                            ar.selfie.beauty.camera.R.color.editor_theme_color
                    )
            );

            cropSeekBar.setBgColor(
                    disableColor
            );

            cropSeekBar.setThumbColor(
                    getResources().getColor(
                            ar.selfie.beauty.camera.R.color.editor_theme_color
                    )
            );

            seekValueText.setTextColor(
                    themeColor
            );
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the view id. allResetButton and allResetLayout share one branch.
        int id = v.getId();

        if (id ==
                ar.selfie.beauty.camera.R.id.editor_cropCancel) {

            // Set before the host is called, so the following onDestroyView does not repeat the
            // restore.
            cropConfirmed = true;

            if (host != null && cropParams != null) {

                // Writes the snapshot back, then pushes it to the overlay before setting the ratio
                // and resetting the crop.
                cropParams.flipMode = flipMode;

                cropParams.angle = savedProgress;

                cropParams.stretchX = savedXStretch;

                cropParams.stretchY = savedYStretch;

                CropController cropState =
                        host.getCropState();

                if (cropState != null) {

                    CutoutFilter restoreParams =
                            cropParams;

                    ((CropControllerView) cropState).applyParameter(restoreParams);

                    if (pendingRatio != null) {

                        ((CropControllerView) cropState).setCropRatio(pendingRatio);
                    }

                    initialRect.width();

                    ((CropControllerView) cropState).resetCrop();

                    cropState.setCropState(false);
                }

                // Hands control back to the host with this fragment.
                host.showFragment2(this);
            }

        } else if (
                id == ar.selfie.beauty.camera.R.id.editor_cropOk) {

            // OK keeps the edits. This flag stops onDestroyView from undoing them.
            cropConfirmed = true;

            if (host != null) {

                CropController cropState =
                        host.getCropState();

                if (cropState != null) {

                    CutoutFilter saveParams =
                            cropParams;

                    CropControllerView cropOverlay =
                            (CropControllerView) cropState;

                    RectF viewRect =
                            cropOverlay.viewRect;

                    RectF imageRect =
                            cropOverlay.cropGeometry.cropRect;

                    // saveParams is the same object as cropParams, so the overlay's view rectangle
                    // and crop rectangle are stored into the shared parameter.
                    saveParams.viewRect.set(viewRect);

                    saveParams.cropRect.set(imageRect);

                    // Records on the overlay which parameter was applied.
                    cropOverlay.appliedParameter = saveParams;

                    // Builds one edit operation for a CropImageFilter from a new CutoutFilter made
                    // from cropParams, and takes the first item of the returned list. The
                    // unchecked cast fixes its type to photo state, pooled bitmap and result.
                    EditOperation
                            <EditorPhotoState,
                                    PooledBitmap,
                                    EditResult>
                            cutoutOp =
                            (EditOperation<EditorPhotoState, PooledBitmap, EditResult>)
                                    host.getFilterSelector()
                                    .buildFilterItems(
                                            Collections.singletonList(
                                                    new ClassFilterPair<>(
                                                            CropImageFilter.class,
                                                            new CutoutFilter(
                                                                    cropParams
                                                            )
                                                    )
                                            ),
                                            false
                                    ).get(0);

                    // The image-space mapping below runs only when the overlay has an image layer;
                    // without one, OK still ends the crop session.
                    if (cropOverlay.cropLayer != null) {

                        if (cropOverlay.lastCropRect != null) {
                            // Remembers the crop box just confirmed.
                            cropOverlay.lastCropRect.set(cropOverlay.cropGeometry.cropRect);
                        }

                        CropLayer cropLayer =
                                cropOverlay.cropLayer;

                        RectF renderRect =
                                cropOverlay.viewRect;

                        RectF cropRectValue =
                                cropOverlay.cropGeometry.cropRect;

                        {
                            SingleImageView imageView =
                                    (SingleImageView) cropLayer;

                            if (imageView.editorCore != null) {

                                CropRenderer engine =
                                        imageView.editorCore.renderer;

                                if (engine != null) {

                                    // Marks the image view as cropped before its crop bounds and
                                    // renderer are updated.
                                    imageView.cropApplied = true;

                                    // Map the crop rectangle from view space to image space
                                    Matrix mapMatrix =
                                            new Matrix();

                                    // The scale from view to image is the base rectangle's size
                                    // divided by the overlay's view rectangle size on each axis.
                                    // For example, a 540x720 view and a 1080x1440 base give 2 and
                                    // 2, so a crop of (100,50,300,250) maps to (200,100,600,500).
                                    // A zero-sized view rectangle gives an infinite scale.
                                    float knownWidth =
                                            renderRect.width();

                                    float knownHeight =
                                            renderRect.height();

                                    float originalWidth =
                                            imageView.baseRect.width();

                                    float originalHeight =
                                            imageView.baseRect.height();

                                    float scaleX =
                                            originalWidth / knownWidth;

                                    float scaleY =
                                            originalHeight / knownHeight;

                                    // The matrix only scales about the origin, with no translation
                                    // or rotation.
                                    mapMatrix.postScale(
                                            scaleX,
                                            scaleY
                                    );

                                    mapMatrix.mapRect(
                                            imageView.originalRect,
                                            cropRectValue
                                    );

                                    // cropBounds keeps a copy of the mapped rectangle next to
                                    // originalRect.
                                    imageView.cropBounds.set(
                                            imageView.originalRect
                                    );

                                    boolean hasGeometry =
                                            true;

                                    // Passes the full base rectangle and the mapped crop to the
                                    // renderer; hasGeometry is always true here.
                                    engine.updateCrop(
                                            imageView.baseRect,
                                            imageView.originalRect,
                                            hasGeometry
                                    );

                                    // The image view now draws from the crop operation built
                                    // above.
                                    imageView.imageSource =
                                            cutoutOp;

                                    // The two per-axis scale factors are stored separately: X in
                                    // initialScale and Y in baseScale.
                                    imageView.initialScale =
                                            scaleX;

                                    imageView.baseScale =
                                            scaleY;
                                }
                            }
                        }
                    }

                    // Ends the crop session on the controller before handing control back to the
                    // host.
                    cropState.setCropState(false);
                }

                host.showFragment2(this);
            }

        } else if (
                id == ar.selfie.beauty.camera.R.id.editor_cropStraight) {

            // =========================
            // 互斥逻辑：关闭其他面板
            // =========================

            // 关闭预设（ratioRecycler）
            if (presetButton.isSelected()) {
                presetButton.setSelected(false);
                setViewVisible(ratioRecycler, false);
            }

            // 关闭拉伸（stretchLayout）
            if (stretchButton.isSelected()) {
                stretchButton.setSelected(false);
                setViewVisible(stretchLayout, false);
            }

            // A second tap on the same button closes its panel again.
            if (straightButton.isSelected()) {

                straightButton.setSelected(false);
                setViewVisible(cropTopLayout, false);

            } else {

                straightButton.setSelected(true);
                setViewVisible(cropTopLayout, true);

            }

        } else if (
                id == ar.selfie.beauty.camera.R.id.editor_cropMirrorV) {

            if (host != null) {

                CropController cropState =
                        host.getCropState();

                if (cropState != null) {

                    CutoutFilter saveParams =
                            cropParams;

                    // Toggles the horizontal flip on top of the current state
                    if (saveParams.flipMode == FlipMode.VERTICAL) {
                        saveParams.flipMode = FlipMode.BOTH;
                    } else if (saveParams.flipMode == FlipMode.HORIZONTAL) {
                        saveParams.flipMode = FlipMode.NONE;
                    } else if (saveParams.flipMode == FlipMode.BOTH) {
                        saveParams.flipMode = FlipMode.VERTICAL;
                    } else {
                        saveParams.flipMode = FlipMode.HORIZONTAL;
                    }

                    ((CropControllerView) cropState).applyParameter(saveParams);
                }
            }

        } else if (
                id == ar.selfie.beauty.camera.R.id.editor_cropMirrorH) {

            if (host != null) {

                CropController cropState = host.getCropState();

                if (cropState != null) {

                    // Mirror of the other flip button on the vertical axis: NONE to VERTICAL,
                    // VERTICAL to NONE, HORIZONTAL to BOTH, BOTH to HORIZONTAL. Null also becomes
                    // VERTICAL.
                    CutoutFilter saveParams = cropParams;

                    // Toggles the vertical flip on top of the current state
                    if (saveParams.flipMode == FlipMode.HORIZONTAL) {
                        saveParams.flipMode = FlipMode.BOTH;
                    } else if (saveParams.flipMode == FlipMode.VERTICAL) {
                        saveParams.flipMode = FlipMode.NONE;
                    } else if (saveParams.flipMode == FlipMode.BOTH) {
                        saveParams.flipMode = FlipMode.HORIZONTAL;
                    } else {
                        saveParams.flipMode = FlipMode.VERTICAL;
                    }

                    ((CropControllerView) cropState).applyParameter(saveParams);
                }
            }

        } else if (
                id == ar.selfie.beauty.camera.R.id.editor_cropPreset) {

            // =========================
            // 互斥逻辑：关闭其他面板
            // =========================

            // 关闭 straight 面板（cropTopLayout）
            if (straightButton.isSelected()) {
                straightButton.setSelected(false);
                setViewVisible(cropTopLayout, false);
            }

            // 关闭 stretch 面板（stretchLayout）
            if (stretchButton.isSelected()) {
                stretchButton.setSelected(false);
                setViewVisible(stretchLayout, false);
            }

            if (presetButton.isSelected()) {

                presetButton.setSelected(false);
                setViewVisible(ratioRecycler, false);

            } else {

                presetButton.setSelected(true);
                setViewVisible(ratioRecycler, true);

            }

        } else if (
                id == ar.selfie.beauty.camera.R.id.editor_cropReset) {

            // Resets alignment, angle, flip and both rectangles to initRect. Stretch and ratio are
            // left alone; all-reset is the branch that clears those.
            if (cropParams != null && host != null) {

                cropParams.alignType =
                        AlignType.ZERO;

                cropParams.angle = 0;

                cropParams.flipMode =
                        FlipMode.NONE;

                cropParams.viewRect.set(
                        cropParams.initRect
                );

                cropParams.cropRect.set(
                        cropParams.initRect
                );

                // cropParams is already changed before the controller is checked, so without a
                // controller the reset still takes effect at the next applyParameter.
                resetButton.setEnabled(false);

                CropController cropState =
                        host.getCropState();

                if (cropState != null) {

                    cropParams.angle = 0;

                    ((CropControllerView) cropState).applyParameter(cropParams);
                    // The label and bar are updated by hand, because setting the bar's progress is
                    // not relied on to update the label.
                    seekValueText.setText(
                            String.valueOf(0)
                    );

                    cropSeekBar.setProgress(
                            0
                    );
                }
            }

        } else if (
                id == ar.selfie.beauty.camera.R.id.editor_cropStretch) {

            // =========================
            // 互斥逻辑（关闭其他面板）
            // =========================

            // 关闭 straight 面板
            if (straightButton.isSelected()) {
                straightButton.setSelected(false);
                setViewVisible(cropTopLayout, false);
            }

            // 关闭 preset 面板
            if (presetButton.isSelected()) {
                presetButton.setSelected(false);
                setViewVisible(ratioRecycler, false);
            }

            if (stretchButton.isSelected()) {

                stretchButton.setSelected(false);
                setViewVisible(stretchLayout, false);

            } else {

                stretchButton.setSelected(true);
                setViewVisible(stretchLayout, true);

            }

        } else if (
                id == ar.selfie.beauty.camera.R.id.editor_xStretchReset) {

                // Only the X axis is cleared. The label, bar and parameter are updated only when a
                // controller exists, while the field is cleared regardless.
                xStretch = 0;

                if (host != null) {
                    CropController cropState =
                            host.getCropState();

                    if (cropState != null) {

                        cropParams.stretchX = xStretch;

                        ((CropControllerView) cropState).applyParameter(cropParams);

                        // The value is 0 at this point, so the reset button is always disabled
                        // here.
                        xStretchResetButton.setEnabled(
                                xStretch == 0 ? false : true
                        );

                        xStretchSeek.setProgress(
                                xStretch
                        );

                        TextFormatter.setText(new StringBuilder(), xStretch, "", xStretchText);
                    }
                }

        } else if (
                id == ar.selfie.beauty.camera.R.id.editor_yStretchReset) {

            // Same steps as the X reset, applied to the Y axis.
            yStretch = 0;

            if (host != null) {
                CropController cropState =
                        host.getCropState();

                if (cropState != null) {

                    cropParams.stretchY = yStretch;

                    ((CropControllerView) cropState).applyParameter(cropParams);

                    yStretchResetButton.setEnabled(
                            yStretch == 0 ? false : true
                    );

                    yStretchSeek.setProgress(
                            yStretch
                    );

                    TextFormatter.setText(new StringBuilder(), yStretch, "", yStretchText);
                }
            }

        } else if (
                id == ar.selfie.beauty.camera.R.id.editor_cropAllReset
                        || id == ar.selfie.beauty.camera.R.id.ll_cropAllReset) {

            // Clears angle, both stretches, flip and the ratio, which goes back to Free at index
            // 0. The crop rectangles and alignment are not touched, unlike the angle reset button.
            xStretch = 0;

            yStretch = 0;

            progress = 0;

            ratioIndex = 0;

            if (host != null) {
                CropController cropState =
                        host.getCropState();

                if (cropState != null) {

                    // The ratio is reset on the overlay and in the list before the parameters are
                    // applied, so the new parameters are drawn under a free aspect.
                    cropRatio = CropRatio.Free;

                    ratioAdapter.selectedIndex = ratioIndex;

                    ratioAdapter.notifyDataSetChanged();

                    ((CropControllerView) cropState).setCropRatio(cropRatio);

                    cropParams.flipMode = FlipMode.NONE;

                    cropParams.angle = progress;

                    resetButton.setEnabled(
                            progress == 0 ? false : true
                    );

                    // The angle label is written through the same formatter as the stretch labels.
                    TextFormatter.setText(new StringBuilder(), (int) progress, "", seekValueText);

                    cropParams.stretchX = xStretch;

                    cropParams.stretchY = yStretch;

                    ((CropControllerView) cropState).applyParameter(cropParams);

                    yStretchResetButton.setEnabled(
                            yStretch == 0 ? false : true
                    );

                    yStretchSeek.setProgress(
                            yStretch
                    );

                    TextFormatter.setText(new StringBuilder(), yStretch, "", yStretchText);

                    xStretchResetButton.setEnabled(
                            xStretch == 0 ? false : true
                    );

                    xStretchSeek.setProgress(
                            xStretch
                    );

                    TextFormatter.setText(new StringBuilder(), xStretch, "", xStretchText);

                    cropSeekBar.setProgress(
                            (int) progress
                    );
                }
            }
        }
    }

    /**
     * Ends a drag on the angle bar: crop interaction on the host is switched back on, and progress
     * is re-read because the drag wrote only cropParams.angle.
     */
    @Override
    public void onStopTrackingTouch(TextProgressView view, int progressValue) {

        if (host != null) {
            host.setCropEnabled(true);
        }

        if (cropParams != null) {
            progress = cropParams.angle;
        }
    }

    /**
     * Switches off crop interaction on the host while the angle bar is dragged, so the drag cannot
     * also move the crop box.
     */
    @Override
    public void onStartTrackingTouch(TextProgressView view, int progressValue) {

        if (host != null) {
            host.setCropEnabled(false);
        }
    }

    /**
     * Called only by the angle bar. Each whole-degree step from 0 to 45 is written to cropParams
     * and applied at once. The snapshot is untouched, so Cancel can still undo it.
     */
    @Override
    public void onProgressChanged(TextProgressView view, int progressValue) {

        if (host != null) {

            CropController cropState =
                    host.getCropState();

            if (cropState != null) {

                float newValue =
                        (float) progressValue;

                cropParams.angle = newValue;

                ((CropControllerView) cropState).applyParameter(cropParams);

                // The reset button follows the live angle: 0 disables it.
                resetButton.setEnabled(
                        newValue == 0 ? false : true
                );

                seekValueText.setText(
                        String.valueOf(progressValue)
                );
            }
        }
    }

    /**
     * Draws one icon per preset and highlights selectedIndex. Selection is set from outside, by
     * onViewCreated, all-reset and applyRatio. lastBoundIndex remembers the row that last drew as
     * selected so that it can be redrawn plain.
     */
    public class RatioAdapter
            extends RecyclerView.Adapter {

        /**
         * -1 means no row is highlighted until the fragment sets an index.
         */
        public int selectedIndex = -1;

        /**
         * Updated only in onBindViewHolder, so it still holds the old selection when applyRatio
         * runs.
         */
        public int lastBoundIndex = -1;

        public List<RatioItem> items;

        public final LayoutInflater inflater;

        public RatioAdapter(Context context,
                            List<RatioItem> items) {

            this.inflater =
                    LayoutInflater.from(
                            context
                    );

            this.items = items;
        }

        @Override
        public int getItemCount() {

            // A null list shows an empty row instead of failing.
            return items != null ?
                    items.size() :
                    0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            RatioViewHolder vh =
                    (RatioViewHolder) holder;

            RatioItem currentItem =
                    items.get(position);

            AspectRatio currentRatio =
                    currentItem.aspectRatio;

            int finalSelectedIndex =
                    selectedIndex;

            // The selected row uses the highlighted icon resource; every other row uses the normal
            // one.
            if (finalSelectedIndex == position) {

                lastBoundIndex = finalSelectedIndex;

                vh.icon.setImageResource(
                        currentRatio.resSelectIconId
                );

            } else {

                vh.icon.setImageResource(
                        currentRatio.resIconId
                );
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView =
                    inflater.inflate(
                            ar.selfie.beauty.camera.R.layout.editor_ratio_list_item,
                            parent,
                            false
                    );

            // Every row uses the same layout and holder, whatever the view type.
            return new CropFragment.RatioViewHolder(itemView);
        }
    }

    /**
     * An inner class, so it reads the fragment's theme, host, ratioAdapter and cropParams
     * directly.
     */
    public class RatioViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public final ImageView icon;

        public RatioViewHolder(View itemView) {

            super(itemView);

            icon = itemView.findViewById(
                    ar.selfie.beauty.camera.R.id.editor_ratio_icon
            );

            // Clicks are taken on the icon, not the whole row.
            icon.setOnClickListener(this);

            // Non-DEFAULT themes swap the icon's background drawable.
            if (theme != EditorActions.BackgroundMode.DEFAULT) {
                icon.setBackgroundResource(
                        ar.selfie.beauty.camera.R.drawable.editor_radio_ripple_bg_white
                );
            }
        }

        @Override
        public void onClick(View v) {

            // NO_POSITION comes back while the row has no adapter position, for example during a
            // layout change; such clicks are ignored.
            int position = getBindingAdapterPosition();

            if (position != RecyclerView.NO_POSITION) {

                applyRatio(position);
            }
        }

        /**
         * Sets the new selection, applies the ratio to the overlay, reapplies the current
         * parameters, then redraws both the new row and the one drawn last as selected. For
         * example, going from 2 to 5 sets selectedIndex to 5, redraws 5 and 2, and rebinding 5
         * moves lastBoundIndex to 5. The fragment's cropRatio and ratioIndex are left unchanged.
         */
        private void applyRatio(int position) {

            if (ratioAdapter == null) {
                return;
            }

            CropRatio ratio =
                    ratioAdapter.items.get(
                            position
                    ).ratio;

            // Must change before the redraw requests below, since binding reads it to choose the
            // icon.
            ratioAdapter.selectedIndex =
                    position;

            if (host != null) {

                CropController state =
                        host.getCropState();

                if (state != null) {

                    ((CropControllerView) state).setCropRatio(ratio);

                    ((CropControllerView) state).applyParameter(cropParams);
                }
            }

            // Redraw the newly selected item and the previously selected one
            ratioAdapter.notifyItemChanged(
                    ratioAdapter.selectedIndex
            );

            ratioAdapter.notifyItemChanged(
                    ratioAdapter.lastBoundIndex
            );
        }
    }

    /**
     * GONE rather than INVISIBLE, so a closed panel takes no layout space.
     */
    public final void setViewVisible(View view,
                                     boolean visible) {

        view.setVisibility(
                visible ?
                        View.VISIBLE :
                        View.GONE
        );
    }

}
