/*
 * Applies the horizontal stretch slider: it stores the value on the owning CropFragment, writes it
 * into cropParams and applies those parameters to the host's crop view. It enables the reset
 * button only when the stretch is nonzero and refreshes the value label.
 */
package app.editor.ui2;

import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;

import app.editor.CropController;
import app.editor.EditorActions;
import app.text.TextFormatter;

public class CropXProgressListener implements TextProgressView.OnProgressChangedListener {

    public final CropFragment owner;

    public CropXProgressListener(CropFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStartTrackingTouch(TextProgressView view, int progress) {

    }

    @Override
    public void onStopTrackingTouch(TextProgressView view, int progress) {

    }

    @Override
    public void onProgressChanged(TextProgressView view, int progress) {
        owner.xStretch = progress;
        final StringBuilder do_ = new StringBuilder();
        // The label is formatted before the host check, so it updates even when no crop view is
        // available.
        TextFormatter.setText(do_, owner.xStretch, "",owner.xStretchText);
        final EditorActions host = owner.host;
        if (host != null) {
            final CropController cropState = host.getCropState();
            if (cropState != null) {
                // The crop controller must be a CropControllerView, or this cast throws.
                owner.cropParams.stretchX = owner.xStretch;
                ((CropControllerView) cropState).applyParameter(owner.cropParams);
                owner.xStretchResetButton.setEnabled(owner.xStretch != 0);

                final StringBuilder dont = new StringBuilder();
                TextFormatter.setText(dont, owner.xStretch, "",owner.xStretchText);
            }
        }
    }
}
