package splicing;

/**
 * A film-strip template: its id, the layout file (under assets editor_splicing/layouts2/) and the
 * editor that shows it.
 */
public class SplicingLayout {
    public int id;
    public String layoutFile;
    public String editor;
    public int imageCount;
    /** Laid out by a template of the assets (not the plain strip the editor starts with). */
    public boolean useTemplates;

    public SplicingLayout(int id, String layoutFile, String editor, int imageCount) {
        this.id = id;
        this.layoutFile = layoutFile;
        this.editor = editor;
        this.imageCount = imageCount;
        this.useTemplates = layoutFile != null;
    }
}
