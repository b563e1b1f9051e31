/*
 * White-balance tool panel with cancel, OK, auto and colour-pick buttons acting on the host
 * editor. Auto builds one ImageFilterWBalance filter through the host's filter selector, with
 * every parameter set to -1. Pick shows a crosshair on the canvas that shares balanceParams.
 * Cancel and OK hand the selector's items back to the host and close the tool through
 * showFragment2. If the view is destroyed without either, onDestroyView repeats the cancel steps.
 * onPause and onResume hide the crosshair, and restore it when the pick button is selected.
 */
package app.editor.ui2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ar.selfie.beauty.camera.R;

import app.bitmap.PooledBitmap;
import app.editor.EditorActions;
import app.editor.EditorCanvas;
import app.editor.FilterListProvider;
import app.editor.render.SingleImageView;
import app.editor.result.EditResult;
import app.util.ClassFilterPair;

import com.fenvaro.photos.imagefilters.ImageFilterWBalance;

import java.util.Collections;
import java.util.List;

/**
 * 白平衡UI
 */
public class WhiteBalanceFragment extends Fragment implements View.OnClickListener {
    public EditorActions host;
    public ConstraintLayout rootLayout;
    public ImageButton cancelButton;
    public ImageButton okButton;
    public ImageButton autoButton;
    public ImageButton colorPickerButton;
    /**
     * Set by cancel or OK so that onDestroyView does not run the cancel steps a second time.
     */
    public boolean confirmed = false;
    /**
     * This same object is handed to the canvas as wbParams, so changes made there and the auto
     * values written here share one instance.
     */
    public ImageFilterWBalance.Params balanceParams = new ImageFilterWBalance.Params();
    public EditorActions.BackgroundMode mode = EditorActions.BackgroundMode.DEFAULT;
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    public WhiteBalanceFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity act = getActivity();
        if (act instanceof EditorActions) {
            host = (EditorActions) act;
        }
        // Without an EditorActions activity, host stays null and every button except the pick
        // highlight does nothing.
        if (host != null) {
            mode = host.getAdjustState();
        }

        if (mode == EditorActions.BackgroundMode.WHITE) {
            tintColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_white_balance, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These steps copy the cancel branch of onClick, so any change to cancel must be made in
        // both places.
        if (!confirmed && host != null) {
            //未点击取消或确定时，按取消处理
            final FilterListProvider filterSelector = host.getFilterSelector();
            if (filterSelector != null) {
                final List<PooledBitmap> items = filterSelector.getItems();
                // Cancel passes the selector's items to setStickers, while OK passes them to
                // setSelectedItems.
                host.setStickers(items);
            }

            host.showFragment2(this);

            final EditorCanvas stickerTool = host.getStickerTool();
            if (stickerTool != null) {
                // The sticker tool must be a SingleImageView, as in every cast in this class.
                SingleImageView im = (SingleImageView) stickerTool;
                im.setCrosshair(false);
            }
            host.setUndoEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The crosshair is hidden while paused; onResume decides whether to show it again.
        if (host != null) {
            SingleImageView im;
            final EditorCanvas stickerTool = host.getStickerTool();
            if (stickerTool != null) {
                im = (SingleImageView) stickerTool;
                im.setCrosshair(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (host != null) {
            final EditorCanvas stickerTool = host.getStickerTool();
            if (stickerTool != null) {
                SingleImageView im;
                // colorPickerButton is null until onViewCreated runs, and then the crosshair is
                // left as it is.
                if (colorPickerButton != null) {
                    if (colorPickerButton.isSelected()) {
                        im = (SingleImageView) stickerTool;
                        im.setCrosshair(true);
                    } else {
                        im = (SingleImageView) stickerTool;
                        im.setCrosshair(false);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootLayout = view.findViewById(R.id.editor_wb_main);
        cancelButton = view.findViewById(R.id.editor_wbCancel);
        okButton = view.findViewById(R.id.editor_wbOk);
        autoButton = view.findViewById(R.id.editor_wbAuto);
        colorPickerButton = view.findViewById(R.id.editor_wbColorPicker);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        colorPickerButton.setOnClickListener(this);

        // Every non-default mode recolours the panel and tints all four buttons.
        if (mode != EditorActions.BackgroundMode.DEFAULT) {
            rootLayout.setBackgroundColor(backgroundColor);
            cancelButton.setColorFilter(tintColor);
            okButton.setColorFilter(tintColor);
            autoButton.setColorFilter(tintColor);
            colorPickerButton.setColorFilter(tintColor);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editor_wbCancel) {
            confirmed = true;
            if (host != null) {
                final FilterListProvider filterSelector = host.getFilterSelector();
                if (filterSelector != null) {
                    final List<PooledBitmap> items = filterSelector.getItems();
                    host.setStickers(items);
                }

                host.showFragment2(this);

                final EditorCanvas stickerTool = host.getStickerTool();
                if (stickerTool != null) {
                    SingleImageView im = (SingleImageView) stickerTool;
                    im.setCrosshair(false);
                }
                host.setUndoEnabled(false);
            }
        } else if (id == R.id.editor_wbOk) {
            confirmed = true;
            if (host != null) {

                final FilterListProvider filterSelector = host.getFilterSelector();
                if (filterSelector != null) {
                    final List<PooledBitmap> items = filterSelector.getItems();
                    host.setSelectedItems(items);
                }

                host.showFragment2(this);
                final EditorCanvas stickerTool = host.getStickerTool();
                if (stickerTool != null) {
                    SingleImageView im = (SingleImageView) stickerTool;
                    im.setCrosshair(false);
                }
                host.setUndoEnabled(false);
            }
        } else if (id == R.id.editor_wbAuto) {
            // Auto applies only when it is not already selected; a second tap shows a toast
            // instead.
            if (host != null && !autoButton.isSelected()) {
                //自动白平衡
                //参数为-1时，执行自动效果
                balanceParams.temperature = -1;
                balanceParams.tint = -1;
                balanceParams.redGain = -1;
                balanceParams.greenGain = -1;
                balanceParams.blueGain = -1;

                //取消取色框
                final EditorCanvas stickerTool = host.getStickerTool();
                if (stickerTool != null) {
                    SingleImageView im = (SingleImageView) stickerTool;
                    // Sets the field directly instead of calling setCrosshair, unlike the other
                    // places that hide the crosshair.
                    im.showCrosshair = false;
                }

                final FilterListProvider filterSelector = host.getFilterSelector();
                if (filterSelector != null) {
                    // Builds results for a single filter/parameter pair. One result goes to
                    // setFilterCallback, several go to setFilterItems, and an empty list adds
                    // nothing.
                    final List<EditResult> efact = filterSelector.buildFilterItems(Collections.singletonList(new ClassFilterPair<>(ImageFilterWBalance.class, balanceParams)), false);
                    //添加效果
                    if (efact.size() == 1) {
                        host.setFilterCallback(efact.get(0));
                    } else if (efact.size() > 1) {
                        host.setFilterItems(efact);
                    }
                }
                host.setUndoEnabled(false);
                // Auto and pick are mutually exclusive, so selecting one clears the other.
                autoButton.setSelected(true);
                colorPickerButton.setSelected(false);
                Toast.makeText(getContext(), R.string.fenvaro_auto, Toast.LENGTH_SHORT).show();
            } else if (autoButton.isSelected()) {
                //自动效果只应用一次
                Toast.makeText(getContext(), R.string.editor_wbToastAutoAdjust, Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.editor_wbColorPicker) {
            if (host != null && !colorPickerButton.isSelected()) {
                //取色框
                final EditorCanvas st = host.getStickerTool();
                if (st != null) {
                    // Sets the crosshair colour and links the canvas to balanceParams before the
                    // crosshair is shown.
                    int color = getResources().getColor(R.color.editor_color_default_wb_pick);
                    SingleImageView im = (SingleImageView) st;
                    im.touchColor = color;
                    im.showCrosshair = true;
                    im.wbParams = balanceParams;
                    // Starts the crosshair at the canvas centre; for example, a 1000 by 800 canvas
                    // puts it at (500, 400).
                    im.rgbColorX = im.getCanvasWidth() / 2f;
                    im.rgbColorY = im.getCanvasHeight() / 2f;
                    im.updateCrosshair();
                }
                // Undo is enabled while picking and disabled again by auto, cancel and OK.
                host.setUndoEnabled(true);
            }
            // Runs outside the host check, so the pick button is highlighted even without a host
            // or when it is already selected.
            colorPickerButton.setSelected(true);
            autoButton.setSelected(false);
        }
    }
}
