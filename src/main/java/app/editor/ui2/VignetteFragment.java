/*
 * Hosts a seek bar that previews and applies a vignette on the editor's image, where 100 is the
 * neutral value shown as 0. The starting value comes from the argument "vignetteProgress" and is
 * kept in progress, while currentProgress follows the bar. Dragging updates the image view live
 * and reports the value through the editor callback when the touch ends. Cancel, and any close
 * without OK or Cancel, send progress back, Reset sends 100, and OK keeps the preview. Host and
 * callback are both optional; when present, the callback is cast to EditorCallbackImpl.
 */
package app.editor.ui2;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import app.editor.EditorActions;
import app.editor.EditorActions.BackgroundMode;
import app.editor.EditorCallback4;
import app.editor.render.SingleImageView;

/**
 * @ClassName: VignetteFragment
 */
public class VignetteFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public AppCompatSeekBar seekBar;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton okButton;
    public AppCompatImageButton resetButton;
    public AppCompatTextView valueText;
    public ConstraintLayout mainLayout;
    public AppCompatTextView titleText;

    public EditorCallback4 callback;
    public EditorActions editorHost;
    /**
     * Initial value from the arguments, used to restore on Cancel or on a close without OK or
     * Cancel; it stays 0 when there are no arguments.
     */
    public int progress;
    public int currentProgress = 0;
    public boolean hasSavedProgress = false;
    /**
     * Set by OK and Cancel so onDestroyView skips its restore.
     */
    public boolean applied = false;
    public BackgroundMode themeMode = BackgroundMode.DEFAULT;
    public int foregroundColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    public final void updateValueText(int vProgress) {
        // Both branches reduce to vProgress - 100, centring the display on 100: 40 shows -60, 100
        // shows 0 and 150 shows 50.
        int value = vProgress <= 100 ? -(100 - vProgress) : vProgress - 100;
        valueText.setText("" + value);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorActions) {
            editorHost = (EditorActions) activity;
        }

        if (editorHost != null) {
            // The theme comes from the host; WHITE replaces both colors, and any other non-default
            // mode keeps black on white.
            themeMode = editorHost.getAdjustState();
        }

        if (themeMode == BackgroundMode.WHITE) {
            foregroundColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ar.selfie.beauty.camera.R.layout.editor_fragment_vignette, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Not closed through OK or Cancel: close and restore the initial vignette
        if (!applied) {
            if (editorHost != null) {
                editorHost.showFragment2(this);
                if (callback != null) {
                    ((PhotoEditorActivity.EditorCallbackImpl) callback).updateVignette(progress, false);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        seekBar = view.findViewById(ar.selfie.beauty.camera.R.id.editor_vignette_seek_bar);
        cancelButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_vignetteCancel);
        okButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_vignetteOk);
        resetButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_vignette_reset);
        valueText = view.findViewById(ar.selfie.beauty.camera.R.id.editor_vignette_value);
        mainLayout = view.findViewById(ar.selfie.beauty.camera.R.id.editor_vignette_main);
        titleText = view.findViewById(ar.selfie.beauty.camera.R.id.editor_vignette_title);

        seekBar.setOnSeekBarChangeListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        if (editorHost != null) {
            // The callback exists only when a host is present, so without a host the fragment
            // previews nothing.
            callback = editorHost.getTextTool();
        }

        if (callback != null) {
            SingleImageView imageView = ((PhotoEditorActivity.EditorCallbackImpl) callback).activity.singleImageView;
            if (imageView != null) {
                // Turns on the vignette overlay as soon as the panel opens.
                imageView.showVignette = true;
                imageView.invalidateView();
            }
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            progress = bundle.getInt("vignetteProgress");
            hasSavedProgress = true;
            // The seek bar listener is already attached, so this call also fires onProgressChanged
            // when the value changes, previewing it and updating currentProgress.
            seekBar.setProgress(progress);
            updateValueText(progress);
        }

        // Reset is enabled only when the value is off the neutral 100.
        if (progress == 100) {
            resetButton.setEnabled(false);
        } else {
            resetButton.setEnabled(true);
        }

        // Tints the controls and the bar's thumb and track with foregroundColor; SRC_ATOP keeps
        // each drawable's shape and replaces its color.
        if (themeMode != BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
            resetButton.setColorFilter(foregroundColor);
            valueText.setTextColor(foregroundColor);
            cancelButton.setColorFilter(foregroundColor);
            okButton.setColorFilter(foregroundColor);
            titleText.setTextColor(foregroundColor);
            Drawable thumb = seekBar.getThumb();
            if (thumb != null) {
                thumb.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable bgProgress = seekBar.getProgressDrawable();
            if (bgProgress != null) {
                bgProgress.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ar.selfie.beauty.camera.R.id.editor_vignetteCancel) {
            // Cancel marks the panel as handled and sends the initial progress back with false,
            // undoing the preview.
            applied = true;
            if (editorHost != null) {
                editorHost.showFragment2(this);
                if (callback != null) {
                    ((PhotoEditorActivity.EditorCallbackImpl) callback).updateVignette(progress, false);
                }
            }
        } else if (id == ar.selfie.beauty.camera.R.id.editor_vignetteOk) {
            // OK sends no value itself, because values reach the callback at the end of each drag;
            // it only keeps the overlay visible.
            applied = true;
            if (editorHost != null) {
                editorHost.showFragment2(this);
                if (callback != null) {
                    SingleImageView imageView = ((PhotoEditorActivity.EditorCallbackImpl) callback).activity.singleImageView;
                    if (imageView != null) {
                        imageView.showVignette = true;
                        imageView.invalidateView();
                    }
                }
            }
        } else if (id == ar.selfie.beauty.camera.R.id.editor_vignette_reset) {
            currentProgress = 100;
            resetButton.setEnabled(false);
            // setProgress also triggers onProgressChanged, which repaints the preview at 100
            // before the callback is told.
            seekBar.setProgress(currentProgress);
            updateValueText(currentProgress);
            if (callback != null) {
                ((PhotoEditorActivity.EditorCallbackImpl) callback).updateVignette(currentProgress, false);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for programmatic setProgress alike, so the live preview follows
        // every change.
        currentProgress = progress;
        if (hasSavedProgress) {
            hasSavedProgress = false;
        }

        if (callback != null) {
            SingleImageView imageView = ((PhotoEditorActivity.EditorCallbackImpl) callback).activity.singleImageView;
            if (imageView != null) {
                imageView.setVignetteProgress(progress);
            }
        }

        updateValueText(progress);

        if (currentProgress == 100) {
            resetButton.setEnabled(false);
        } else {
            resetButton.setEnabled(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reports the final value with true once the finger lifts, while the restore and reset
        // paths pass false; changes during the drag go only to the image view.
        if (callback != null) {
            ((PhotoEditorActivity.EditorCallbackImpl) callback).updateVignette(seekBar.getProgress(), true);
        }
    }
}
