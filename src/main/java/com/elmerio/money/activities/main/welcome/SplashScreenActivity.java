/*
 * Shows a branded splash screen for a fixed delay and then replaces itself with WelcomeActivity.
 * On devices where the helper reports status-bar color support, the layout is drawn behind the
 * status bar and the bar is tinted with the primary color. The views are bound and given the
 * Futura typeface before a main-thread Handler schedules the switch.
 */
package com.elmerio.money.activities.main.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.helpers.AppHelper;

public class SplashScreenActivity extends AppCompatActivity {
    @BindView(R.id.splash_app_name)
    AppCompatTextView splashAppName;
    @BindView(R.id.splash_message)
    AppCompatTextView splashMessage;
    /**
     * Delay before leaving the splash, in milliseconds, so 1500 gives 1.5 seconds.
     */
    int splashDelay = 1500; //milliseconds


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // for the paint status bar
        if (AppHelper.supportsStatusBarColor()) {
            View decor = getWindow().getDecorView();
            // These flags let the content extend under the status bar while keeping the layout
            // from jumping when system bars change.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(AppHelper.getColor(SplashScreenActivity.this, R.color.colorPrimary));
        }
        // set content view
        setContentView(R.layout.activity_splash);
        // Binding must follow setContentView, because the views it looks up only exist after the
        // layout is inflated.
        ButterKnife.bind(this);
        // set fonts for splash page
        splashAppName.setTypeface(AppHelper.getTypeface(SplashScreenActivity.this, "Futura"));
        splashMessage.setTypeface(AppHelper.getTypeface(SplashScreenActivity.this, "Futura"));
        // The Handler is created on the main thread, so the runnable starts the next activity on
        // the UI thread after splashDelay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // goto welcome activity
                Intent mainIntent = new Intent(SplashScreenActivity.this,
                        WelcomeActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so Back from the welcome
                // screen does not show it again.
                finish();
            }
        }, splashDelay);
    }

}
