/*
 * A feedback form: onCreate picks dark or light colours from the intent, and the send button
 * checks the trimmed text and passes it to a mail app through a mailto intent. The screen closes
 * only when a mail app was started, so after an empty message or a failure the form stays open
 * with its text.
 */
package net.fenvaro.android.xmlparser.feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ar.selfie.beauty.camera.R;

/**
 * A feedback form: the message goes out through the user's mail app. The extra "ui_mode" is 2 for
 * the dark look and 1 for the light one.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Only 2 means dark; a missing extra defaults to 1, and any other value also gives the
        // light colours.
        boolean dark = getIntent().getIntExtra("ui_mode", 1) == 2;
        findViewById(R.id.feedback_root).setBackgroundColor(
                ContextCompat.getColor(this, dark ? R.color.feedback_bg_dark : R.color.feedback_bg));
        final EditText text = findViewById(R.id.feedback_text);
        text.setTextColor(ContextCompat.getColor(this, dark ? R.color.feedback_text_dark : R.color.feedback_text));
        findViewById(R.id.feedback_send).setOnClickListener(v -> {
            // Trimmed before the check, so a message of only spaces or newlines counts as empty
            // and is not sent.
            String message = text.getText().toString().trim();
            if (message.isEmpty()) {
                Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // ACTION_SENDTO with a bare "mailto:" URI is handled only by mail apps, and no
            // recipient is set here; the subject and trimmed message are filled in as extras.
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
            mail.putExtra(Intent.EXTRA_TEXT, message);
            // finish runs only after startActivity returns, so when no mail app exists the
            // exception skips it and the user keeps the typed text.
            try {
                startActivity(mail);
                finish();
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.feedback_no_mail_app, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
