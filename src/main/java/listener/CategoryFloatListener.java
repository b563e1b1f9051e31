package listener;

/**
 * Opens and closes the floating option panels of the editor's category bar.
 */
public interface CategoryFloatListener {
    void onBorderClick();

    void onLayoutClick();

    void onCollageLayoutClick();

    void onPosterLayoutClick(boolean show);

    void onRatioClick();

    void onSplicingLayoutClick(boolean show);
}
