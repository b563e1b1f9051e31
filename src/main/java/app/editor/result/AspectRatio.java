package app.editor.result;

import ar.selfie.beauty.camera.R;

/**
 * Width to height ratio of the editing canvas; Free and Origin (the photo's own ratio) have no
 * fixed proportion (0:0). Each has its icon and its icon when selected.
 */
public enum AspectRatio {
    Free(0, 0, R.drawable.editor_ratio_free, R.drawable.editor_ratio_free_selected),
    Origin(0, 0, R.drawable.editor_ratio_origin, R.drawable.editor_ratio_origin_selected),
    OneToOne(1, 1, R.drawable.editor_ratio_1_1, R.drawable.editor_ratio_1_1_selected),
    OneToTwo(1, 2, R.drawable.editor_ratio_1_2, R.drawable.editor_ratio_1_2_selected),
    TwoToOne(2, 1, R.drawable.editor_ratio_2_1, R.drawable.editor_ratio_2_1_selected),
    TwoToThree(2, 3, R.drawable.editor_ratio_2_3, R.drawable.editor_ratio_2_3_selected),
    ThreeToTwo(3, 2, R.drawable.editor_ratio_3_2, R.drawable.editor_ratio_3_2_selected),
    ThreeToFour(3, 4, R.drawable.editor_ratio_3_4, R.drawable.editor_ratio_3_4_selected),
    FourToThree(4, 3, R.drawable.editor_ratio_4_3, R.drawable.editor_ratio_4_3_selected),
    FourToFive(4, 5, R.drawable.editor_ratio_4_5, R.drawable.editor_ratio_4_5_selected),
    FiveToFour(5, 4, R.drawable.editor_ratio_5_4, R.drawable.editor_ratio_5_4_selected),
    NineToSixteen(9, 16, R.drawable.editor_ratio_9_16, R.drawable.editor_ratio_9_16_selected),
    SixteenToNine(16, 9, R.drawable.editor_ratio_16_9, R.drawable.editor_ratio_16_9_selected);

    public final int width;
    public final int height;
    public final int resIconId;
    public final int resSelectIconId;

    AspectRatio(int width, int height, int resIconId, int resSelectIconId) {
        this.width = width;
        this.height = height;
        this.resIconId = resIconId;
        this.resSelectIconId = resSelectIconId;
    }

    /** width / height, or 0 when the ratio is not fixed. */
    public float getValue() {
        return height == 0 ? 0f : (float) width / height;
    }
}
