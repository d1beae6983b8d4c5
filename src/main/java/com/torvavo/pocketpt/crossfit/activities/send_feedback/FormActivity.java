/*
 * Shows the feedback layout and, when the send button's handler runs, passes the trimmed message
 * to whichever app the user picks in a chooser, then closes.
 */
package com.torvavo.pocketpt.crossfit.activities.send_feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvavo.pocketpt.crossfit.R;

/**
 * Feedback form: the message typed is handed on in an ACTION_SEND intent.
 */
public class FormActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
    }

    public void onSendFeedback(View view) {
        EditText message = (EditText) findViewById(R.id.editFeedback);
        String text = message.getText().toString().trim();
        // Input of only whitespace is empty after the trim, so it shows a toast and keeps the form
        // open.
        if (text.isEmpty()) {
            Toast.makeText(this, "Please write a message first", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on " + getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is shown each time, so no default app is remembered; finish runs straight
        // after, so the form is gone when the user comes back.
        startActivity(Intent.createChooser(intent, "Send feedback"));
        finish();
    }
}
