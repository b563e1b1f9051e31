package model;

import app.crop.CropRatio;
import app.editor.result.AspectRatio;

/**
 * One entry of the crop panel's ratio list: its icon set and the crop ratio it sets.
 */
public class RatioItem {
    public AspectRatio aspectRatio;
    public CropRatio ratio;
}
