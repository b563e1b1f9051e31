package app.editor.action;

/**
 * An action offered to a layer (BaseImageView.handleAction); the layer says whether it took it.
 */
public interface LayerAction {
}
