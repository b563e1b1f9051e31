/*
 * Applies the vertical stretch slider to the owning CropFragment's cropParams and to the host's
 * crop view. It enables the reset button only for a nonzero value and then refreshes the value
 * label.
 */
package app.editor.ui2;

import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;

import app.editor.CropController;
import app.editor.EditorActions;
import app.text.TextFormatter;

public class CropYProgressListener implements TextProgressView.OnProgressChangedListener {

    public final CropFragment owner;

    public CropYProgressListener(CropFragment owner) {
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
        owner.yStretch = progress;
        final EditorActions host = owner.host;
        if (host != null) {
            final CropController cropState = host.getCropState();
            if (cropState != null) {
                owner.cropParams.stretchY = owner.yStretch;
                ((CropControllerView) cropState).applyParameter(owner.cropParams);
                owner.yStretchResetButton.setEnabled(owner.yStretch != 0);
                final StringBuilder sb = new StringBuilder();
                // Unlike the horizontal slider, this label updates only when both the host and a
                // crop controller exist.
                TextFormatter.setText(sb, owner.yStretch, "",owner.yStretchText);
            }
        }
    }
}
