/*
 * Counts down the splash and moves on to the main screen, showing the app-open ad when it is
 * ready; the cancelled flag makes the first hand-off final.
 */
package app.splash;

import android.os.CountDownTimer;

public class SplashTimer extends CountDownTimer {

    public final SplashActivity activity;

    public boolean cancelled = false;

    public SplashTimer(SplashActivity activity,
                       long duration,
                       long interval) {
        super(duration, interval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (cancelled) return;

        // With 3500 and 1000 ms the threshold is 2500, so a ready ad ends the splash after about
        // one second; a 1000 ms resume timer always starts below it.
        if (activity.isAppOpenAdReady() &&
                millisUntilFinished <=
                        activity.splashDuration - activity.resumeDuration) {

            activity.countDownTimer.cancel();
            cancelled = true;
            activity.proceedToMain();
        }
    }

    @Override
    public void onFinish() {
        if (cancelled) return;

        if (activity.isAppOpenAdReady()) {
            activity.proceedToMain();
        } else {
            activity.startMainActivity();
            activity.finish();
        }
    }

}
