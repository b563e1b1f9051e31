/*
 * Drives the curve tool panel. On creation it takes the activity as the EditorActions host,
 * restores the channel radio id from the host's border tool, and for WHITE mode loads a tint and
 * background color. Radio changes set the CurveView's channel and remember the checked id. The
 * CurveView is shown on resume and hidden on pause. Cancel and OK both hand the filter selector's
 * items back to the host, call showFragment2 and write the checked id back to the tool, and
 * onDestroyView does the same as Cancel when neither button ran first.
 */
package app.editor.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.bitmap.PooledBitmap;
import app.editor.CurveSelectorHost;
import app.editor.EditorActions;
import app.editor.FilterListProvider;

import com.fenvaro.lib.photos.editor.widget.CurveView;

import java.util.List;

public class CurveFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    public ConstraintLayout rootLayout;
    public AppCompatTextView titleText;
    public ImageButton cancelButton;
    public ImageButton okButton;
    /**
     * Null when the activity does not implement EditorActions; every host call below is skipped in
     * that case.
     */
    public EditorActions host;
    public RadioGroup channelSelector;
    /**
     * Radio button id shared with the border tool; -1 means nothing to restore, so onViewCreated
     * leaves the group unchecked.
     */
    public int checkedId = -1;
    /**
     * Set by either button so that onDestroyView does not repeat the handoff those buttons already
     * made.
     */
    public boolean cancelled = false;
    /**
     * DEFAULT leaves the layout's own colors; any other mode applies tintColor and
     * backgroundColor, but only WHITE replaces their opaque black and white defaults.
     */
    public EditorActions.BackgroundMode theme = EditorActions.BackgroundMode.DEFAULT;
    public int tintColor = 0xFF000000;
    public int backgroundColor = 0xFFFFFFFF;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = this.getActivity();
        if (activity instanceof EditorActions) {
            this.host = (EditorActions) activity;
            // The border tool is later cast to CurveView, so the host must return a CurveView that
            // also implements CurveSelectorHost.
            CurveSelectorHost selector = this.host.getBorderTool();
            if (selector != null) {
                this.checkedId = selector.getCheckedId();
            }

        }

        if (host != null) {
            this.theme = host.getAdjustState();
        }

        if (this.theme == EditorActions.BackgroundMode.WHITE) {
            this.tintColor = this.getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white_mode_color);
            this.backgroundColor = this.getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ar.selfie.beauty.camera.R.layout.editor_fragment_curve, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs the same steps as Cancel, setStickers rather than setSelectedItems, when the view
        // is torn down without a button press.
        if (!cancelled) {
            if (host != null) {
                FilterListProvider filterListProvider = host.getFilterSelector();
                if (filterListProvider !=null) {
                    List<PooledBitmap> pooledBitmaps = filterListProvider.getItems();
                    host.setStickers(pooledBitmaps);
                }
                host.showFragment2(this);
                CurveSelectorHost selector = host.getBorderTool();
                if (selector != null) {
                    selector.setCheckedId(checkedId);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (host != null) {
            CurveSelectorHost selector = host.getBorderTool();
            if (selector != null) {
                ((CurveView) selector).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (host != null) {
            CurveSelectorHost selector = host.getBorderTool();
            if (selector != null) {
                ((CurveView) selector).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootLayout = view.findViewById(ar.selfie.beauty.camera.R.id.editor_curve_main);
        cancelButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_curveCancel);
        okButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_curveOk);
        titleText = view.findViewById(ar.selfie.beauty.camera.R.id.editor_curveTitle);
        channelSelector = view.findViewById(ar.selfie.beauty.camera.R.id.editor_curveSelector);
        // The listener is attached before check, so restoring a saved id also fires
        // onCheckedChanged and re-applies that channel to the CurveView.
        channelSelector.setOnCheckedChangeListener(this);
        if (checkedId != -1) {
            channelSelector.check(checkedId);
        }

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        if (theme != EditorActions.BackgroundMode.DEFAULT) {
            rootLayout.setBackgroundColor(backgroundColor);
            cancelButton.setColorFilter(tintColor);
            okButton.setColorFilter(tintColor);
            titleText.setTextColor(tintColor);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch records the id only when the tool exists, so with no tool the previous
        // checkedId is kept and written back later.
        if (checkedId == ar.selfie.beauty.camera.R.id.editor_curveRGB) {
            if (host != null) {
                CurveSelectorHost selector = host.getBorderTool();
                if (selector != null) {
                    CurveView curveView = (CurveView) selector;
                    // Radio ids map to channels 0 for RGB, 1 for R, 2 for G and 3 for B.
                    curveView.channel = 0;
                    // Redraws the curve for the newly selected channel.
                    curveView.invalidate();
                    this.checkedId = ar.selfie.beauty.camera.R.id.editor_curveRGB;
                }
            }
        } else if (checkedId == ar.selfie.beauty.camera.R.id.editor_curveR) {
            if (host != null) {
                CurveSelectorHost selector = host.getBorderTool();
                if (selector != null) {
                    CurveView curveView = (CurveView) selector;
                    curveView.channel = 1;
                    curveView.invalidate();
                    this.checkedId = ar.selfie.beauty.camera.R.id.editor_curveR;
                }
            }
        } else if (checkedId == ar.selfie.beauty.camera.R.id.editor_curveG) {
            if (host != null) {
                CurveSelectorHost selector = host.getBorderTool();
                if (selector != null) {
                    CurveView curveView = (CurveView) selector;
                    curveView.channel = 2;
                    curveView.invalidate();
                    this.checkedId = ar.selfie.beauty.camera.R.id.editor_curveG;
                }
            }
        } else if (checkedId == ar.selfie.beauty.camera.R.id.editor_curveB) {
            if (host != null) {
                CurveSelectorHost selector = host.getBorderTool();
                if (selector != null) {
                    CurveView curveView = (CurveView) selector;
                    curveView.channel = 3;
                    curveView.invalidate();
                    this.checkedId = ar.selfie.beauty.camera.R.id.editor_curveB;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == ar.selfie.beauty.camera.R.id.editor_curveCancel) {
            // Set before the handoff so that onDestroyView, which may follow showFragment2, finds
            // the work already done.
            cancelled = true;
            if (host != null) {
                FilterListProvider filterListProvider = host.getFilterSelector();
                if (filterListProvider !=null) {
                    List<PooledBitmap> pooledBitmaps = filterListProvider.getItems();
                    host.setStickers(pooledBitmaps);
                }
                host.showFragment2(this);
                CurveSelectorHost selector = host.getBorderTool();
                if (selector != null) {
                    selector.setCheckedId(checkedId);
                }
            }
        } else if (vid == ar.selfie.beauty.camera.R.id.editor_curveOk) {
            cancelled = true;
            if (host != null) {
                FilterListProvider filterListProvider = host.getFilterSelector();
                if (filterListProvider !=null) {
                    List<PooledBitmap> pooledBitmaps = filterListProvider.getItems();
                    // OK differs from Cancel only here: the items go to setSelectedItems instead
                    // of setStickers.
                    host.setSelectedItems(pooledBitmaps);
                }
                host.showFragment2(this);
                CurveSelectorHost selector = host.getBorderTool();
                if (selector != null) {
                    selector.setCheckedId(checkedId);
                }
            }
        }
    }
}
