/*
 * Builds the draw tool's panel, a row of brush-kind buttons, colour swatches, a size bar and a
 * text field shown only for the text kind, and sends every choice through an EditorCallback. The
 * default BrushViewCallback writes those choices onto the BrushView that is the selected element
 * of the selected DrawingTool layer, and does nothing when there is none. The current tool,
 * colour, size and text are kept in the fragment's fields, and each change sends the whole current
 * set. OK and cancel both stop drawing on the layer and hand control back to the host; cancel also
 * removes the layer.
 */
package app.editor.ui2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ar.selfie.beauty.camera.R;
import app.editor.EditorActions;
import app.editor.render.DrawingTool;
import app.editor.result.Layer;
import editor.brush.BrushView;

/**
 * The draw tool's panel: the brush kinds (line, arrow, shapes, text, dashes, glow, stamps,
 * eraser…), the colour, the size and, for the text brush, its text. Its changes go to the brush
 * element of the draw layer; OK keeps the drawing, cancel removes it.
 */
public class BrushFragment extends Fragment implements View.OnClickListener {
    /** What the panel tells the drawing. */
    public interface EditorCallback {
        /**
         * The default callback passes this to the editor activity's layer tracking.
         */
        void onPressChanged(boolean pressed);

        void onTextUpdated(String text, int color, int tool, int textSize);

        void onBrushChanged(int tool, int color, int size);
    }

    /** The brush kinds offered, as BrushView shape types, with their labels. */
    public static final int[] TOOLS = {0, 1, 2, 3, 4, 5, 6, 9, 10, 11, 12};
    /**
     * Matches TOOLS by index, so entry i labels TOOLS[i]; both arrays must keep the same length
     * and order (index 5 is the text brush, index 10 the eraser, tool 12).
     */
    public static final int[] TOOL_NAMES = {R.string.editor_brush_free, R.string.editor_brush_arrow,
            R.string.editor_brush_line, R.string.editor_brush_rect, R.string.editor_brush_circle,
            R.string.editor_brush_text, R.string.editor_brush_dash, R.string.editor_brush_glow,
            R.string.editor_brush_stroke, R.string.editor_brush_stamp, R.string.editor_brush_eraser};
    public static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.WHITE, Color.BLACK};

    public EditorCallback editorCallback;
    public EditorActions host;
    public String text;
    public int brushColor = Color.RED;
    /**
     * A BrushView shape type taken from TOOLS; 5 shows the text field.
     */
    public int currentTool = 0;
    public int textSize = 35;
    public int brushSize = 10;
    /**
     * When false the eraser (tool 12) gets no button; read from the isContainEraser argument, true
     * when that argument is absent.
     */
    public boolean containEraser = true;
    public EditText textInput;
    public SeekBar sizeBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditorActions) {
            host = (EditorActions) context;
        }
        // A callback set before attach is kept; otherwise the panel drives the selected layer's
        // brush directly.
        if (editorCallback == null) {
            editorCallback = new BrushViewCallback();
        }
        Bundle args = getArguments();
        if (args != null) {
            containEraser = args.getBoolean("isContainEraser", true);
        }
        // Resets the text to the default string on every attach, replacing any earlier value.
        text = context.getString(R.string.editor_brush_default_text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_brush, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout tools = view.findViewById(R.id.editor_brush_tools);
        for (int i = 0; i < TOOLS.length; i++) {
            // Skips only the eraser's button; the index i still walks both arrays together, so the
            // labels stay matched.
            if (TOOLS[i] == 12 && !containEraser) {
                continue;
            }
            // Inflated with attachToRoot false and then added, so each button takes its layout
            // params from the tools row.
            TextView tool = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.editor_brush_tool_item, tools, false);
            tool.setText(TOOL_NAMES[i]);
            tool.setTag(TOOLS[i]);
            // Marks the current tool's button, tool 0 on the first show.
            tool.setSelected(TOOLS[i] == currentTool);
            tool.setOnClickListener(this);
            tools.addView(tool);
        }
        LinearLayout colors = view.findViewById(R.id.editor_brush_colors);
        for (int color : COLORS) {
            View swatch = LayoutInflater.from(getContext()).inflate(R.layout.editor_brush_color_item, colors, false);
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setOnClickListener(v -> {
                // The tag holds the colour int, so the click reads back exactly the swatch's
                // colour.
                brushColor = (Integer) v.getTag();
                editorCallback.onBrushChanged(currentTool, brushColor, brushSize);
            });
            colors.addView(swatch);
        }
        sizeBar = view.findViewById(R.id.editor_brush_size);
        sizeBar.setProgress(brushSize);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is raised to 1, so the stroke size is never zero; dragging to 0 sends
                // size 1.
                brushSize = Math.max(1, progress);
                editorCallback.onBrushChanged(currentTool, brushColor, brushSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        textInput = view.findViewById(R.id.editor_brush_text);
        textInput.addTextChangedListener(new TextBrushWatcher(this));
        textInput.setOnEditorActionListener(new TextEditorActionListener(this));
        // Stays hidden until the text brush (5) is picked in onClick.
        textInput.setVisibility(View.GONE);
        view.findViewById(R.id.editor_brush_ok).setOnClickListener(this);
        view.findViewById(R.id.editor_brush_cancel).setOnClickListener(this);
        view.setOnTouchListener(new PressTouchListener(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editor_brush_ok) {
            finish(true);
        } else if (id == R.id.editor_brush_cancel) {
            finish(false);
        } else if (v.getTag() instanceof Integer) {
            currentTool = (Integer) v.getTag();
            ViewGroup tools = (ViewGroup) v.getParent();
            for (int i = 0; i < tools.getChildCount(); i++) {
                // Selects the tapped button and deselects each of its siblings.
                tools.getChildAt(i).setSelected(tools.getChildAt(i) == v);
            }
            // Shows the text field only for tool 5 and hides it for every other tool.
            textInput.setVisibility(currentTool == 5 ? View.VISIBLE : View.GONE);
            editorCallback.onBrushChanged(currentTool, brushColor, brushSize);
        }
    }

    /** OK keeps the draw layer; cancel removes it. */
    public void finish(boolean keep) {
        // Closes the keyboard first so it does not stay open after the panel leaves.
        hideKeyboard();
        if (host != null) {
            DrawingTool tool = drawingTool();
            if (tool != null) {
                // Drawing stops on both paths, OK and cancel.
                tool.setDrawEnabled(false);
                // Only cancel removes the layer, and only through the editor activity's canvas
                // controller.
                if (!keep && getActivity() instanceof com.fenvaro.lib.photos.editor.PhotoEditorActivity) {
                    ((com.fenvaro.lib.photos.editor.PhotoEditorActivity) getActivity()).canvasController.removeLayer(tool);
                }
            }
            // Reached whether or not a draw layer was found; skipped only when the host is not an
            // EditorActions.
            host.showFragment2(this);
        }
    }

    public void hideKeyboard() {
        if (textInput != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    /** The draw layer the panel works on (the selected layer), or null. */
    public DrawingTool drawingTool() {
        // Only the editor activity exposes a canvas controller; any other host gives null.
        if (getActivity() instanceof com.fenvaro.lib.photos.editor.PhotoEditorActivity) {
            Layer selected = ((com.fenvaro.lib.photos.editor.PhotoEditorActivity) getActivity()).canvasController.selected;
            if (selected instanceof DrawingTool) {
                return (DrawingTool) selected;
            }
        }
        return null;
    }

    /** Applies the panel's choices to the brush element of the draw layer. */
    public class BrushViewCallback implements EditorCallback {
        public BrushView brush() {
            DrawingTool tool = drawingTool();
            // Null unless the layer's selected element is a BrushView, which turns each callback
            // below into a no-op.
            return tool != null && tool.selectedElement instanceof BrushView ? (BrushView) tool.selectedElement : null;
        }

        @Override
        public void onPressChanged(boolean pressed) {
            if (getActivity() instanceof com.fenvaro.lib.photos.editor.PhotoEditorActivity) {
                ((com.fenvaro.lib.photos.editor.PhotoEditorActivity) getActivity()).setLayerTracking(pressed);
            }
        }

        @Override
        public void onTextUpdated(String text, int color, int tool, int textSize) {
            BrushView brush = brush();
            if (brush != null) {
                brush.text = text;
                brush.textSize = textSize;
                // The stroke size comes from the fragment's brushSize; the textSize argument only
                // sets the brush's text size.
                onBrushChanged(tool, color, brushSize);
            }
        }

        @Override
        public void onBrushChanged(int tool, int color, int size) {
            BrushView brush = brush();
            if (brush != null) {
                // The shape type, colour and stroke size are written together on every change, so
                // the brush always matches the whole panel.
                brush.shapeType = tool;
                brush.setColor2(color);
                brush.setStrokeSize(size);
            }
        }
    }
}
