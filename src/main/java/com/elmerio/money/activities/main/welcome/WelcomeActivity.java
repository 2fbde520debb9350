/*
 * Runs phone sign-up on one screen with two scroll views: one for the number and one for the SMS
 * code. onCreate forwards at once when a token is stored. Otherwise it picks the country from the
 * device locale and reopens the code page if a verification was pending. When join succeeds,
 * verifyNumber stores the number and the pending flag, which onCreate and resendCode read later.
 * The typed code goes to SMSVerificationService, and a local broadcast closes this screen.
 */
package com.elmerio.money.activities.main.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.api.APIHelper;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.models.CountriesModel;
import com.elmerio.money.models.auth.LoginModel;
import com.elmerio.money.services.SMSVerificationService;
import com.elmerio.money.ui.CustomProgressView;

import java.util.Locale;

/**
 * Sign-up by phone number: the number page sends the number to the server, the verification page
 * takes the SMS code. A signed-in user goes straight on to the home screen.
 */
public class WelcomeActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult checks to recognise the country pick's result.
     */
    static final int PICK_COUNTRY = 1;
    /**
     * Delay in milliseconds before resending is allowed: 60000 ms, one minute.
     */
    static final long RESEND_DELAY = 60000;

    @BindView(R.id.phoneNumberTv)
    AppCompatEditText phoneNumberWrapper;
    @BindView(R.id.verfiyET)
    TextInputEditText inputOtpWrapper;
    @BindView(R.id.verifyNumberBtn)
    AppCompatTextView btnNext;
    @BindView(R.id.verifyNumberBtnKit)
    AppCompatTextView btnNextKit;
    @BindView(R.id.progressVerifyNumber)
    CustomProgressView progressBarLoad;
    @BindView(R.id.progressVerifyNumberKit)
    CustomProgressView progressBarLoadKit;
    @BindView(R.id.changeNumberBtn)
    AppCompatImageView changeNumberBtn;
    @BindView(R.id.verifyBtn)
    AppCompatImageView btnVerifyOtp;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.waitingTV)
    TextView textViewShowTime;
    @BindView(R.id.resendOtpTxt)
    TextView ResendBtn;
    @BindView(R.id.countryCode)
    AppCompatTextView countryCode;
    @BindView(R.id.shortDescriptionPhone)
    AppCompatTextView shortDescriptionPhone;
    @BindView(R.id.countryName)
    AppCompatTextView countryName;
    @BindView(R.id.currentMobileNumberTv)
    TextView currentMobileNumber;
    @BindView(R.id.phoneNumberLayoutSv)
    NestedScrollView numberPhoneLayoutSv;
    @BindView(R.id.layoutVerificationSv)
    NestedScrollView layoutVerificationSv;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.logoWelcome)
    LinearLayout LogoWelcome;
    @BindView(R.id.registrationTerms)
    TextView registrationTerms;

    /**
     * ISO code of the chosen country. It stays null while no entry has matched, and verifyNumber
     * then refuses to send.
     */
    String countryIso;
    private CountDownTimer countDown;
    /**
     * Finishes this screen when a local broadcast with action package name +
     * "closeWelcomeActivity" arrives. It is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored token means sign-in is done. The screen forwards and returns before
        // setContentView, so no views are bound in that case.
        if (PreferenceManager.getToken(this) != null) {
            startActivity(new Intent(this, PreferenceManager.isNeedCompleteRegistration(this) ? CompleteRegistrationActivity.class : MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        toolbarTitle.setTypeface(AppHelper.getTypeface(this, "Futura"));
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter(getPackageName() + "closeWelcomeActivity"));
        setCountry(Locale.getDefault().getCountry());
        countryName.setOnClickListener(v -> startActivityForResult(new Intent(this, CountryActivity.class), PICK_COUNTRY));
        countryCode.setOnClickListener(v -> startActivityForResult(new Intent(this, CountryActivity.class), PICK_COUNTRY));
        btnNext.setOnClickListener(v -> verifyNumber());
        ResendBtn.setOnClickListener(v -> resendCode());
        changeNumberBtn.setOnClickListener(v -> showNumberPage());
        btnVerifyOtp.setOnClickListener(v -> verifyCode());
        // Reopens the code page with the number saved when the server accepted it. The countdown
        // starts again from the full delay.
        if (PreferenceManager.isVerificationPending(this)) {
            showVerificationPage(PreferenceManager.getPendingPhoneNumber(this));
        }
    }

    void setCountry(String iso) {
        // Every entry is checked with no early exit, and case is ignored, so "us" matches "US". If
        // several entries share a code, the last one is kept.
        for (CountriesModel country : CountryActivity.loadCountries(this)) {
            if (country.getCode().equalsIgnoreCase(iso)) {
                countryIso = country.getCode();
                countryName.setText(country.getName());
                countryCode.setText(country.getDial_code());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does not return RESULT_OK, so the current country stays.
        if (requestCode == PICK_COUNTRY && resultCode == RESULT_OK) {
            // The picked country comes back in the "countryIso" extra and goes through the same
            // lookup as the locale default.
            setCountry(data.getStringExtra("countryIso"));
        }
    }

    /**
     * Sends the number to the server, which answers by sending a code; an empty number is refused
     * here.
     */
    void verifyNumber() {
        String number = phoneNumberWrapper.getText().toString().trim();
        if (number.isEmpty() || countryIso == null) {
            AppHelper.showMessage(this, getString(R.string.phone_number_empty));
            return;
        }
        // Leading zeros are dropped before the dial code is prefixed. With dial code "+44" and
        // input "07700", "07700" becomes "7700" and phone is "+447700".
        String phone = countryCode.getText() + number.replaceFirst("^0+", "");
        // The button is hidden while the request runs so it cannot be pressed again. Both
        // callbacks bring it back.
        btnNext.setVisibility(View.INVISIBLE);
        progressBarLoad.setVisibility(View.VISIBLE);
        APIHelper.authService().join(new LoginModel(countryIso, phone)).subscribe(response -> {
            btnNext.setVisibility(View.VISIBLE);
            progressBarLoad.setVisibility(View.GONE);
            if (response.isSuccess()) {
                // Both values are stored only on success. onCreate and resendCode read them later.
                PreferenceManager.setPendingPhoneNumber(this, phone);
                PreferenceManager.setVerificationPending(this, true);
                showVerificationPage(phone);
            } else {
                // A refusal shows the server's own message and keeps the number page.
                AppHelper.showMessage(this, response.getMessage());
            }
        }, throwable -> {
            btnNext.setVisibility(View.VISIBLE);
            progressBarLoad.setVisibility(View.GONE);
            AppHelper.showMessage(this, getString(R.string.oops));
        });
    }

    void showVerificationPage(String phone) {
        numberPhoneLayoutSv.setVisibility(View.GONE);
        layoutVerificationSv.setVisibility(View.VISIBLE);
        currentMobileNumber.setText(phone);
        startCountDown();
    }

    void showNumberPage() {
        // Cancels the countdown and clears the pending flag, so a restart opens the number page.
        // The saved number is kept.
        if (countDown != null) countDown.cancel();
        PreferenceManager.setVerificationPending(this, false);
        layoutVerificationSv.setVisibility(View.GONE);
        numberPhoneLayoutSv.setVisibility(View.VISIBLE);
    }

    /**
     * The resend button is enabled once the countdown ends.
     */
    void startCountDown() {
        // Any earlier timer is cancelled first, so showing the page again or resending never
        // leaves two timers writing the clock.
        if (countDown != null) countDown.cancel();
        ResendBtn.setEnabled(false);
        countDown = new CountDownTimer(RESEND_DELAY, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time is shown as mm:ss. For example, 75000 ms is 75 s: 75 / 60 = 1 and
                // 75 % 60 = 15, shown as "01:15".
                long seconds = millisUntilFinished / 1000;
                textViewShowTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                // The last tick can stop short of zero, so onFinish writes 00:00 itself before
                // enabling resend.
                textViewShowTime.setText("00:00");
                ResendBtn.setEnabled(true);
            }
        }.start();
    }

    void resendCode() {
        // Disabled at once to block repeated taps. Only success restarts the countdown; a refusal
        // or an error re-enables the button right away.
        ResendBtn.setEnabled(false);
        // Uses the number saved by verifyNumber, not the text field, so later edits to the field
        // do not change where the code goes.
        APIHelper.authService().resend(PreferenceManager.getPendingPhoneNumber(this)).subscribe(response -> {
            AppHelper.showMessage(this, response.getMessage());
            if (response.isSuccess()) {
                startCountDown();
            } else {
                ResendBtn.setEnabled(true);
            }
        }, throwable -> {
            ResendBtn.setEnabled(true);
            AppHelper.showMessage(this, getString(R.string.oops));
        });
    }

    /**
     * A code typed by hand takes the same way as one read from the SMS.
     */
    void verifyCode() {
        String code = inputOtpWrapper.getText().toString().trim();
        if (code.isEmpty()) {
            AppHelper.showMessage(this, getString(R.string.code_empty));
            return;
        }
        // The code goes to SMSVerificationService with register set to true. This method checks
        // only that the code is not empty and does not handle the result itself.
        Intent intent = new Intent(this, SMSVerificationService.class);
        intent.putExtra("code", code);
        intent.putExtra("register", true);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it cannot write to views of a destroyed screen, and removes the close
        // receiver.
        if (countDown != null) countDown.cancel();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }
}
