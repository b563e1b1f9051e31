package app.editor;

/**
 * The host side of the poster template panel.
 */
public interface MosaicTool {
}
