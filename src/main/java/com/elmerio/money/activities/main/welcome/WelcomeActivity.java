package com.elmerio.money.activities.main.welcome;

import android.support.v7.app.AppCompatActivity;

/**
 * Placeholder for sign-up's welcome screen, which the sign-out restart opens; sign-up replaces it.
 */
public class WelcomeActivity extends AppCompatActivity {
}
