package session;

import android.net.Uri;

import androidx.lifecycle.Observer;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import java.util.List;

import app.editor.layer.SplicingEffect;
import app.editor.render.FreeSplicingLayer;
import app.editor.result.AspectRatio;
import app.element.MirrorImageElement;
import app.layer.LayerSettings;

/**
 * Lays the photos of Free mode out once the free layouts are read: the first layout for their
 * number gives each photo its place, turn and size on a 2:3 canvas (the proportion a Free save is
 * written in).
 */
public class FreeObserver implements Observer<List<List<LayerSettings>>> {
    public final PhotoEditorActivity activity;

    public FreeObserver(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<List<LayerSettings>> layouts) {
        List<Uri> uris = activity.imageUris;
        List<LayerSettings> layout = layouts.get(0);
        activity.editorView.setRadio(AspectRatio.TwoToThree);
        FreeSplicingLayer layer = new FreeSplicingLayer(activity, activity.bitmapLoader);
        layer.splicingEffect = new SplicingEffect();
        layer.setTouchListener(activity.splicingTouchListener);
        for (int i = 0; i < uris.size(); i++) {
            MirrorImageElement element = new MirrorImageElement(layer, layout.get(i));
            element.imageUri = uris.get(i);
            layer.elements.add(element);
            layer.addElement(element);
            layer.uris.add(uris.get(i));
        }
        activity.blurTool = layer;
        activity.canvasController.addLayer(layer);
    }
}
