package com.torvavo.pocketpt.crossfit.activities.signup;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

/**
 * Creates a Firebase Auth account with email and password; the new user is signed in at once.
 */
public class SignUpActivity extends LogInActivity {

    @Override
    protected Task<AuthResult> authenticate(String email, String password) {
        // Only this call differs from LogInActivity.
        return firebaseAuth.createUserWithEmailAndPassword(email, password);
    }
}
