package app.editor.result;

import com.fenvaro.photos.imageprocs.ProcessingService;

/**
 * A request for the picture of one element of an element layer; the element gets the result.
 */
public class OverlayOperation extends EditResult {
    public OverlayOperation(EditorPhotoState state, int type) {
        super(state, type);
    }

    @Override
    public Object execute(ProcessingService service) throws Exception {
        if (owner == null && element instanceof RequestOwner) {
            owner = (RequestOwner) element;
        }
        return super.execute(service);
    }
}
