/*
 * Shows the privacy policy screen and can hand an accept or decline choice back to the caller.
 * start opens it for reading only. When the extra "show_options" is set, onCreate wires the two
 * buttons, and onClick sets the result and finishes.
 */
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.util.DensityUtils;
import ar.selfie.beauty.camera.R;

/**
 * Shows the privacy policy. Started with "show_options", it offers accept and decline and returns
 * the choice as the boolean extra "accept".
 */
public class PrivacyActivity extends AppCompatActivity implements View.OnClickListener {

    /** Shows the policy only, with no choice to make. */
    public static void start(Context context, String privacyUrl, boolean lightStatusBar) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        // A null or empty address is not put in the intent at all.
        if (privacyUrl != null && !privacyUrl.isEmpty()) {
            intent.putExtra("privacy_url", privacyUrl);
        }
        intent.putExtra("light_status_bar", lightStatusBar);
        // A context that is not an Activity, such as the Application, has no task to start into,
        // so the new activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Intent intent = getIntent();
        DensityUtils.setLightStatusBar(this, intent.getBooleanExtra("light_status_bar", false));
        // Without "show_options" the buttons get no listener, so onClick never runs and leaving by
        // Back gives the default RESULT_CANCELED with no data.
        if (intent.getBooleanExtra("show_options", false)) {
            findViewById(R.id.privacy_options).setVisibility(View.VISIBLE);
            findViewById(R.id.privacy_accept).setOnClickListener(this);
            findViewById(R.id.privacy_decline).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Both buttons finish with RESULT_OK; only the accept id gives true, so decline is told
        // apart by the extra alone.
        data.putExtra("accept", v.getId() == R.id.privacy_accept);
        setResult(RESULT_OK, data);
        finish();
    }
}
