/*
 * Supplies the views that a ViewSwitcher swaps between. Each makeView call builds a new image view
 * on the stored activity, sized to fill a FrameLayout parent. The activity is fixed at
 * construction and shared by every view made.
 */
package app.splash;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatImageView;

import net.fenvaro.android.xmlparser.activity.ExitRateActivity;

public final class ExitRateViewFactory
        implements ViewSwitcher.ViewFactory {

    public final ExitRateActivity activity;

    @Override
    public final View makeView() {
        ImageView view = new AppCompatImageView(activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    public ExitRateViewFactory(ExitRateActivity activity) {
        this.activity = activity;
    }
}
