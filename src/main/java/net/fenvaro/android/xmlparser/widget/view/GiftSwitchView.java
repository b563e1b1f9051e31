package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import ar.selfie.beauty.camera.R;

/**
 * The gift (cross-promotion) icon in toolbars. Tapping it opens the promoted app that
 * AppUtils.showGiftSwitch binds; it stops reacting once its screen is destroyed.
 */
public class GiftSwitchView extends AppCompatImageView implements DefaultLifecycleObserver {
    public GiftSwitchView(Context context) {
        this(context, null);
    }

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_gift);
        setContentDescription(context.getString(R.string.gift_description));
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        setOnClickListener(null);
    }
}
