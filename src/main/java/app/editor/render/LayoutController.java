package app.editor.render;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

import app.editor.result.CropCore;
import app.element.BorderEditor;
import app.list.ItemList;
import q9.PosterLayout;

/**
 * The poster layer: the photos placed in the cells of a poster template.
 */
public class LayoutController extends CollageEditor<BorderEditor> {
    public LayoutController(Context context, CropCore editorView) {
        super(context, editorView);
        outerBorderWidth = 0;
        innerBorderWidth = 0;
    }

    @Override
    public BorderEditor createCell(Uri uri) {
        return new BorderEditor(this, uri);
    }

    /**
     * The poster templates for the given number of photos (assets editor_poster/layouts&lt;count&gt;/,
     * by file name); the n-th one goes with the n-th poster of the group posterCollage&lt;count&gt;.
     */
    public static ItemList<PosterLayout> loadTemplates(Context context, int count) {
        ItemList<PosterLayout> templates = new ItemList<>();
        String folder = String.valueOf(count);
        try {
            String[] files = context.getAssets().list("editor_poster/layouts" + folder);
            Arrays.sort(files);
            for (String file : files) {
                PosterLayout layout = new PosterLayout();
                layout.folder = folder;
                layout.fileName = file;
                templates.put(templates.size(), layout);
            }
        } catch (IOException e) {
            Log.e("LayoutController", "poster templates: " + e.getMessage());
        }
        return templates;
    }

    /** Places the photos by the template's cells over the poster's picture. */
    public void applyTemplate(PosterLayout layout, String picturePath) {
        applyTemplate("editor_poster/layouts" + layout.folder + "/" + layout.fileName, picturePath);
    }
}
