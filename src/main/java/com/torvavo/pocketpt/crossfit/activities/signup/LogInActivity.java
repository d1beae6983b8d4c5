/*
 * Reads an email and a password from the account form, refuses them with a toast when either is
 * empty after trimming, and otherwise hands both to authenticate, whose Firebase task decides the
 * outcome. SignUpActivity overrides only authenticate, so sign-up reuses this layout, this check
 * and this result handling.
 */
package com.torvavo.pocketpt.crossfit.activities.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;

/**
 * Signs in with email and password through Firebase Auth, then returns to the start screen,
 * which syncs the user's history.
 */
public class LogInActivity extends AppCompatActivity {

    /**
     * Protected so a subclass's authenticate can reach it; it is set in onCreate, so authenticate
     * must not run before the activity is created.
     */
    protected FirebaseAuth firebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sign-in and sign-up share this layout; the button takes the activity's title as its
        // label, so each screen names its own action.
        setContentView(R.layout.activity_account);
        firebaseAuth = FirebaseAuth.getInstance();
        ((Button) findViewById(R.id.buttonAccount)).setText(getTitle());
    }

    protected Task<AuthResult> authenticate(String email, String password) {
        return firebaseAuth.signInWithEmailAndPassword(email, password);
    }

    public void onAccount(View view) {
        String email = ((EditText) findViewById(R.id.editEmail)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.editPassword)).getText().toString().trim();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter an email address and a password", Toast.LENGTH_LONG).show();
            return;
        }
        // Registering with the activity scopes the listener to it, so the callback is dropped once
        // the activity stops.
        authenticate(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Intent intent = new Intent(LogInActivity.this, SelectWorkoutTypeActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the start
                    // screen does not return to this form.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    // A failed task carries an exception whose message is shown as it is, for
                    // example on a wrong password.
                    Toast.makeText(LogInActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
