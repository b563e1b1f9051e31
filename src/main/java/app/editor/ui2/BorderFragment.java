/*
 * Builds a panel of three sliders (outer, inner, fillet) that pass border settings to a
 * SliderCallback taken from the host activity. onCreate picks up the host, the callback and the
 * theme. onViewCreated finds the views, sets slider positions and labels from the arguments, shows
 * or hides the inner row, and recolours the panel when the theme is not DEFAULT. After that, each
 * drag by the user goes through onProgressChanged to its own setter on the callback.
 */
package app.editor.ui2;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import app.editor.EditorActions;
import app.editor.SliderCallback;

public class BorderFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    public TextView outerValue, innerValue, filletValue;
    public SeekBar outerSeekBar;
    public SeekBar innerSeekBar;
    public SeekBar filletSeekBar;

    public SliderCallback borderCallback;
    public EditorActions.BackgroundMode themeMode = EditorActions.BackgroundMode.DEFAULT;
    public EditorActions host;

    public LinearLayout mainLayout;
    public LinearLayout innerLayout;
    public LinearLayout filletLayout;
    public Group innerGroup;
    public AppCompatImageView outerIcon, innerIcon, filletIcon;
    public int tintColor = Color.BLACK;
    public int whiteColor = Color.WHITE;


    /**
     * Recolours both the thumb and the progress drawable with tintColor using SRC_ATOP. Either
     * drawable may be null and is then skipped. It is only called when the theme is not DEFAULT.
     */
    public final void tintSeekBar(SeekBar seekBar) {
        if (seekBar.getThumb() != null) {
            seekBar.getThumb().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The callback and theme come from the host only when getActivity() returns an EditorActions. Otherwise
     * themeMode stays DEFAULT and no callback is held.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof EditorActions) {
            host = (EditorActions) activity;
            borderCallback = host.getSliderState();
        }
        if (host != null) {
            themeMode = host.getAdjustState();
        }
        // Only WHITE swaps in resource colours. Any other non-DEFAULT mode keeps the black and
        // white defaults, but onViewCreated still applies them.
        if (themeMode == EditorActions.BackgroundMode.WHITE) {
            tintColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white_mode_color);
            whiteColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ar.selfie.beauty.camera.R.layout.editor_fragment_border_page, container, false);
    }

    /**
     * With the callback dropped, onProgressChanged ignores slider moves until the view is created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (borderCallback != null) {
            borderCallback = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        outerSeekBar = (SeekBar) view.findViewById(ar.selfie.beauty.camera.R.id.editor_borderOuterSeekBar);
        innerSeekBar = (SeekBar) view.findViewById(ar.selfie.beauty.camera.R.id.editor_borderInnerSeekBar);
        filletSeekBar = (SeekBar) view.findViewById(ar.selfie.beauty.camera.R.id.editor_borderFilletSeekBar);
        innerGroup = (Group) view.findViewById(ar.selfie.beauty.camera.R.id.editor_borderInnerGroup);

        outerValue = view.findViewById(ar.selfie.beauty.camera.R.id.editor_borderOuterValue);
        innerValue = view.findViewById(ar.selfie.beauty.camera.R.id.editor_borderInnerValue);
        filletValue = view.findViewById(ar.selfie.beauty.camera.R.id.editor_borderFilletValue);

        filletLayout = view.findViewById(ar.selfie.beauty.camera.R.id.ll_border_fillet);
        innerLayout = view.findViewById(ar.selfie.beauty.camera.R.id.ll_border_inner);
        mainLayout = view.findViewById(ar.selfie.beauty.camera.R.id.editor_border_main);

        outerIcon =  view.findViewById(ar.selfie.beauty.camera.R.id.editor_borderOuter);
        innerIcon =   view.findViewById(ar.selfie.beauty.camera.R.id.editor_borderInner);
        filletIcon =   view.findViewById(ar.selfie.beauty.camera.R.id.editor_borderFillet);


        // onDestroyView clears the callback, and a view created again for the same fragment need
        // not run onCreate again, so the callback is fetched here once more.
        if (borderCallback == null && host != null) {
            borderCallback = host.getSliderState();
        }
        if (borderCallback != null) {
            // The inner row is visible only when the callback's progress is exactly 1. For
            // example, 0 or 2 hides it.
            boolean on = borderCallback.getProgress() == 1;
            innerGroup.setVisibility(on ? View.VISIBLE : View.GONE);
            innerLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        }
        // Any key missing from the bundle reads as 0 or false. A missing isRegular therefore hides
        // the fillet row.
        Bundle args = getArguments();
        if (args != null) {
            int outerProgress = args.getInt("outerBorderWidth");
            int innerProgress = args.getInt("innerBorderWidth");
            int filletProgress = args.getInt("filletBorderWidth");
            boolean isRegular = args.getBoolean("isRegular");

            outerSeekBar.setProgress(outerProgress);
            outerValue.setText(outerProgress + "");

            innerSeekBar.setProgress(innerProgress);
            // The inner label shows progress scaled so that 37 reads as 100, using integer
            // division. For example, 18 gives 1800 / 37 = 48, and 37 gives 100.
            innerValue.setText(innerProgress * 100 / 37 + "");

            filletSeekBar.setProgress(filletProgress);
            filletValue.setText(filletProgress + "");

            filletLayout.setVisibility(isRegular ? View.VISIBLE : View.GONE);
        }
        // Listeners are attached only after the starting values are set, so setting those values
        // sends nothing to the callback.
        outerSeekBar.setOnSeekBarChangeListener(this);
        innerSeekBar.setOnSeekBarChangeListener(this);
        filletSeekBar.setOnSeekBarChangeListener(this);


        // Every mode other than DEFAULT recolours the background, icons, labels and seek bars
        // using the colours chosen in onCreate.
        if (themeMode != EditorActions.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(whiteColor);
            outerIcon.setColorFilter(tintColor);
            outerValue.setTextColor(tintColor);

            innerIcon.setColorFilter(tintColor);
            innerValue.setTextColor(tintColor);

            filletIcon.setColorFilter(tintColor);
            filletValue.setTextColor(tintColor);

            tintSeekBar(filletSeekBar);
            tintSeekBar(innerSeekBar);
            tintSeekBar(outerSeekBar);

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        // Only moves made by the user are forwarded. Calls to setProgress from code are ignored,
        // and so is every move while the callback is null, for example after onDestroyView. Each
        // label is updated together with its setter, so the two stay in step.
        if (isFromUser && borderCallback != null) {
            if (seekBar == outerSeekBar) {
                outerValue.setText(progress + "");
                borderCallback.setProgress(progress);
            } else if (seekBar == innerSeekBar) {
                // The label uses the same scale of 37 to 100 as in onViewCreated, but the callback
                // receives the raw progress value.
                innerValue.setText(progress * 100 / 37 + "");
                borderCallback.setOpacity(progress);
            } else if (seekBar == filletSeekBar) {
                filletValue.setText(progress + "");
                borderCallback.setMaxValue(progress);
            }
        }
    }

    /**
     * Only per-step changes matter here, so the start of a drag needs no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Nothing is committed when the drag ends, because every step was already sent in
     * onProgressChanged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
