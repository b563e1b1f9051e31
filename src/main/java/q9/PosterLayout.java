package q9;

/**
 * A poster template: its folder (the group number) and its file under editor_poster/layouts.
 */
public class PosterLayout {
    public String folder;
    public String fileName;
}
