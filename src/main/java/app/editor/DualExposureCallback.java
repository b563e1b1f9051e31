package app.editor;


/**
 * What the dual-exposure panel asks of the editor: the blend strength, editing on or off.
 */
public interface DualExposureCallback {
    void setStrength(int strength);

    void enableEditing(boolean enabled);

    /** Blends the chosen exposure picture over the photo with these parameters. */
    void applyExposure(model.ExposureItem item, com.fenvaro.photos.imagefilters.ExposureFilter.ExposureParams params);
}
