/*
 * Runs the launch screen. On a first run where the ad policy requires it, a privacy consent box
 * must be ticked before the start button moves on; otherwise ads begin loading and a SplashTimer
 * hands off to the main activity. On the timer path, the timer is cancelled and nulled in onPause
 * and recreated with the shorter resume duration in onResume. Every exit either goes through
 * proceedToMain, which shows a ready app-open ad, or starts the main activity plainly and
 * finishes. Subclasses name the main activity and may change the public settings in onSetup before
 * either path starts.
 */
package app.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import ar.selfie.beauty.camera.R;

import com.google.android.gms.ads.MobileAds;

import promotion.AppUtils;
import common.PreferenceStore;

import androidx.core.content.ContextCompat;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.ads.AdLoadListener;
import net.fenvaro.android.xmlparser.ads.AdLoader;
import net.fenvaro.android.xmlparser.ads.AdManager;
import net.fenvaro.android.xmlparser.ads.AppOpenAdManager;
import net.fenvaro.android.xmlparser.application.AbstractApplication;

import policy.AdPolicy;

public abstract class SplashActivity
        extends AppCompatActivity
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final int REQUEST_CODE = 272;

    public LinearLayout privacyLayout;
    public AppCompatCheckBox privacyCheckBox;
    public Button startButton;

    /**
     * Null while paused on the timer path; onResume uses that null as its cue to start a fresh
     * timer.
     */
    public CountDownTimer countDownTimer;

    /**
     * Set only on the timer path, so the privacy screen never gets a pause/resume timer.
     */
    public boolean timerStarted = false;

    public boolean adLoadEnabled = true;
    /**
     * Both durations are in milliseconds; SplashTimer also compares ticks against their
     * difference.
     */
    public long splashDuration = 3500L;
    public long resumeDuration = 1000L;
    public int adSlot = 4;
    /**
     * Only forwarded to PrivacyActivity as an intent extra.
     */
    public boolean lightStatusBar = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When an existing task is brought to front by a launcher (MAIN) intent, this extra splash
        // instance finishes at once instead of showing again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }

        }

        // Defaults to true and is cleared when the start button is pressed, so the consent screen
        // is shown only until the user first accepts.
        boolean isSplashShowAgain = (boolean) PreferenceStore.get(this, "is_splash_show_again", true);

        int currentApiVersion = Build.VERSION.SDK_INT;

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setNavigationBarColor(Color.TRANSPARENT);
        // Cutout mode needs API 28 (P); on older devices the window keeps its default cutout
        // handling.
        if (currentApiVersion >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Reset before onSetup so a subclass can still override the slot there before any ad load
        // reads it.
        adSlot = 4;

        // Hook runs before the branch, so changes to durations, slot or adLoadEnabled take effect
        // for the timer and ad loads below.
        onSetup();

        boolean isPrivacyRequired = AdPolicy.isPrivacyRequired(this);

        if (isSplashShowAgain && isPrivacyRequired) {
            setContentView(R.layout.activity_launcher);

            RelativeLayout container = findViewById(R.id.container);

            privacyLayout = findViewById(R.id.ll_privacy);
            privacyCheckBox = findViewById(R.id.cb_privacy);
            TextView privacyPolicyText = findViewById(R.id.tv_privacy_policy);
            startButton = findViewById(R.id.btn_start);

            SpannableStringBuilder spannablePrivacy = new SpannableStringBuilder();

            String title = getString(R.string.fenvaro_setting_privacypolicy_title);
            spannablePrivacy.append(title);
            int start = 0;
            int end = title.length();
            // Underlines the whole title, from index 0 to its length, so the text reads as a link.
            spannablePrivacy.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyPolicyText.setText(spannablePrivacy);

            startButton.setOnClickListener(this);
            privacyPolicyText.setOnClickListener(this);
            privacyCheckBox.setOnCheckedChangeListener(this);

            // ColorStateList picks the first row whose states match, and the colors array is read
            // in the same order: a negated attribute matches when the box is unchecked.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked
            };

            int uncheckedColor = ContextCompat.getColor(this,
                    R.color.splashCheckBoxUnCheckColor);
            int checkedColor = ContextCompat.getColor(this,
                    R.color.splashCheckBoxCheckColor);

            int[] colors = new int[]{
                    uncheckedColor,
                    checkedColor
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            privacyCheckBox.setButtonTintList(colorStateList);

            // The button starts in step with the box; onCheckedChanged keeps it in step
            // afterwards.
            startButton.setEnabled(privacyCheckBox.isChecked());

            // Both views are shown and animated together, and only if neither is visible yet, so
            // the entrance animation plays once.
            if (privacyLayout.getVisibility() != View.VISIBLE
                    && startButton.getVisibility() != View.VISIBLE) {
                startButton.setVisibility(View.VISIBLE);
                privacyLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(this,
                        R.anim.anim_translate);
                startButton.startAnimation(animation);
                privacyLayout.startAnimation(animation);
            }

        } else {
            loadAd();
            showAppOpenAd();
            countDownTimer = new SplashTimer(this, splashDuration, 200);
            countDownTimer.start();
            timerStarted = true;
        }
    }

    public void onSetup() {
    }

    public final void loadAd() {
        // A non-null current ad means a load is already under way or done, so no second request is
        // made.
        boolean isAdLoading = AdManager.getInstance().currentAd != null;
        if (!isAdLoading) {
            AdManager manager = AdManager.getInstance();
            int slot = adSlot;
            boolean enabled = adLoadEnabled;
            manager.context = getApplicationContext();
            manager.slot = slot;
            // Loads only when consent is not needed or has already been given; otherwise nothing
            // is requested.
            if (!AppUtils.needsConsent(getApplicationContext())
                    || AppUtils.hasConsent(getApplicationContext())) {
                try {
                    AdLoader.load(getApplicationContext(), 2, AdPolicy.getAdConfig(), enabled, 0,
                            new AdLoadListener(manager));
                } catch (Exception e) {
                    // A failing load is printed and ignored, so the splash still proceeds to the
                    // main screen.
                    e.printStackTrace();
                }
            }
        }
    }

    public final void showAppOpenAd() {
        if (getApplication() instanceof AbstractApplication) {
            AbstractApplication application = (AbstractApplication) getApplication();
            application.initAppOpenAdManager(getApplication());
            AppOpenAdManager manager = application.appOpenAdManager;
            if (manager != null) {
                // Requests a new app-open ad only when none is loading and none is cached,
                // avoiding duplicate requests.
                boolean needToShow = !manager.isLoadingAd && !manager.isAdAvailable();
                if (needToShow) {
                    application.appOpenAdManager.loadAd();
                }
            }
        }
    }

    public void startMainActivity() {
        Intent intent = new Intent(this, getMainActivityClass());
        startActivity(intent);
        // Zero animation ids suppress the transition, so the main screen appears without a slide.
        overridePendingTransition(0, 0);
    }

    public abstract Class<? extends Activity> getMainActivityClass();

    /**
     * Returns false when the application is not an AbstractApplication or has no app-open manager.
     */
    public final boolean isAppOpenAdReady() {
        boolean result = false;
        if (getApplication() instanceof AbstractApplication) {
            AbstractApplication application = (AbstractApplication) getApplication();
            application.initAppOpenAdManager(getApplication());
            AppOpenAdManager manager = application.appOpenAdManager;
            if (manager != null) {
                result = manager.isAdAvailable();
            }
        }
        return result;
    }

    public final void proceedToMain() {
        // The main activity is started first so the app-open ad, if shown, appears over it.
        startMainActivity();

        if (getApplication() instanceof AbstractApplication) {
            AppOpenAdManager manager = ((AbstractApplication)
                    getApplication()).appOpenAdManager;

            if (manager != null) {

                // The manager's own callback is taken out of its list for this show call and put
                // back afterwards.
                manager.callbacks
                        .remove(manager.callback);

                manager.showAdIfAvailable(this);

                manager.callbacks
                        .add(manager.callback);
            }

        }

        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A paused timer was nulled in onPause; resuming restarts it with the shorter
        // resumeDuration rather than the full splash time.
        if (timerStarted && countDownTimer == null) {
            countDownTimer = new SplashTimer(this, resumeDuration, 200);
            countDownTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from calling back into a destroyed activity.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are applied again every time focus returns, because the system bars may
        // have been revealed meanwhile.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // PrivacyActivity reports its choice in the "accept" extra; a missing extra counts as
        // false and unticks the box, which also disables the start button through
        // onCheckedChanged.
        if (requestCode == REQUEST_CODE && data != null) {
            boolean isAccept = data.getBooleanExtra("accept", false);
            CheckBox checkBox = privacyCheckBox;
            // The box exists only when the consent layout was inflated; on the timer path it stays
            // null.
            if (checkBox != null) {
                checkBox.setChecked(isAccept);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_privacy) {
            startButton.setEnabled(isChecked);

            int textColor;
            if (isChecked) {
                textColor = ContextCompat.getColor(this, R.color.splashButtonTextColor);
            } else {
                textColor = ContextCompat.getColor(this, R.color.splashButtonDisableTextColor);
            }
            startButton.setTextColor(textColor);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_start) {
            // Blocks repeat taps so the main activity is not started twice.
            v.setClickable(false);
            PreferenceStore.put(this, "is_splash_show_again", Boolean.FALSE);
            // A ready app-open ad is shown through proceedToMain; otherwise ads are set up and
            // started for later use while the main screen opens at once.
            if (isAppOpenAdReady()) {
                proceedToMain();
            } else {
                MobileAds.initialize(getApplicationContext());
                MobileAds.setAppMuted(true);

                loadAd();
                showAppOpenAd();
                startMainActivity();
                finish();
            }
        } else if (id == R.id.ll_privacy) {
            // Toggling fires onCheckedChanged, which updates the start button.
            privacyCheckBox.toggle();
        } else if (id == R.id.tv_privacy_policy) {
            try {
                boolean fLightStatusBar = lightStatusBar;
                Intent intent = new Intent(this, PrivacyActivity.class);
                if (!TextUtils.isEmpty(null)) {
                    intent.putExtra("privacy_url", (String) null);
                }
                intent.putExtra("light_status_bar", fLightStatusBar);
                intent.putExtra("show_options", true);
                // The result comes back to onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling and nulling here lets onResume tell that a new timer is needed.
        if (timerStarted && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
