/*
 * Robolectric tests of the app's background paths: a chat message sent over a second socket and
 * relayed to MainService, connectivity broadcasts that start or stop MainService or trigger
 * sign-out, boot handling through BootService, and push-token refresh through
 * RegistrationIntentService. Tests reuse HomeTest's sign-in and launch helpers. Because
 * Robolectric records started and stopped services instead of running them, the tests read those
 * queues and, where a service's own behaviour matters, build the service themselves.
 * connectivityChange swaps RxJava's IO scheduler, and tearDown undoes that after every test.
 */
package com.elmerio.money.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmerio.money.R;
import com.elmerio.money.Server;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.activities.main.welcome.WelcomeActivity;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.services.BootService;
import com.elmerio.money.services.MainService;
import com.elmerio.money.services.firebase.RegistrationIntentService;
import com.google.firebase.iid.FirebaseInstanceId;

import chatserver.ChatServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final WhatsCloneApplication app = WhatsCloneApplication.getInstance();

    @After
    public void tearDown() {
        // Restores RxJava's default schedulers, so the trampoline installed by connectivityChange
        // does not carry over into later tests.
        RxJavaPlugins.reset();
    }

    void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Each call removes one entry from the application's started-service queue and returns that
     * entry's class name, or null when the queue is empty.
     */
    String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void relayedMessageIsStoredAnnouncedAndListed() throws Exception {
        HomeTest.signIn();
        ChatServer.User other = Server.get().register("+15550999");
        other.username = "Carl";
        MainActivity activity = HomeTest.open();
        // Creates the service and delivers one start command (flags 0, start id 1). The next line
        // then waits for the static socket to report it is connected.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        Server.waitFor(() -> MainService.mSocket.connected());
        IO.Options options = new IO.Options();
        // forceNew gives the sender its own connection instead of sharing one with the service's
        // socket. Restricting transports to websocket and passing the sender's token in the query
        // string sets up the second, sending user.
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        options.query = "token=" + other.token;
        Socket sender = IO.socket(Server.get().url(), options).connect();
        Server.waitFor(sender::connected);
        JSONObject message = new JSONObject("{messageId:9, groupID:0, isGroup:false, messageBody:'hello there', senderName:Carl,"
                + " date:'2024-03-01 10:15:00', phone:'+15550999', image:'null', video:'null', audio:'null', document:'null',"
                + " thumbnail:'null', fileSize:'null', duration:'null', registered_id:'null'}")
                .put("senderId", other.id).put("recipientId", PreferenceManager.getCurrentUserId(app));
        sender.emit("socket_new_message", message);
        RecyclerView list = activity.findViewById(R.id.ConversationsList);
        // Waits until the adapter holds the row and that row is laid out as a child, so
        // getChildAt(0) below is not null.
        Server.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("hello there", ((TextView) list.getChildAt(0).findViewById(R.id.last_message)).getText().toString());
        assertEquals("Carl", ((TextView) list.getChildAt(0).findViewById(R.id.username)).getText().toString());
        Realm realm = WhatsCloneApplication.getRealmInstance();
        assertEquals(1, realm.where(ConversationsModel.class).equalTo("RecipientID", other.id).findFirst().getMessages().size());
        realm.close();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // "android.title" is the notification extras key for the title, so the first posted
        // notification is expected to name the sender.
        assertEquals("Carl", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
        sender.close();
        service.destroy();
    }

    MainActivity connectivityChange(boolean foreground, boolean network) {
        // A trampoline scheduler runs work scheduled on RxJava's IO scheduler on the calling
        // thread, so its results are in place after the looper idles below.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // When foreground is false, the activity is paused and stopped before the broadcast.
        if (!foreground) controller.pause().stop();
        idle(1);
        // Clears the services started during launch, so the queue afterwards holds only those
        // started in reaction to the broadcast.
        shadowOf(app).clearStartedServices();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network info makes the device look offline when the broadcast is
        // handled.
        if (!network) shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(2);
        return controller.get();
    }

    @Test
    public void reachableServerAndNetworkRelaunchMainService() throws Exception {
        HomeTest.signIn();
        MainActivity activity = connectivityChange(true, true);
        assertEquals(View.GONE, activity.findViewById(R.id.connectionState).getVisibility());
        // The extra idle is needed before MainService shows up in the started queue.
        idle(2);
        assertEquals(MainService.class.getName(), nextStarted());
    }

    @Test
    public void noServerAndNoNetworkStopMainServiceAndShowState() throws Exception {
        // A token the server does not know, with the activity in the background and no network:
        // the test expects the offline label, a stop request for MainService, and no dialog.
        PreferenceManager.setToken(app, "unknown session");
        MainActivity activity = connectivityChange(false, false);
        assertEquals("Waiting for network…", ((TextView) activity.findViewById(R.id.connectionState)).getText().toString());
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signedOutConnectivityChangeDoesNothing() {
        // No token is set, so this run stands for a signed-out user; after five more seconds, no
        // state label is shown and no service has been stopped.
        MainActivity activity = connectivityChange(true, false);
        idle(5);
        assertEquals(View.GONE, activity.findViewById(R.id.connectionState).getVisibility());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void serverNotConnectedInForegroundSignsOutThroughDialog() throws Exception {
        PreferenceManager.setToken(app, "revoked session");
        PreferenceManager.setUserID(app, 5);
        HomeTest.storeConversation(1, "Ann", "hi", 1);
        connectivityChange(true, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // checkPermission allows everything, including the later removal of this manager, while
        // checkExit turns System.exit into a SecurityException. That exception then surfaces from
        // idle instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertThrows(SecurityException.class, () -> idle(1));
        } finally {
            // The manager is removed even when the click or the assertion fails, so later tests
            // can exit normally.
            System.setSecurityManager(null);
        }
        assertNull(PreferenceManager.getToken(app));
        assertEquals(0, PreferenceManager.getCurrentUserId(app));
        Realm realm = WhatsCloneApplication.getRealmInstance();
        assertEquals(0, realm.where(ConversationsModel.class).count());
        realm.close();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is unwrapped to the intent it holds, which is expected to open
        // WelcomeActivity.
        Intent scheduled = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), scheduled.getComponent().getClassName());
    }

    /** One change is handled once: a session the server no longer accepts gets one dialog. */
    @Test
    public void connectivityChangeIsHandledOnce() {
        PreferenceManager.setToken(app, "revoked session");
        connectivityChange(true, true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // idle(0) runs only the tasks already due and does not advance the clock.
        idle(0);
        assertEquals(BootService.class.getName(), nextStarted());
        // The broadcast only queues BootService, so the test builds it and sends one start command
        // itself; BootService's own decision is what the callers check.
        Robolectric.buildService(BootService.class).create().startCommand(0, 1);
        idle(1);
    }

    @Test
    public void bootSignedInStartsMainService() throws Exception {
        HomeTest.signIn();
        boot();
        assertEquals(MainService.class.getName(), nextStarted());
    }

    @Test
    public void bootSignedOutOrDisabledLeavesMainServiceOff() throws Exception {
        boot();
        assertNull(nextStarted());
        HomeTest.signIn();
        // The "mainServiceDisabled" flag in the "session" preferences is expected to stop
        // BootService from starting MainService, even for a signed-in user.
        app.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putBoolean("mainServiceDisabled", true).apply();
        boot();
        assertNull(nextStarted());
    }

    @Test
    public void refreshedPushTokenReachesServer() throws Exception {
        ChatServer.User user = HomeTest.signIn();
        // MainService is created but no start command is sent.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        Robolectric.buildService(RegistrationIntentService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // The condition compares the current instance-id token with the registeredId field of the
        // user object returned by sign-in.
        Server.waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(user.registeredId));
        service.destroy();
    }

    public static class Posted {
        final List<Pusher> events = new ArrayList<>();

        @Subscribe
        public void on(Pusher pusher) {
            events.add(pusher);
        }
    }

    @Test
    public void signedOutRefreshedPushTokenIsNotSent() {
        // Without a signed-in user, a token refresh is expected to post no Pusher event while the
        // collector is registered.
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        Robolectric.buildService(RegistrationIntentService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        EventBus.getDefault().unregister(posted);
        assertTrue(posted.events.isEmpty());
    }
}
