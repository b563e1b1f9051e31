/*
 * Runs the editor's focus tool, where the user picks a round, rectangular or hand-painted focus
 * area and a strength, and each choice is sent to the EditorController that the host activity
 * supplies. onCreate finds the host and its background mode and picks colours. onViewCreated binds
 * the views and listeners, shares filterParams with the controller and sets the first paint size.
 * After that, clicks and seek-bar events drive the controller. Ok applies the focus and closes
 * later through MessageHandler, while cancel, or a view torn down without confirmation, hands the
 * holder's items back and calls cancelFocus.
 */
package app.editor.ui2;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.widget.PointSeekBar;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterFocus;

import app.util.ClassFilterPair;
import app.bitmap.PooledBitmap;
import app.editor.ActivityHolder;
import app.editor.FilterListProvider;
import app.editor.BlurListener;
import app.editor.EditorActions;
import app.editor.EditorController;
import app.editor.render.SingleImageView;
import app.editor.result.EditResult;
import ar.selfie.beauty.camera.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class FocusFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BlurListener, PointSeekBar.OnPointSeekBarListener {
    /**
     * Stays DEFAULT unless the host reports another mode in onCreate; any non-DEFAULT mode turns
     * on all the tinting in onViewCreated, tintImageView and tintButton.
     */
    public EditorActions.BackgroundMode editorTheme = EditorActions.BackgroundMode.DEFAULT;
    /**
     * Holds the last state code returned by undo, redo, resetAll or setBlurRadius;
     * updateNavButtons turns 1, 2, 3 or any other value into the enabled state of the two arrows.
     */
    public int tabIndex;
    /**
     * Both colours keep these black and white defaults unless the mode is WHITE, so other
     * non-DEFAULT modes tint with them as they are.
     */
    public int themeColor = 0xff000000;
    public int whiteColor = 0xffffffff;

    /**
     * Set by both the ok and the cancel click, so that onDestroyView does not run the cancel path
     * a second time.
     */
    public boolean confirmed = false;
    public boolean firstHandUse = true;

    public AppCompatImageButton focusCancelButton;
    public AppCompatImageButton focusOkButton;

    public AppCompatImageView roundSelector;
    public AppCompatImageView rectSelector;
    public AppCompatSeekBar strengthSeekBar;
    public AppCompatTextView strengthText;
    public AppCompatTextView strengthLabel;
    public ConstraintLayout mainLayout;
    public AppCompatImageView handSelector;
    public RelativeLayout operateLayout;
    public PointSeekBar paintSeekBar;
    public AppCompatImageButton lastButton;
    public AppCompatImageButton nextButton;
    public AppCompatImageView resetView;
    public AppCompatImageView reverseView;
    /**
     * Bound to the main looper, so message 1 is handled on the UI thread; once the fragment has
     * been collected, every message is dropped.
     */
    public static class MessageHandler extends Handler {
        // Using a weak reference means you won't prevent garbage collection

        public final WeakReference<FocusFragment> fragment;

        public MessageHandler(FocusFragment fragment) {
            super(Looper.getMainLooper());
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            FocusFragment focusFragment = fragment.get();
            if (focusFragment == null) {
                return;
            }
            // The ok click sends message 1 as the delayed close; any other what value is ignored.
            if (message.what == 1) {
                EditorActions editorActions = focusFragment.editorHost;
                if (editorActions != null) {
                    ActivityHolder holder = editorActions.getFilterSelector();
                    if (holder != null) {
                        List<PooledBitmap> layers = holder.getItems();
                        focusFragment.editorHost.setSelectedItems(layers);
                    }
                    editorActions.showFragment2(focusFragment);
                }
            }
        }
    }

    /**
     * Created in onViewCreated and cleared in onDestroy along with its pending messages, so a
     * queued close does not reach a destroyed fragment.
     */
    public MessageHandler messageHandler;

    public EditorActions editorHost;
    public EditorController editorController;

    /**
     * The controller is given this same instance through setFocusParams, and shape and strength
     * are changed in place on it and sent again.
     */
    public ImageFilterFocus.Params filterParams = new ImageFilterFocus.Params();
    /**
     * Replaced as a whole by setBlurListener; the hand-mode click sets its radius before passing
     * it to the controller.
     */
    public ImageFilterBlurry.Params blurryParams = new ImageFilterBlurry.Params();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity does not implement EditorActions, editorHost stays null, and every
        // host call, and the controller taken from the host, is skipped.
        Activity activity = getActivity();

        if (activity instanceof EditorActions) {
            this.editorHost = (EditorActions) activity;
        }
        if(editorHost != null) {
            this.editorTheme = editorHost.getAdjustState();
        }

        if(editorTheme == EditorActions.BackgroundMode.WHITE) {
            this.themeColor = getResources().getColor(R.color.editor_white_mode_color);
            this.whiteColor = getResources().getColor(R.color.editor_white);
        }

    }

    public FocusFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_focus, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(messageHandler != null) {
            // A null token removes every pending callback and message, including a queued close
            // from the ok click.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(editorController != null) {
            // Focus input is switched off with the view and switched on again in onResume; the
            // hand's painting is switched off with it, so a finger on the photo paints no more.
            editorController.setFocusEnabled(false);
            editorController.setPaintMode(false);
        }
        // An exit without ok or cancel, such as leaving by navigation, is treated like cancel:
        // layers are handed back, the host is told, and focus is cancelled.
        if(!confirmed && this.editorHost != null) {
            applyFilterLayers();
            editorHost.showFragment2(this);

            if (editorController != null) {

                editorController.cancelFocus();
            }
        }
    }

    /**
     * Gives the filter selector's current items to the host through setStickers; it is used by
     * cancel, by an unconfirmed teardown and on entering hand mode.
     */
    public final void applyFilterLayers() {
        if(this.editorHost != null) {
            ActivityHolder holder = editorHost.getFilterSelector();
            if (holder != null) {
                List<PooledBitmap> layers = holder.getItems();
                editorHost.setStickers(layers);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // editorController is set in onViewCreated, which runs before onResume, so the first
        // resume can already switch focus input on.
        if(editorController != null){
            editorController.setFocusEnabled(true);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.focusCancelButton = view.findViewById(R.id.editor_focusCancel);
        this.focusOkButton = view.findViewById(R.id.editor_focusOk);

        this.roundSelector = view.findViewById(R.id.editor_focus_round);
        this.rectSelector = view.findViewById(R.id.editor_focus_rect);
        this.strengthSeekBar = view.findViewById(R.id.editor_focus_seek_bar);
        this.strengthText = view.findViewById(R.id.editor_focus_strength);
        this.strengthLabel = view.findViewById(R.id.editor_focus_strength_text);
        this.mainLayout = view.findViewById(R.id.editor_focus_main);
        this.handSelector = view.findViewById(R.id.editor_focus_hand);
        this.operateLayout = view.findViewById(R.id.editor_focus_operate);
        this.lastButton = view.findViewById(R.id.editor_focus_last);
        this.nextButton = view.findViewById(R.id.editor_focus_next);
        this.resetView = view.findViewById(R.id.editor_focus_reset);
        this.reverseView = view.findViewById(R.id.editor_focus_reverse);
        this.paintSeekBar = view.findViewById(R.id.editor_focus_paint_size);
        // Registers this fragment so that choosing a point calls onPointSeek.
        this.paintSeekBar.setPointSeekBar(this);

        this.focusCancelButton.setOnClickListener(this);
        this.focusOkButton.setOnClickListener(this);
        this.roundSelector.setOnClickListener(this);
        this.rectSelector.setOnClickListener(this);
        this.strengthSeekBar.setOnSeekBarChangeListener(this);
        this.handSelector.setOnClickListener(this);
        this.lastButton.setOnClickListener(this);
        this.resetView.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.reverseView.setOnClickListener(this);

        if(editorHost != null) {
            // A null controller here leaves every later controller call skipped, including all
            // shape and hand-mode changes.
            this.editorController = editorHost.getProgressTool();
        }
        if(editorController != null) {
            editorController.setFocusParams(filterParams);
        }
        // The initial size is set directly as 37.5 (1.5 × 25, the preselected point's size). Once
        // the user picks a point, onPointSeek sets its size × 1.5 instead, e.g. 35 gives 52.5.
        paintSeekBar.setSelectPosition(2);
        if(editorController != null) {
            editorController.setPaintSize(1.5f*25);
        }

        // getInt gives 0 when "focusProgress" is absent.
        Bundle args = getArguments();
        if(args != null) {
            // restore the focus strength passed in the arguments
            int progress = args.getInt("focusProgress");
            // The seek-bar listener is already registered, so a changed progress also runs
            // onProgressChanged, which builds a focus filter right away when the value is above 0.
            strengthSeekBar.setProgress(progress);
            strengthText.setText(progress+"");
        }
        // Round is preselected to match focusMode's starting value of 0.
        roundSelector.setSelected(true);

        // Created only after the views are bound, so an ok click always finds a handler until
        // onDestroy clears it.
        messageHandler = new MessageHandler(this);

        if(editorTheme != EditorActions.BackgroundMode.DEFAULT) {
            focusCancelButton.setColorFilter(themeColor);
            focusOkButton.setColorFilter(themeColor);
            mainLayout.setBackgroundColor(whiteColor);
            strengthLabel.setTextColor(themeColor);
            strengthText.setTextColor(themeColor);
            roundSelector.setColorFilter(themeColor);
            rectSelector.setColorFilter(themeColor);
            handSelector.setColorFilter(themeColor);
            resetView.setColorFilter(themeColor);
            Drawable drawable = strengthSeekBar.getThumb();
            if(drawable != null) {
                drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }
            drawable = strengthSeekBar.getProgressDrawable();
            if(drawable != null) {
                drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }
            // The preselected round icon gets the selected tint; the arrows are tinted according
            // to their enabled state as inflated.
            tintImageView(roundSelector, true);
            tintButton(lastButton, lastButton.isEnabled());
            tintButton(nextButton, nextButton.isEnabled());
            paintSeekBar.setSelectColor(themeColor);
        }
    }

    /**
     * A selected icon gets editor_theme_color and an unselected one gets themeColor. In DEFAULT
     * mode nothing is tinted, and selection shows only through setSelected.
     */
    public final void tintImageView(AppCompatImageView imageView, boolean selected) {
        if(editorTheme != EditorActions.BackgroundMode.DEFAULT) {
            if(selected) {
                imageView.setColorFilter(getResources().getColor(R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * An enabled button gets themeColor and a disabled one gets the point colour; in DEFAULT mode
     * the call does nothing.
     */
    public final void tintButton(AppCompatImageButton button, boolean enabled) {
        if(editorTheme != EditorActions.BackgroundMode.DEFAULT) {
            if(enabled) {
                button.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                button.setColorFilter(getResources().getColor(R.color.editor_point_seek_bar_point_color), PorterDuff.Mode.SRC_ATOP);
            }
        }

    }

    /**
     * 0 means round, 1 rectangle, 2 hand. Mode 2 sends strength to the hand blur on release
     * instead of rebuilding the focus filter, and it makes applyFocus receive true.
     */
    public int focusMode = 0;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // confirmed is set here too, so the onDestroyView that follows does not repeat this
        // restore and cancelFocus.
        if (id == R.id.editor_focusCancel) {
            confirmed = true;
            if(this.editorHost != null) {
                applyFilterLayers();
                editorHost.showFragment2(this);

                if (editorController != null) {

                    editorController.cancelFocus();
                }
            }

        } else if (id == R.id.editor_focusOk) {
            // The focus is applied at once, but the host closes this fragment only when message 1
            // arrives about one second later. The handler also keeps the holder's items through
            // setSelectedItems rather than setStickers (which cancel uses).
            confirmed = true;
            if(this.editorController != null) {
                // True only in hand mode.
                boolean flag = focusMode == 2;
                editorController.applyFocus(flag);

            }
            if(messageHandler != null) {
                // The close runs 1000 ms later; if the fragment is destroyed first, onDestroy
                // removes it.
                this.messageHandler.sendEmptyMessageDelayed(1, 1000);
            }
        } else if(id == R.id.editor_focus_round) {
            roundSelector.setSelected(true);
            rectSelector.setSelected(false);
            handSelector.setSelected(false);
            tintImageView(roundSelector, true);
            tintImageView(rectSelector, false);
            tintImageView(handSelector, false);
            // operateLayout is visible only in hand mode; both shape buttons hide it.
            operateLayout.setVisibility(View.GONE);
            if(this.editorController != null) {
                // shape and focusMode change only when a controller exists, so without one the
                // icons switch but the mode stays as it was.
                filterParams.shape = 0;
                focusMode = 0;
                this.editorController.setFocusParams(filterParams);
            }
        } else if(id == R.id.editor_focus_rect) {
            roundSelector.setSelected(false);
            rectSelector.setSelected(true);
            handSelector.setSelected(false);
            tintImageView(roundSelector, false);
            tintImageView(rectSelector, true);
            tintImageView(handSelector, false);
            operateLayout.setVisibility(View.GONE);
            if(this.editorController != null) {
                filterParams.shape = 1;
                focusMode = 1;
                this.editorController.setFocusParams(filterParams);
            }
        } else if(id == R.id.editor_focus_hand) {
            roundSelector.setSelected(false);
            rectSelector.setSelected(false);
            handSelector.setSelected(true);
            operateLayout.setVisibility(View.VISIBLE);
            tintImageView(roundSelector, false);
            tintImageView(rectSelector, false);
            tintImageView(handSelector, true);
            focusMode = 2;
            // On entering hand mode, the selector's items are given to the host before the hand
            // blur is set up.
            applyFilterLayers();
            if(this.editorController != null) {
                // The blur radius is reset to 50 on every switch into hand mode. firstHandUse is true
                // only for the first switch during this fragment's life.
                blurryParams.radius = 50;
                // The 0 and the first-use flag are passed as they stand, and the flag is cleared
                // right after, even when there is no controller.
                this.editorController.setHandBlurParams(blurryParams, 0,firstHandUse);
            }
            firstHandUse = false;
        } else if(id == R.id.editor_focus_last) {
            if(this.editorController != null) {
                // undo and redo return the state code that updateNavButtons reads.
                tabIndex = this.editorController.undo();
            }
            updateNavButtons();
        } else if(id == R.id.editor_focus_next) {
            if(this.editorController != null) {
                tabIndex = this.editorController.redo();
            }
            updateNavButtons();
        } else if(id == R.id.editor_focus_reset) {
            if(this.editorController != null) {
                SingleImageView imageView = this.editorController.getImageView();
                // With no image view tabIndex becomes 0, which falls to the branch that enables
                // both arrows.
                tabIndex = imageView != null ? imageView.resetAll() : 0;
            }
            updateNavButtons();
        } else if(id == R.id.editor_focus_reverse) {
            if(this.editorController != null) {
                SingleImageView imageView = this.editorController.getImageView();
                if(imageView != null) {
                    // Toggles blur on the image, then sets blurFlag true only for the applyBlurry
                    // call and redraws.
                    imageView.isBlurEnabled = !imageView.isBlurEnabled;
                    imageView.blurFlag = true;
                    imageView.applyBlurry();
                    imageView.blurFlag = false;
                    imageView.invalidateView();
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
        if(editorController != null) {
            SingleImageView singleImageView = editorController.getImageView();
            if(singleImageView != null) {
                // The image view gets the progress in every mode, even when no filter is rebuilt
                // below.
                singleImageView.focusProgress = progress;
            }
        }
        strengthText.setText(progress + "");
        // Shape modes rebuild the focus filter on every change; hand mode waits for
        // onStopTrackingTouch.
        if(focusMode != 2) {
            try {
                // A progress of 0 builds nothing, so the last filter built stays in place.
                if(editorHost != null && progress > 0) {
                    filterParams.strength = progress;
                    // One focus pair is built and only the first result is used; any exception
                    // while building or applying is swallowed and the current preview stays.
                    List<EditResult> processedResults = editorHost.getFilterSelector().buildFilterItems(
                            Collections.singletonList(new ClassFilterPair<>(ImageFilterFocus.class, filterParams)), false);
                    editorHost.setFilterCallback(processedResults.get(0));
                }
            } catch (Exception e) {
                // ignored

            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // In hand mode, strength is applied once, on release, together with the paint seek bar's
        // selected point.
        if(focusMode == 2 && editorController != null) {
            int progress = seekBar.getProgress();
            int position = paintSeekBar.getSelectPosition();
            editorController.setHandBlurProgress(progress, position);

        }
    }

    @Override
    public void onPointSeek(int size) {
        // Paint size is 1.5 times the point's size, e.g. 25 (the preselected point) gives 37.5.
        float mangle = size * 1.5F;
        if(editorController != null) {
            editorController.setPaintSize(mangle);
        }
    }

    @Override
    public void setBlurRadius(int index) {
        // The index received here is handled like an undo or redo result: it is stored and the
        // arrows are refreshed.
        tabIndex = index;
        updateNavButtons();
    }

    @Override
    public void setBlurListener(ImageFilterBlurry.Params params) {
        // Stored even when null; only a non-null value with a host goes further.
        this.blurryParams = params;

        if(blurryParams != null && editorHost != null) {
            //保存模糊参数
            FilterListProvider holder = editorHost.getFilterSelector();
            // A radius of 0 or less is stored but builds no filter.
            if (blurryParams.radius > 0 && holder != null) {
                List<EditResult> processedResults = holder.buildFilterItems(
                        Collections.singletonList(new ClassFilterPair<>(ImageFilterBlurry.class, blurryParams)), false);
                editorHost.setFilterCallback(processedResults.get(0));
            }
        }

    }

    /**
     * 2 disables next, 1 disables last, 3 disables both, and any other value, such as 0 from a
     * reset with no image view, enables both; each arrow's tint follows its enabled state.
     */
    public final void updateNavButtons() {
        if(tabIndex == 2) {
            nextButton.setEnabled(false);
            lastButton.setEnabled(true);
            tintButton(nextButton, false);
            tintButton(lastButton, true);
        } else if(tabIndex == 1) {
            nextButton.setEnabled(true);
            lastButton.setEnabled(false);
            tintButton(nextButton, true);
            tintButton(lastButton, false);
        } else if(tabIndex == 3){
            lastButton.setEnabled(false);
            nextButton.setEnabled(false);
            tintButton(lastButton, false);
            tintButton(nextButton, false);
        } else {
            lastButton.setEnabled(true);
            nextButton.setEnabled(true);
            tintButton(lastButton, true);
            tintButton(nextButton, true);
        }
    }

}
