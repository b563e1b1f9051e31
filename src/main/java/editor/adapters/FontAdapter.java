/*
 * Lists font asset paths as labels drawn in their own typeface. A tap applies the chosen font to
 * the text layer selected on the editor canvas. The listener must be a TextEditorFragment: the
 * click handler records the path on the fragment and reaches the activity's canvas controller
 * through the fragment's TextEditorHandler. It then updates the selected text element's font and
 * width bookkeeping and rebuilds and redraws the element. Label text comes from fontNameResIds by
 * position, so fontPaths has to line up with those ten ids.
 */
package editor.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity.TextEditorHandler;

import app.editor.EditorActions;
import app.editor.TextEditorListener;

import app.element.LayerItem;

import app.editor.ui2.TextEditorFragment;

import app.editor.result.Layer;

import app.editor.render.TextLayer;

import text.TextMeasure;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public AssetManager assets;
    public LayoutInflater inflater;
    public List<String> fontPaths = new ArrayList<String>();

    public EditorActions.BackgroundMode mode = EditorActions.BackgroundMode.DEFAULT;
    public int textColor;

    /**
     * The label for position i is fontNameResIds[i]; index 0 is the entry that binds with the
     * system default typeface.
     */
    public int[] fontNameResIds = {R.string.editor_text_font_normal,R.string.editor_text_font_poiretone, R.string.editor_text_font_raleway, R.string.editor_text_font_rubikmonoone,
            R.string.editor_text_font_handlee, R.string.editor_text_font_dancing, R.string.editor_text_font_monoton,R.string.editor_text_font_limelight,
            R.string.editor_text_font_permanent, R.string.editor_text_font_orbitron};

    public FontListener listener;

    public FontAdapter(Context context, AssetManager assets) {

        inflater = LayoutInflater.from(context);
        this.assets = assets;

    }

    @Override
    public int getItemCount() {
        return fontPaths != null ? fontPaths.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FontHolder h = (FontHolder)holder;

        // Entry 0 uses Typeface.DEFAULT without reading an asset. Every other entry builds a
        // Typeface from its path on each bind.
        if (position != -1 && assets != null) {

            h.label.setText(fontNameResIds[position]);

            if(position != 0){
                Typeface typeFace = Typeface.createFromAsset(assets, fontPaths.get(position));
                h.label.setTypeface(typeFace);
            }else{
                h.label.setTypeface(Typeface.DEFAULT);
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.editor_adapter_font_item,parent,false);
        return new FontHolder(view);
    }

    public class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView label;

        public FontHolder(@NonNull View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.editor_adapter_font);

            // Only the label takes clicks, not the whole row.
            label.setOnClickListener(this);
            // mode and textColor are read when the holder is made, so they must be set before the
            // list is laid out.
            if(mode != EditorActions.BackgroundMode.DEFAULT){
                label.setTextColor(textColor);
            }
        }


        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (listener != null) {
                String fontPath = fontPaths.get(position);
                // Casting listener: a listener that is not a TextEditorFragment throws here. The
                // path is stored on the fragment even when no text layer is selected.
                TextEditorFragment fragment = (TextEditorFragment) listener;
                fragment.fontName = fontPath;
                TextEditorListener textEditorListener = fragment.listener;
                if (textEditorListener != null) {
                    Layer layer = ((PhotoEditorActivity.TextEditorHandler) textEditorListener).activity.canvasController.selected;
                    if (layer instanceof TextLayer) {
                        LayerItem textElement = ((TextLayer) layer).getCurrentElement();
                        if (textElement != null) {
                            textElement.style.fontName = fontPath;
                            textElement.fontName = fontPath;
                            String text = textElement.text.toString();
                            textElement.updateText(text);
                            // Measured after updateText with the element's fill paint.
                            // minCharWidth keeps the smallest width measured so far for this
                            // element.
                            int charWidth = (int) TextMeasure.measureWidth(text, textElement.fillPaint);
                            if (charWidth < textElement.minCharWidth) {
                                textElement.minCharWidth = charWidth;
                            }
                            // Some fonts render wider than measured
                            if ("editor_font/RubikMonoOne-Regular.ttf".equals(textElement.fontName)) {
                                // With this font a measured width of 20 becomes 50 before the
                                // difference is taken.
                                charWidth = (int) (charWidth * 2.5F);
                            } else if ("editor_font/PoiretOne-Regular.ttf".equals(textElement.fontName)) {
                                charWidth = (int) (charWidth * 1.3F);
                            }
                            // extraWidth is the per-character difference times the text length.
                            // With a width of 50, minCharWidth 18 and five characters, extra is 32
                            // and extraWidth is 160.
                            int extra = charWidth - textElement.minCharWidth;
                            textElement.extraWidth = text.length() * extra;
                            // The same typeface goes to both the fill and stroke paints so outline
                            // and fill match. The layout is rebuilt before the redraw so the
                            // redraw uses the new measurements.
                            Typeface typeface = textElement.loadTypeface(fontPath);
                            textElement.fillPaint.setTypeface(typeface);
                            textElement.strokePaint.setTypeface(typeface);
                            textElement.rebuildLayout();
                            textElement.requestRedraw();
                        }
                    }
                }
            }
        }
    }

    public interface FontListener {
    }
}
