/*
 * Robolectric tests for sign-up: the splash screen, country picking, number entry with the resend
 * countdown, and code checking. Codes reach the app either typed in or through an SMS_RECEIVED
 * broadcast built from a hand-made PDU. Either way a started SMSVerificationService does the
 * check, and runStartedService runs it synchronously because Robolectric does not run started
 * services itself. Tests read the codes the server issued with lastCode and judge the outcome by
 * the saved token, the toast and the next activity started.
 */
package com.elmerio.money.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import chatserver.ChatServer;

import com.elmerio.money.R;
import com.elmerio.money.Server;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.activities.main.welcome.CountryActivity;
import com.elmerio.money.activities.main.welcome.SplashScreenActivity;
import com.elmerio.money.activities.main.welcome.WelcomeActivity;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.services.SMSVerificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private ChatServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Server.get();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads from the application's record, where starts from finished or closing screens are
     * recorded; the message makes a missing start fail clearly instead of with a
     * NullPointerException.
     */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types a number on a new welcome screen and waits for the verification page. */
    WelcomeActivity register(String number) {
        // The number is typed without a country code; 454 shows that the welcome screen prefixes
        // "+1" by default.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView phone = welcome.findViewById(R.id.phoneNumberTv);
        phone.setText(number);
        welcome.findViewById(R.id.verifyNumberBtn).performClick();
        Server.waitFor(() -> welcome.findViewById(R.id.layoutVerificationSv).getVisibility() == View.VISIBLE);
        return welcome;
    }

    /** Runs the verification service as Android would for the intent the app started. */
    static void runStartedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SMSVerificationService.class.getName(), intent.getComponent().getClassName());
        // handleIntent calls the service's onHandleIntent on the current thread, so its work has
        // started by the time this returns.
        Robolectric.buildIntentService(SMSVerificationService.class, intent).handleIntent();
    }

    @Test
    public void launchShowsSplashThenWelcome() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(app.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.splash_app_name)).getText().toString());
        assertEquals(AppHelper.getTypeface(splash, "Futura"), ((TextView) splash.findViewById(R.id.splash_app_name)).getTypeface());
        // The splash must stay open after 1400 ms and close before 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        WelcomeActivity welcome = next(WelcomeActivity.class);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.phoneNumberLayoutSv).getVisibility());
    }

    @Test
    public void pickCountryFillsCodeAndName() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.countryName).performClick();
        Intent request = shadowOf(welcome).getNextStartedActivity();
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class, request).setup().get();
        TextView search = countries.findViewById(R.id.search_input);
        search.setText("fran");
        // Fully qualified because only this test uses the list type.
        android.support.v7.widget.RecyclerView list = countries.findViewById(R.id.countries);
        list.measure(0, 0);
        // Robolectric does no layout pass of its own, so measuring and laying out the list forces
        // it to create row views that getChildAt can return.
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.country_name);
        assertEquals("France", name.getText().toString());
        // The typed "fran" is highlighted by a single coloured span over the first four characters
        // of "France".
        assertEquals(1, ((Spanned) name.getText()).getSpans(0, 4, ForegroundColorSpan.class).length);
        list.getChildAt(0).performClick();
        assertTrue(countries.isFinishing());
        // The picker's result is forwarded to the welcome screen by hand, with the code and intent
        // it set before finishing.
        shadowOf(welcome).receiveResult(request, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("France", ((TextView) welcome.findViewById(R.id.countryName)).getText().toString());
        assertEquals("+33", ((TextView) welcome.findViewById(R.id.countryCode)).getText().toString());
    }

    @Test
    public void registerNumberShowsCodePageWithCountdownAndResend() {
        WelcomeActivity welcome = register("2015550100");
        assertEquals("+12015550100", ((TextView) welcome.findViewById(R.id.currentMobileNumberTv)).getText().toString());
        String first = server.lastCode("+12015550100");
        assertNotNull(first);
        assertEquals("+12015550100", PreferenceManager.getPendingPhoneNumber(welcome));
        TextView resend = welcome.findViewById(R.id.resendOtpTxt);
        assertFalse(resend.isEnabled());
        // Advancing 61 seconds runs the whole countdown, so the timer reads "00:00" and resend is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("00:00", ((TextView) welcome.findViewById(R.id.waitingTV)).getText().toString());
        assertTrue(resend.isEnabled());
        resend.performClick();
        // A resend disables the button again, gets a new code from the server and shows a toast.
        Server.waitFor(() -> !resend.isEnabled() && !first.equals(server.lastCode("+12015550100")) && ShadowToast.getLatestToast() != null);
        welcome.findViewById(R.id.changeNumberBtn).performClick();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.phoneNumberLayoutSv).getVisibility());
        // Going back to number entry also clears the pending-verification flag.
        assertFalse(PreferenceManager.isVerificationPending(welcome));
    }

    @Test
    public void emptyNumberIsRefusedWithoutRequest() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((TextView) welcome.findViewById(R.id.phoneNumberTv)).setText("  ");
        welcome.findViewById(R.id.verifyNumberBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.phone_number_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, welcome.findViewById(R.id.layoutVerificationSv).getVisibility());
        // No code was requested, not even for the bare "+1" prefix.
        assertNull(server.lastCode("+1"));
    }

    @Test
    public void codeByHandOpensCompleteRegistrationAndClosesWelcome() {
        WelcomeActivity welcome = register("2015550101");
        ((TextView) welcome.findViewById(R.id.verfiyET)).setText(server.lastCode("+12015550101"));
        welcome.findViewById(R.id.verifyBtn).performClick();
        runStartedService();
        // The token is saved only after the service's server call succeeds.
        Server.waitFor(() -> PreferenceManager.getToken(app) != null);
        assertTrue(welcome.isFinishing());
        assertEquals("+12015550101", PreferenceManager.getPhoneNumber(app));
        // The stored user id must map to a server user whose token is the one stored.
        ChatServer.User user = server.users.get(PreferenceManager.getCurrentUserId(app));
        assertEquals(user.token, PreferenceManager.getToken(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        // A new account with no name goes on to complete registration.
        assertEquals("com.elmerio.money.activities.main.welcome.CompleteRegistrationActivity", next.getComponent().getClassName());
    }

    @Test
    public void codeOfAnExistingProfileOpensHomeAndOfABackupOpensPreMain() {
        ChatServer.User named = server.register("+12015550102");
        named.username = "Ann";
        WelcomeActivity welcome = register("2015550102");
        ((TextView) welcome.findViewById(R.id.verfiyET)).setText(server.lastCode("+12015550102"));
        welcome.findViewById(R.id.verifyBtn).performClick();
        runStartedService();
        Server.waitFor(() -> PreferenceManager.getToken(app) != null);
        // An account that already has a name skips completion and goes straight home.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Clearing the token lets the wait at 513 detect the second sign-in.
        PreferenceManager.setToken(app, null);
        named.hasBackup = true;
        welcome = register("2015550102");
        ((TextView) welcome.findViewById(R.id.verfiyET)).setText(server.lastCode("+12015550102"));
        welcome.findViewById(R.id.verifyBtn).performClick();
        runStartedService();
        Server.waitFor(() -> PreferenceManager.getToken(app) != null);
        assertEquals("com.elmerio.money.activities.main.PreMainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsServerMessageAndPageStays() {
        WelcomeActivity welcome = register("2015550103");
        String code = server.lastCode("+12015550103");
        ((TextView) welcome.findViewById(R.id.verfiyET)).setText(code.equals("000000") ? "000001" : "000000");
        welcome.findViewById(R.id.verifyBtn).performClick();
        runStartedService();
        Server.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The code is not valid", ShadowToast.getTextOfLatestToast());
        assertNull(PreferenceManager.getToken(app));
        assertFalse(welcome.isFinishing());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.layoutVerificationSv).getVisibility());
    }

    /** An SMS-DELIVER pdu from "1234" with the text in the GSM 7-bit alphabet. */
    static byte[] pdu(String text) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The last value written before the packed text is the character count; write keeps only
        // its low eight bits.
        for (int b : new int[]{0, 4, 4, 0x81, 0x21, 0x43, 0, 0, 0x42, 0x21, 0x61, 0x21, 0, 0, 0, text.length()}) out.write(b);
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            // Only the low seven bits of each character are kept and ORed in at the current bit
            // offset of the accumulator.
            acc |= (c & 0x7f) << bits;
            // Each time eight or more bits are pending, the low byte is written and dropped. For
            // example, after two characters 14 bits are pending, one byte is written and 6 bits
            // remain for the final write at 540.
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) out.write(acc & 0xff);
        }
        // Writes the leftover bits. With eight characters exactly 56 bits pack into seven bytes
        // and nothing is left.
        if (bits > 0) out.write(acc & 0xff);
        return out.toByteArray();
    }

    @Test
    public void codeFromSmsVerifiesTheNumber() {
        WelcomeActivity welcome = register("2015550104");
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("Your code: " + server.lastCode("+12015550104"))}));
        // Delivers the broadcast to the app's receiver, which pulls the code out of the text and
        // starts the verification service.
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
        Server.waitFor(() -> PreferenceManager.getToken(app) != null);
        // The SMS path ends like the typed-code path: welcome closes and complete registration
        // opens.
        assertTrue(welcome.isFinishing());
        assertEquals("com.elmerio.money.activities.main.welcome.CompleteRegistrationActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAccountCodeFromSmsIsCheckedByTheServer() {
        ChatServer.User user = server.register("+12015550105");
        PreferenceManager.setUserID(app, user.id);
        // join asks the server to send a code for this number; the fully qualified names keep
        // these types to this test only.
        com.elmerio.money.api.APIHelper.authService().join(new com.elmerio.money.models.auth.LoginModel("US", user.phone)).subscribe();
        Server.waitFor(() -> server.lastCode(user.phone) != null);
        java.util.concurrent.atomic.AtomicBoolean closed = new java.util.concurrent.atomic.AtomicBoolean();
        // The service announces success on this local broadcast action, so the flag shows that the
        // delete-account flow was told to close.
        android.support.v4.content.LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                closed.set(true);
            }
        }, new android.content.IntentFilter(app.getPackageName() + "closeDeleteAccountActivity"));
        // With register false the service checks a delete-account code. Because this intent is
        // handled directly, it never enters the started-service record that runStartedService
        // reads at 576.
        Intent wrong = new Intent(app, SMSVerificationService.class).putExtra("code", "x").putExtra("register", false);
        Robolectric.buildIntentService(SMSVerificationService.class, wrong).handleIntent();
        Server.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The wrong code gets the server's message as a toast.
        assertEquals("The code is not valid", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("Your code: " + server.lastCode(user.phone))}));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
        Server.waitFor(closed::get);
        // The right code from the SMS removes the user from the server.
        assertNull(server.users.get(user.id));
    }
}
