/*
 * Robolectric tests of the signed-in home screen: the tabbed pager, the chats list read from
 * Realm, the calls page, and the contacts screen reached through the new-chat button. Each test
 * signs in a newly registered server user, seeds Realm where needed, builds MainActivity, and
 * advances the main looper before reading views. The package-visible helpers signIn, open,
 * storeConversation and openContacts are also called from ServicesTest, so their effects on
 * preferences and Realm are shared setup there too.
 */
package com.elmerio.money.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmerio.money.R;
import com.elmerio.money.Server;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.fragments.home.CallsFragment;
import com.elmerio.money.fragments.home.ContactsFragment;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.google.gson.Gson;

import chatserver.ChatServer;

import io.realm.Realm;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The number's tail is System.nanoTime() modulo 10,000,000, so a reading ending in ...98901234
     * asks for "+15558901234" and repeated calls rarely repeat a number. Saving the returned token
     * and id in preferences is what makes the app treat the user as signed in.
     */
    static ChatServer.User signIn() throws Exception {
        ChatServer.User user = Server.get().register("+1555" + System.nanoTime() % 10000000);
        WhatsCloneApplication app = WhatsCloneApplication.getInstance();
        PreferenceManager.setToken(app, user.token);
        PreferenceManager.setUserID(app, user.id);
        return user;
    }

    static MainActivity open() {
        // setup() drives the activity through create, start, resume and visible. The one-second
        // idle then runs the main-looper tasks posted during startup before callers inspect views.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Each call runs its own transaction and inserts the conversation, or replaces it if one with
     * the same id exists. Every seeded row gets the same date, so seeded rows differ only in name,
     * text and last message id.
     */
    static void storeConversation(int id, String name, String message, int lastMessageId) {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        realm.executeTransaction(r -> {
            ConversationsModel conversation = new ConversationsModel();
            conversation.setId(id);
            conversation.setRecipientUsername(name);
            conversation.setLastMessage(message);
            conversation.setLastMessageId(lastMessageId);
            conversation.setMessageDate("2024-03-01 10:15:00");
            r.copyToRealmOrUpdate(conversation);
        });
        realm.close();
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, so asking for such a
     * position fails with a NullPointerException rather than a failed assertion.
     */
    static String text(View root, int position, int id) {
        RecyclerView list = root.findViewById(R.id.ConversationsList);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsFourTabsAndConversationsNewestFirst() throws Exception {
        signIn();
        // Bob's conversation has the higher last message id (7 against 3), and the test expects
        // Bob in row 0 and Ann in row 1.
        storeConversation(1, "Ann", "old news", 3);
        storeConversation(2, "Bob", "latest", 7);
        MainActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.mainTabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Chats", tabs.getTabAt(0).getText());
        assertEquals("Earn", tabs.getTabAt(3).getText());
        assertEquals("Bob", text(activity.findViewById(R.id.mainViewPager), 0, R.id.username));
        assertEquals("latest", text(activity.findViewById(R.id.mainViewPager), 0, R.id.last_message));
        assertEquals("Ann", text(activity.findViewById(R.id.mainViewPager), 1, R.id.username));
    }

    @Test
    public void chatsShowEmptyStateWithoutConversations() throws Exception {
        signIn();
        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyConversation).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ConversationsList).getVisibility());
    }

    @Test
    public void callsShowEmptyStateAndMoneyAndEarnTheirTitles() throws Exception {
        signIn();
        MainActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.mainViewPager);
        // Moving to page 1 and idling lets the pager create the calls page before instantiateItem
        // is asked for it and cast to CallsFragment.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CallsFragment calls = (CallsFragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals(View.VISIBLE, calls.getView().findViewById(R.id.emptyConversation).getVisibility());
        SwipeRefreshLayout refresh = calls.getView().findViewById(R.id.swiperefresh);
        // Refreshing is switched on first, so the assertFalse below shows that onRefresh switched
        // it off; otherwise the check would pass whatever onRefresh does.
        refresh.setRefreshing(true);
        calls.onRefresh();
        assertFalse(refresh.isRefreshing());
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pages 2 and 3 are expected to have a bare TextView as their root view, holding the page
        // title.
        assertEquals("Money", ((TextView) ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView()).getText());
        assertEquals("Earn", ((TextView) ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView()).getText());
    }

    /**
     * Takes whatever fragment sits in mainFrame after the tap as the contacts screen. It returns
     * only after the Server.waitFor check finds the progress bar gone, so callers read a loaded
     * list.
     */
    static ContactsFragment openContacts() {
        MainActivity activity = open();
        activity.findViewById(R.id.newChatBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ContactsFragment contacts = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainFrame);
        Server.waitFor(() -> contacts.getView().findViewById(R.id.progressBarLoad).getVisibility() == View.GONE);
        return contacts;
    }

    @Test
    public void contactsListStoredContactsWithFastScroller() throws Exception {
        signIn();
        Realm realm = WhatsCloneApplication.getRealmInstance();
        realm.executeTransaction(r -> {
            // Inserts 26 contacts from 'Z' down to 'A'; each id is the character code and each
            // username is the letter plus "ve", so 'A' becomes id 65 and "Ave". Because 'A' is
            // inserted last, finding "Ave" in row 0 does not come from insertion order.
            for (char c = 'Z'; c >= 'A'; c--) {
                r.copyToRealmOrUpdate(new Gson().fromJson("{id:" + (int) c + ",username:'" + c + "ve',status:'hi'}", ContactsModel.class));
            }
        });
        realm.close();
        View root = openContacts().getView();
        RecyclerView list = root.findViewById(R.id.ContactsList);
        assertEquals(26, list.getAdapter().getItemCount());
        assertEquals("Ave", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.username)).getText().toString());
        ViewGroup scroller = root.findViewById(R.id.fast_scroller);
        // The touch lands one pixel inside the scroller's bottom-right corner. The test expects
        // its first child to read "Z" and, after idling, row 25, the last of 26, to be visible.
        float x = scroller.getWidth() - 1, y = scroller.getHeight() - 1;
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals("Z", ((TextView) scroller.getChildAt(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(25, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void contactsShowEmptyStateWithoutContacts() throws Exception {
        signIn();
        View root = openContacts().getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.emptyConversation).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.fast_scroller).getVisibility());
    }
}
