package run;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewTreeObserver;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The system's renderer for a TextureView (Robolectric has none): at the view's first draw once it is attached and
 * shown with a size, it gets its SurfaceTexture, sized to the view, and its listener hears onSurfaceTextureAvailable,
 * as TextureView.getTextureLayer does on a device. Detaching releases it as on a device (onSurfaceTextureDestroyed).
 * Robolectric runs each frame's traversal without drawing, so the first draw is the first frame's pre-draw.
 * Drawn, a view with its SurfaceTexture shows the picture on it: no producer has pixels here (the stand-in engine's
 * frames are plain mid-grey), so a plain mid-grey picture; one without shows nothing, as on a device.
 */
@Implements(TextureView.class)
public class ShadowRenderedTextureView extends ShadowTextureView {
    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, realView).onAttachedToWindow();
        TextureView view = (TextureView) realView;
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    getTextureLayerRPlus();
                }
                return true;
            }
        });
    }

    @Implementation
    protected void draw(Canvas canvas) {
        TextureView view = (TextureView) realView;
        if (view.getSurfaceTexture() != null) {
            Paint picture = new Paint();
            picture.setColor(0xFF808080);
            canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), picture);
        }
        reflector(TextureViewReflector.class, realView).draw(canvas);
    }

    @Override
    @Implementation(minSdk = 31, methodName = "getTextureLayer")
    protected Object getTextureLayerRPlus() {
        TextureView view = (TextureView) realView;
        if (view.getSurfaceTexture() == null && view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0) {
            SurfaceTexture surface = new SurfaceTexture(false);
            surface.setDefaultBufferSize(view.getWidth(), view.getHeight());
            view.setSurfaceTexture(surface);
            if (view.getSurfaceTextureListener() != null) {
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
            }
        }
        return null;
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void draw(Canvas canvas);
    }
}
