package app.editor.render;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

import app.collage.CollageLayoutPage;
import app.editor.result.CropCore;
import app.element.EditorCanvas;
import app.list.ItemList;
import splicing.SplicingLayout;

/**
 * The film-strip (splicing) layer: the photos one under another in the template's cells.
 */
public class EditorOverlay extends CollageEditor<EditorCanvas> {
    public static final String TEMPLATES = "editor_splicing/layouts2/";

    public EditorOverlay(Context context, CropCore editorView) {
        super(context, editorView);
    }

    @Override
    public EditorCanvas createCell(Uri uri) {
        return new EditorCanvas(this, uri);
    }

    /**
     * The film-strip templates with one cell per photo (assets editor_splicing/layouts2/, by file
     * name); the n-th one goes with the n-th cover of the group splicingCollage&lt;count&gt;.
     */
    public static ItemList<SplicingLayout> loadTemplates(Context context, int count) {
        ItemList<SplicingLayout> templates = new ItemList<>();
        try {
            String[] files = context.getAssets().list(TEMPLATES.substring(0, TEMPLATES.length() - 1));
            Arrays.sort(files);
            for (String file : files) {
                CollageLayoutPage page = CollageLayoutPage.fromAsset(context, TEMPLATES + file);
                if (page.cells.size() == count) {
                    templates.put(templates.size(), new SplicingLayout(page.id, file, "Splicing", count));
                }
            }
        } catch (IOException e) {
            Log.e("EditorOverlay", "film-strip templates: " + e.getMessage());
        }
        return templates;
    }

    /** Places the photos by the template's cells over the film strip's picture. */
    public void applyTemplate(SplicingLayout layout, String picturePath) {
        applyTemplate(TEMPLATES + layout.layoutFile, picturePath);
    }
}
