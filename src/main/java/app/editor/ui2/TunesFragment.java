/*
 * Drives the adjustment panel: a horizontal list of the registry's tune filters, a seek bar for
 * the selected one, and reset, cancel and OK buttons. selectFilter maps the chosen filter's stored
 * or fresh parameters onto the seek bar. applyProgress turns seek bar positions back into values,
 * keeps edits as at most one entry per filter class with non-default values, and pushes the built
 * result to the host. In Single layout mode values apply while dragging, otherwise when the drag
 * ends. OK hands the host setSelectedItems, while cancel or leaving the view uncommitted hands it
 * setStickers with the provider's items.
 */
package app.editor.ui2;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.photos.imagefilters.FilterRegistry;
import com.fenvaro.photos.imagefilters.ImageFilter;
import app.filter.FilterParams;
import params.ProgressFilterParams;
import app.editor.result.EditResult;
import app.editor.EditorActions;
import app.editor.FilterListProvider;
import app.bitmap.PooledBitmap;
import app.util.ClassFilterPair;

import java.util.ArrayList;
import java.util.List;

public class TunesFragment extends Fragment implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        FilterAdapter.OnFilterSelectedListener    {

    /**
     * Position in filters selected when the view is created; filters must hold at least one entry.
     */
    public static final int DEFAULT_INDEX = 0;

    public TextView titleView;
    public TextView valueView;
    public ImageButton resetButton;

    public ImageButton cancelButton;
    public ImageButton okButton;

    public RecyclerView tuneMenuList;
    public SeekBar seekBar;

    public LinearLayout tuneContainer;

    public FilterAdapter tuneAdapter;

    public EditorActions host;

    public List<ImageFilter.Info> filters;

    public ImageFilter.Info currentFilter;

    /**
     * Set by OK and by commitTunes; while false, onDestroyView gives the host the provider's items
     * through setStickers.
     */
    public boolean committed = false;

    /**
     * Edited parameters keyed by filter class, holding only filters whose value differs from the
     * default; also handed to the adapter after each change.
     */
    public List<ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams>> edits = new ArrayList<>();
    /**
     * Becomes true once a drag on the seek bar ends; from then on, cancel asks for confirmation
     * before committing.
     */
    public boolean touching = false;

    public EditorActions.BackgroundMode theme = EditorActions.BackgroundMode.DEFAULT;
    /**
     * Tint for icons, text and seek bar. It stays black, with a white background, unless the theme
     * is WHITE, yet any non-default theme still applies these colours in onViewCreated.
     */
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    public TunesFragment() {
        new ConstraintSet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if(activity instanceof EditorActions) {
            host = (EditorActions)activity;
        }
        if (host != null) {
            theme = host.getAdjustState();
        }
        if (theme == EditorActions.BackgroundMode.WHITE) {
            tintColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ar.selfie.beauty.camera.R.layout.editor_fragment_tunes2, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After OK or commitTunes this is skipped; otherwise leaving the panel by any other route
        // still gives the host the provider's items.
        if (!committed && host != null) {
            FilterListProvider provider = host.getFilterSelector();
            if (provider != null) {
                List<PooledBitmap> items = provider.getItems();
                host.setStickers(items);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tuneContainer = view.findViewById(ar.selfie.beauty.camera.R.id.editor_tuneContainer);
        tuneMenuList = view.findViewById(ar.selfie.beauty.camera.R.id.editor_tuneMenuRecyclerView);

        LinearLayoutManager lm = new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);
        tuneMenuList.setLayoutManager(lm);
        filters = FilterRegistry.tuneFilters;
        tuneAdapter = new FilterAdapter(getContext(), filters);
        tuneAdapter.themeMode = theme;
        tuneAdapter.styleColor = tintColor;
        tuneAdapter.listener = this;
        tuneMenuList.setAdapter(tuneAdapter);

        titleView = view.findViewById(ar.selfie.beauty.camera.R.id.editor_tuneTitle);
        valueView = view.findViewById(ar.selfie.beauty.camera.R.id.editor_tuneSeekValue);

        resetButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_tuneReset);

        seekBar = view.findViewById(ar.selfie.beauty.camera.R.id.editor_tuneSeekBar);
        seekBar.setOnSeekBarChangeListener(this);

        resetButton.setOnClickListener(this);

        cancelButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_tuneMenuCancel);
        cancelButton.setOnClickListener(this);

        okButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_tuneMenuOk);
        okButton.setOnClickListener(this);

        // Selecting the default filter before theming sets currentFilter for the check below. The
        // tint is therefore skipped when that filter is HUE or TEMPERATURE, whose gradient bars
        // carry their own colours.
        selectFilter(filters.get(DEFAULT_INDEX));

        if (theme != EditorActions.BackgroundMode.DEFAULT) {
            tuneContainer.setBackgroundColor(backgroundColor);
            resetButton.setColorFilter(tintColor);
            valueView.setTextColor(tintColor);
            cancelButton.setColorFilter(tintColor);
            okButton.setColorFilter(tintColor);
            titleView.setTextColor(tintColor);

            if (currentFilter != null
                    && (!"HUE".equals(currentFilter.getKey())
                    && !"TEMPERATURE".equals(currentFilter.getKey()))) {

                Drawable drawableThumb = seekBar.getThumb();

                if (drawableThumb != null) {
                    drawableThumb.setColorFilter(tintColor,
                            android.graphics.PorterDuff.Mode.SRC_ATOP);
                }

                Drawable drawableProgress = seekBar.getProgressDrawable();
                if (drawableProgress != null) {
                    drawableProgress.setColorFilter(tintColor,
                            android.graphics.PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ar.selfie.beauty.camera.R.id.editor_tuneMenuCancel) {
            cancelTunes();
        } else if (id == ar.selfie.beauty.camera.R.id.editor_tuneMenuOk) {
            // OK marks the panel committed first, so onDestroyView does not also call setStickers.
            committed = true;
            if (host != null) {
                FilterListProvider filterSelector = host.getFilterSelector();
                if (filterSelector != null) {
                    List<PooledBitmap> filters = filterSelector.getItems();
                    host.setSelectedItems(filters);
                }
                host.showFragment2(this);
            }
        } else if (id == ar.selfie.beauty.camera.R.id.editor_tuneReset) {
            if (currentFilter != null && currentFilter != null) {
                // Fresh params supply the default, which becomes a bar position by subtracting the
                // minimum. setProgress from code reports fromUser false, so onProgressChanged
                // skips it and applyProgress is called here directly; with a host present, that
                // removes this filter's entry from edits.
                FilterParams filterParams = currentFilter.createParams();
                if (filterParams instanceof ProgressFilterParams) {
                    ProgressFilterParams progressFilterParams = (ProgressFilterParams) filterParams;
                    progressFilterParams.getMax();
                    int progress = progressFilterParams.defaultValue - progressFilterParams.getMin();
                    seekBar.setProgress(progress);
                    applyProgress(progress);
                }
                if (tuneAdapter != null && edits != null) {
                    tuneAdapter.setItems(edits);
                }
            }
        }
    }

    /**
     * With no finished drag the panel commits at once; otherwise a CancelDialog asks first, and
     * its discard callback commits.
     */
    public void cancelTunes() {
        if (touching) {
            final CancelDialog dialog = new CancelDialog(getActivity());
            // Discard closes the sheet and leaves the panel without the changes. Tapping outside
            // keeps the panel open.
            dialog.listener = new CancelDialog.DiscardListener() {
                @Override
                public void onDiscardListener() {
                    dialog.dismiss();
                    commitTunes();
                }
            };
            dialog.show();
        } else {
            commitTunes();
        }
    }

    /**
     * Shared by cancel and discard: marks the panel committed and gives the host the provider's
     * items through setStickers, then calls showFragment2 with this fragment.
     */
    public final void commitTunes() {
        committed = true;
        if (host != null) {
            FilterListProvider provider = host.getFilterSelector();
            if (provider != null) {
                List<PooledBitmap> items = provider.getItems();
                host.setStickers(items);
            }
            host.showFragment2(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags in Single layout mode apply live. In other modes values wait for
        // onStopTrackingTouch, and programmatic setProgress calls are ignored here.
        if (fromUser && host != null && host.getLayoutMode() == EditorActions.LayoutMode.Single) {
            applyProgress(progress);

            if (tuneAdapter != null && edits != null) {
                tuneAdapter.setItems(edits);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies the final position for non-Single modes; Single mode has already applied it
        // during the drag.
        touching = true;
        if (host != null && host.getLayoutMode() != EditorActions.LayoutMode.Single) {
            applyProgress(seekBar.getProgress());
        }

        if (tuneAdapter != null && edits != null) {
            tuneAdapter.setItems(edits);
        }
    }

    /**
     * Loads the filter's entry from edits, or fresh params if none, into the seek bar. Example:
     * min -100, max 100, current 20 give a bar maximum of 200 and position 120. The reset button
     * is enabled only when the current value differs from the default. A null filter changes
     * nothing.
     */
    public void selectFilter(ImageFilter.Info filter) {
        if (filter != null) {
            Class<? extends ImageFilter> filterClass = filter.getFilterClass();

            FilterParams params = null;
            // No break: the last matching entry wins, which is the only one, since applyProgress
            // adds an entry only when none is found.
            for (ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams> edit : edits) {
                if (edit.first == filterClass) {
                    params = edit.second;
                }
            }

            if (params == null) {
                params = filter.createParams();
            }

            if (params instanceof ProgressFilterParams) {
                ProgressFilterParams progressFilterParams = (ProgressFilterParams) params;
                int p = progressFilterParams.currentValue;
                int max = progressFilterParams.getMax();
                int min = progressFilterParams.getMin();
                int defaultProgress = progressFilterParams.defaultValue;

                seekBar.setMax(max - min);
                seekBar.setProgress(p - min);

                titleView.setText(filter.getTitle());

                valueView.setText(String.valueOf(progressFilterParams.currentValue));

                boolean enableReset = defaultProgress != p;
                if (resetButton.isEnabled() != enableReset) {
                    resetButton.setEnabled(enableReset);
                }
            }
            // currentFilter is updated even when the params do not use a progress range, in which
            // case the bar keeps its previous range.
            currentFilter = filter;

            if (seekBar.getProgressDrawable() != null) {
                // The replacement drawable gets the old one's bounds so it occupies the same area
                // straight away.
                Rect rect = seekBar.getProgressDrawable().getBounds();
                if (rect != null) {
                    if ("HUE".equals(filter.getKey())) {
                        // HUE and TEMPERATURE use gradient bars regardless of theme; other filters
                        // use the white-mode bar for any non-default theme.
                        seekBar.setProgressDrawable(getResources().getDrawable(
                                ar.selfie.beauty.camera.R.drawable.editor_tone_gradient_seek_bar_selector));
                    } else if ("TEMPERATURE".equals(filter.getKey())) {
                        seekBar.setProgressDrawable(getResources().getDrawable(
                                ar.selfie.beauty.camera.R.drawable.editor_temperature_gradient_seek_bar_selector));
                    } else {
                        if (theme != EditorActions.BackgroundMode.DEFAULT) {
                            seekBar.setProgressDrawable(getResources().getDrawable(
                                    ar.selfie.beauty.camera.R.drawable.editor_white_seek_bar_selector));
                        } else {
                            seekBar.setProgressDrawable(getResources().getDrawable(
                                    ar.selfie.beauty.camera.R.drawable.editor_default_seek_bar_selector));
                        }
                    }
                    seekBar.getProgressDrawable().setBounds(rect);
                }
            }
        }

    }

    /**
     * Turns a bar position into a value for currentFilter and records it. Example: with min -100
     * and default 0, position 120 gives 20, stored in edits if new; position 100 gives 0, the
     * default, which removes the filter's entry. Any exception inside is caught and the call ends.
     */
    public final void applyProgress(int progress) {
        try {
            if (currentFilter == null || edits == null) {
                return;
            }

            Class<? extends ImageFilter> filterClass = currentFilter.getFilterClass();
            FilterParams params = null;
            boolean isNew = false;
            int index = -1;
            // Stops at the first entry for the class so index can be used for removal below.
            for (int i = 0; i < edits.size(); i++) {
                ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams> edit = edits.get(i);
                if (edit.first == filterClass) {
                    params = edit.second;
                    index = i;
                    break;
                }
            }

            if (params == null) {
                isNew = true;
                // A fresh object stays out of edits unless the new value is not the default.
                params = currentFilter.createParams();
            }

            if (params instanceof ProgressFilterParams) {
                ProgressFilterParams progressFilterParams = (ProgressFilterParams) params;
                int e = progress + progressFilterParams.getMin();
                boolean isDefault = progressFilterParams.defaultValue == e;

                boolean enableReset = !isDefault;
                if (resetButton.isEnabled() != enableReset) {
                    resetButton.setEnabled(enableReset);
                }

                valueView.setText(String.valueOf(e));
                // The value is written into the params even when they are not going to be kept.
                progressFilterParams.currentValue = e;

                if (host != null) {
                    FilterListProvider filterSelector = host.getFilterSelector();
                    if (isNew && !isDefault) {
                        ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams> pair =
                                new ClassFilterPair<>(filterClass, params);


                        edits.add(pair);
                    } else if (isDefault && index != -1) {
                        edits.remove(index);
                    }

                    // With edits left, the host gets filter items built from all of them; with
                    // none, it gets the provider's items, the same call cancel makes.
                    if (edits.size() > 0) {

                        List<EditResult> filters = filterSelector.buildFilterItems(edits, false);
                        host.setFilterItems(filters);
                    } else {
                        List<PooledBitmap> items = filterSelector.getItems();
                        host.setStickers(items);
                    }
                }
            }
        }catch (Exception e) {
        }
    }
}
