package app.effect;

/**
 * An effect offered to a layer (BaseImageView.canHandle); the layer says whether it can apply it.
 */
public interface Effect {
}
