package t9;

import model.SplicingSticker;
import splicing.SplicingLayout;

/**
 * A downloaded filmstrip cover with its layout: the layout's asset path, the layout, and the
 * sticker row it came from.
 */
public class SplicingItem {
    public String layoutPath;
    public SplicingLayout layout;
    public SplicingSticker sticker;
}
