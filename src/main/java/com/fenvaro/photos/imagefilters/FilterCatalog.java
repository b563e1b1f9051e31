package com.fenvaro.photos.imagefilters;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ar.selfie.beauty.camera.R;

/**
 * The effects panel's catalogue: its groups (parallel arrays indexed by group) and the filters the
 * thumbs name. Only the art group exists; its thumbs are valued ART_1..ART_5, the names of the
 * filters below.
 */
public final class FilterCatalog {

    public static final List<ImageFilter.Info> filters = Collections.unmodifiableList(Arrays.asList(
            new ImageFilter.Info("ART_1", R.string.editor_fx_sketch_color, 0, ImageFilterSketch.class, ImageFilterSketch.Params::new),
            new ImageFilter.Info("ART_2", R.string.editor_fx_sketch, 0, ImageFilterSketch.class, ImageFilterSketch.Params::new),
            new ImageFilter.Info("ART_3", R.string.editor_fx_emboss, 0, ImageFilterArt.class, ImageFilterArt.Params::new),
            new ImageFilter.Info("ART_4", R.string.editor_fx_cartoon, 0, ImageFilterArt.class, ImageFilterArt.Params::new),
            new ImageFilter.Info("ART_5", R.string.editor_fx_poster, 0, ImageFilterArt.class, ImageFilterArt.Params::new)));

    public static final int[] groupIds = {1};
    public static final int[] groupNameIds = {R.string.filter_origin_art};
    public static final int[] groupIconIds = {R.mipmap.fx_group_art};
    public static final int[][] thumbImageIds = {{R.mipmap.fx_art_1, R.mipmap.fx_art_2, R.mipmap.fx_art_3, R.mipmap.fx_art_4, R.mipmap.fx_art_5}};
    public static final String[] thumbPrefixes = {"art"};
    public static final String[][] thumbValues = {{"ART_1", "ART_2", "ART_3", "ART_4", "ART_5"}};

    private FilterCatalog() {
    }
}
