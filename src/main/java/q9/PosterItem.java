package q9;

import model.PosterSticker;

/**
 * A downloaded poster with its template: the template's asset path, the template, and the sticker
 * row it came from.
 */
public class PosterItem {
    public String assetPath;
    public PosterLayout layout;
    public PosterSticker sticker;
}
