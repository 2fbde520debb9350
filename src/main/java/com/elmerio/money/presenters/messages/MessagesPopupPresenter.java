/*
 * Loads the data for a popup message view and marks its messages as read. loadData reads
 * conversation, recipient and group ids and a group flag from the activity's intent, registers the
 * activity with EventBus, and subscribes the activity's update methods to Realm-backed service
 * observables: the current user, then either the group, its members and messages, or the direct
 * recipient and messages. About half a second later a read-marking pass sets the conversation and
 * its unread messages to status 3, resets the unread counter to "0" and posts EventBus events. All
 * of this shares the one Realm instance opened in the constructor, which release closes.
 */
package com.elmerio.money.presenters.messages;

import android.os.Handler;

import com.elmerio.money.activities.messages.MessagesPopupActivity;
import com.elmerio.money.api.APIService;
import com.elmerio.money.api.apiServices.GroupsService;
import com.elmerio.money.api.apiServices.MessagesService;
import com.elmerio.money.api.apiServices.UsersService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.helpers.notifications.NotificationsManager;
import com.elmerio.money.interfaces.Presenter;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.models.groups.MembersGroupModel;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.models.users.contacts.ContactsModel;

import io.reactivex.Observable;
import io.realm.Realm;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessagesPopupPresenter implements Presenter {

    private final MessagesPopupActivity activity;
    /**
     * Shared by the services, the read-marking transactions and the conversation lookup, and
     * closed only in release, so it must stay open until then.
     */
    private final Realm realm;
    private MessagesService messagesService;
    private UsersService usersService;

    /**
     * The ids keep their default 0 when the matching intent extra is absent, so later queries then
     * run with id 0.
     */
    private int recipientId;
    private int groupId;
    private int conversationId;
    /**
     * Stays null unless the intent carries the "isGroup" extra, and loadData unboxes it, so
     * callers must supply that extra.
     */
    private Boolean isGroup;

    public MessagesPopupPresenter(MessagesPopupActivity activity) {

        // Set the view being presented
        this.activity = activity;

        // Open the Realm database
        realm =  WhatsCloneApplication.getRealmInstance();

    }

    /**
     * Reads the conversation extras and loads the contacts, group and messages
     */
    @Override
    public final void loadData() {
        //register EventBus
        if (!EventBus.getDefault().isRegistered(activity)) {
            // EventBus refuses to register the same subscriber twice, so the check lets loadData
            // run again without throwing.
            EventBus.getDefault().register(activity);
        }

        // Without extras none of the fields below are set and both branches work with the default
        // ids.
        if (activity.getIntent().getExtras() != null) {


            //get conversation id from Intent
            if (activity.getIntent().hasExtra("conversationID")) {
                conversationId = activity.getIntent().getExtras().getInt("conversationID");
            }

            //get recipient id from Intent
            if (activity.getIntent().hasExtra("recipientID")) {
                recipientId = activity.getIntent().getExtras().getInt("recipientID");
            }

            //get group id from Intent
            if (activity.getIntent().hasExtra("groupID")) {
                groupId = activity.getIntent().getExtras().getInt("groupID");
            }

            //get group flag from Intent
            if (activity.getIntent().hasExtra("isGroup")) {
                isGroup = activity.getIntent().getExtras().getBoolean("isGroup");
            }

        }


        // Initialize API Service
        APIService apiService = APIService.getInstance(activity.getApplicationContext());

        messagesService = new MessagesService(realm);
        usersService = new UsersService(realm, activity.getApplicationContext(),apiService);

        Observable<ContactsModel> contactUserObservable = usersService.getContact(
                PreferenceManager.getCurrentUserId(activity)
        );
        // The current user is loaded in both the group and the direct branch, before the branch is
        // chosen.
        contactUserObservable.subscribe(activity::updateCurrentUser, MessagesPopupActivity::onErrorLoading);

        if (isGroup) {

            GroupsService groupsService = new GroupsService(realm, activity.getApplicationContext(), apiService);
            Observable<GroupsModel> groupsObservable = groupsService.getGroup(groupId);
            groupsObservable.subscribe(activity::updateGroupInfo, MessagesPopupActivity::onErrorLoading);

            Observable<List<MembersGroupModel>> groupMembersObservable = groupsService.getGroupMembers(groupId);
            groupMembersObservable.subscribe(activity::updateGroupMembers, MessagesPopupActivity::onErrorLoading);

            // Group notifications are cancelled by the group id, just as direct ones are cancelled
            // by the recipient id further down.
            if (NotificationsManager.isEnabled())
                NotificationsManager.cancel(groupId);


            // The group branch loads messages by conversation id alone and then schedules
            // markGroupMessagesRead after 500 ms.
            Observable<List<MessagesModel>> messagesObservable = messagesService.getMessages(conversationId);
            messagesObservable.subscribe(activity::showMessages,
                    MessagesPopupActivity::onErrorLoading,
                    () -> {}
            );

            // Handle the marking messages process.
            // Delay the marking messages method about half second
            new Handler().postDelayed(this::markGroupMessagesRead, 500);

        } else {

            Observable<ContactsModel> contactsObservable = usersService.getContact(recipientId);
            contactsObservable.subscribe(
                    model -> {
                        activity.updateRecipient(model);
                        // Looks up a conversation that involves either the loaded recipient or the
                        // current user; 0 comes back when none is found.
                        final int id =  findConversationId(
                                model.getId(),
                                PreferenceManager.getCurrentUserId(activity),
                                realm
                        );

                        // Only an existing conversation gets the recipient's current image copied
                        // onto it, and the change is announced with an
                        // "update_message_conversation" event carrying that id.
                        if (id != 0) {
                            // update contact picture
                            realm.executeTransaction(r -> {
                                final ConversationsModel c = r
                                        .where(ConversationsModel.class)
                                        .equalTo("id", id)
                                        .findFirst();
                                assert c != null;
                                c.setRecipientImage(model.getImage());
                                r.copyToRealmOrUpdate(c);
                                EventBus.getDefault().post(new Pusher("update_message_conversation",
                                        id
                                ));
                            });
                        }

                    },
                    MessagesPopupActivity::onErrorLoading
            );

            // Cancel direct Notifications (if enabled)
            if (NotificationsManager.isEnabled())
                NotificationsManager.cancel(recipientId);
            // If building the direct messages observable throws, the error is logged and no
            // messages are shown, but read-marking is still scheduled below.
            try {
                final Observable<List<MessagesModel>> messagesDirectObservable = messagesService.getMessages(
                        conversationId,
                        recipientId,
                        PreferenceManager.getCurrentUserId(activity)
                );

                messagesDirectObservable.subscribe(activity::showMessages,
                        MessagesPopupActivity::onErrorLoading
                );
            } catch (Exception e) {
                StringBuilder b = new StringBuilder();b.append(e.getMessage());
                AppHelper.logError();
            }

            // The 500 ms delay runs the read pass after the subscriptions above have been set up.
            new Handler().postDelayed(this::markDirectMessagesRead, 500);
        }
    }

    /**
     * Marks the direct conversation and the unread messages of the recipient as read
     */
    public final void markDirectMessagesRead() {
        try {
            // The lambda parameter shadows the realm field; inside the transaction it refers to
            // the transaction's Realm.
            realm.executeTransaction(realm -> {
                // Both the conversation id and the recipient id must match, so a mismatched pair
                // from the intent makes the whole pass do nothing.
                ConversationsModel conversationsModel = realm
                        .where(ConversationsModel.class)
                        .equalTo("id", conversationId)
                        .equalTo("RecipientID", recipientId)
                        .findFirst();

                if (conversationsModel != null) {
                    conversationsModel.setStatus(3);
                    conversationsModel.setUnreadMessageCounter("0");
                    realm.copyToRealmOrUpdate(conversationsModel);
                    final List<MessagesModel> messages = realm
                            .where(MessagesModel.class)
                            .equalTo("conversationID", conversationId)
                            .equalTo("senderID", recipientId)
                            .findAll();
                    // Only status 0 messages are changed; for statuses 0, 1 and 3 the result is 3,
                    // 1 and 3.
                    for (MessagesModel message : messages) {
                        if (message.getStatus() == 0) {
                            message.setStatus(3);
                            realm.copyToRealmOrUpdate(message);
                        }
                    }
                    // These events are posted from inside the transaction, before it commits.
                    EventBus.getDefault().post(new Pusher("MessagesCounter"));

                    NotificationsManager.updateNotifications(activity);

                    EventBus.getDefault().post(new Pusher("messages_read",
                            conversationId
                    ));
                }
            });
        } catch (Exception e) {
            // Any failure in the transaction is logged, and nothing is marked.
            AppHelper.logError();
        }
    }

    /**
     * Marks the group conversation and the unread messages of the other members as read
     */
    public final void markGroupMessagesRead() {
        try {
            // Same steps as markDirectMessagesRead, but the conversation is matched by id and
            // group id.
            realm.executeTransaction(realm -> {
                ConversationsModel conversationsModel = realm
                        .where(ConversationsModel.class)
                        .equalTo("id", conversationId)
                        .equalTo("groupID", groupId)
                        .findFirst();

                if (conversationsModel != null) {
                    conversationsModel.setStatus(3);
                    conversationsModel.setUnreadMessageCounter("0");
                    realm.copyToRealmOrUpdate(conversationsModel);
                    // In a group every message not sent by the current user counts as incoming,
                    // whoever the sender is.
                    final List<MessagesModel> messages = realm
                            .where(MessagesModel.class)
                            .equalTo("conversationID", conversationId)
                            .notEqualTo("senderID", PreferenceManager.getCurrentUserId(activity))
                            .findAll();
                    for (MessagesModel message : messages) {
                        if (message.getStatus() == 0) {
                            message.setStatus(3);
                            realm.copyToRealmOrUpdate(message);
                        }
                    }
                    EventBus.getDefault().post(new Pusher("MessagesCounter"));
                    NotificationsManager.updateNotifications(activity);

                    EventBus.getDefault().post(new Pusher("messages_read",
                            conversationId
                            ));
                }
            });
        } catch (Exception e) {
            AppHelper.logError();
        }
    }

    /**
     * Unregisters the view from EventBus and closes the Realm database
     */
    @Override
    public final void release() {
        // Reverses loadData: the activity stops receiving events before the shared Realm is
        // closed.
        EventBus.getDefault().unregister(activity);
        // Close the Realm database
        realm.close();
    }


    /**
     * Find the id of the conversation whose recipient is one of the two users, 0 if there is none
     */
    private static int findConversationId(int senderId, int recipientId, Realm realm) {
        // Stays 0 when the query fails, which callers read as "no conversation".
        int id = 0;
        try {
            // Takes the first conversation whose RecipientID equals either argument, so the two
            // ids need not both belong to it. With no match, first() throws on the empty result
            // and the catch returns 0.
            ConversationsModel c = realm.where(ConversationsModel.class)
                    .beginGroup()
                    .equalTo("RecipientID", senderId)
                    .or()
                    .equalTo("RecipientID", recipientId)
                    .endGroup()
                    .findAll()
                    .first();
            id = c.getId();
        } catch (Exception e) {
            StringBuilder b = new StringBuilder();
            b.append("Conversation id Exception ContactFragment").append(e.getMessage());
            AppHelper.logError();
        }
        return id;
    }
}
