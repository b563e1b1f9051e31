package app.editor;

public interface MosaicTool {
}
