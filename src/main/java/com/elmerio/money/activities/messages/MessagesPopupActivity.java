/*
 * Drives the quick-reply popup for one conversation. It reads the conversation, recipient and
 * group ids from the launching intent, receives header data, members and the current user through
 * its public update methods, and loads the message list through MessagesService when needed.
 * Typing switches between the send and record buttons and, while the socket is connected, emits
 * typing notices that a 600 ms handler task ends. Sending stores the message in Realm and then
 * emits a JSON payload on the socket. A long press on a one-to-one message opens an action mode
 * whose delete removes the message from Realm in the background and from the adapter at once.
 */
package com.elmerio.money.activities.messages;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.elmerio.money.R;
import com.elmerio.money.activities.settings.PreferenceSettingsManager;
import com.elmerio.money.adapters.others.TextWatcherAdapter;
import com.elmerio.money.adapters.recyclerView.messages.MessagesAdapter;
import com.elmerio.money.api.apiServices.MessagesService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.backup.RealmBackupRestore;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.helpers.Files.cache.MemoryCache;
import com.elmerio.money.helpers.PermissionHandler;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.helpers.UtilsTime;
import com.elmerio.money.helpers.notifications.NotificationsManager;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.models.groups.MembersGroupModel;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.presenters.messages.MessagesPopupPresenter;
import com.elmerio.money.services.MainService;
import com.elmerio.money.ui.TextDrawable;
import com.google.firebase.iid.FirebaseInstanceId;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import io.realm.Realm;
import io.realm.RealmList;
import io.socket.client.Socket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The quick-reply popup that a message notification opens (extras conversationID, recipientID,
 * groupID, isGroup): the sender or group, the conversation's messages, a reply box with typing
 * notices, a voice recorder, and delete of a one-to-one message.
 */
public class MessagesPopupActivity extends AppCompatActivity implements ActionMode.Callback {
    @BindView(R.id.ToolbarImage)
    ImageView ToolbarImage;
    @BindView(R.id.ToolbarTitle)
    TextView ToolbarTitle;
    @BindView(R.id.membersText)
    TextView membersText;
    @BindView(R.id.messagesList)
    RecyclerView messagesList;
    @BindView(R.id.messageWrapper)
    EmojiconEditText messageWrapper;
    @BindView(R.id.recordPanel)
    View recordPanel;
    @BindView(R.id.recordTimeText)
    TextView recordTimeText;
    @BindView(R.id.cancelRecord)
    View cancelRecord;
    @BindView(R.id.SendButton)
    ImageView SendButton;
    @BindView(R.id.SendRecordButton)
    ImageView SendRecordButton;

    /**
     * Shared by both header image tasks as the in-memory bitmap cache, which is consulted before
     * any network load.
     */
    final MemoryCache imageCache = new MemoryCache();
    /**
     * Created on the UI thread together with the activity, so the stop-typing task it posts runs
     * on the main looper.
     */
    final Handler typingHandler = new Handler();
    /**
     * A single shared instance, so removeCallbacks can cancel the pending stop notice before each
     * new 600 ms delay is posted.
     */
    final Runnable stopTypingRunnable = new StopTypingRunnable(this);
    MessagesPopupPresenter presenter;
    MessagesAdapter adapter;
    Realm realm;
    Socket socket;
    /**
     * Non-null while the selection bar is shown; a long press is ignored until onDestroyActionMode
     * clears it.
     */
    ActionMode actionMode;
    GroupsModel group;
    ContactsModel currentUser;
    MediaRecorder recorder;
    File recordFile;
    Timer timer;
    long startTime;
    /**
     * Elapsed recording time in milliseconds, as text, written by the timer thread on each tick.
     */
    String recordTime;
    int conversationId;
    int recipientId;
    int groupId;
    int senderId;
    /**
     * Position chosen by the last long press; the delete dialog reads it when the menu item is
     * clicked.
     */
    int selectedPosition;
    boolean isGroup;
    /**
     * True from the first typing notice until the stop-typing task runs, so a burst of keystrokes
     * sends a single typing notice.
     */
    boolean isTyping;
    /**
     * Set once the list has been shown; until then, every keystroke calls loadMessages.
     */
    boolean isLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_popup);
        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this);
        realm = WhatsCloneApplication.getRealmInstance();
        // Missing extras read as 0, and isGroup as false, so the popup treats the conversation as
        // one-to-one by default.
        conversationId = getIntent().getIntExtra("conversationID", 0);
        recipientId = getIntent().getIntExtra("recipientID", 0);
        groupId = getIntent().getIntExtra("groupID", 0);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        senderId = PreferenceManager.getCurrentUserId(this);
        // The socket is the one held statically by MainService; this activity only emits on it and
        // never opens or closes it.
        socket = MainService.mSocket;
        // The list starts empty; showMessages and appendMessage fill it later.
        adapter = new MessagesAdapter(this, Collections.emptyList());
        messagesList.setLayoutManager(new LinearLayoutManager(this));
        messagesList.setAdapter(adapter);
        GestureDetector gestureDetector = new GestureDetector(this, new RecyclerViewBenOnGestureListener(this));
        messagesList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
                // Touches are only observed for long presses; returning false lets the list keep
                // scrolling and its rows keep receiving taps.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        messageWrapper.addTextChangedListener(new MessageBoxWatcher(this));
        SendButton.setOnClickListener(new SendClickListener(this));
        SendRecordButton.setOnClickListener(new RecordClickListener(this));
        cancelRecord.setOnClickListener(new CancelRecordClickListener(this));
        presenter = new MessagesPopupPresenter(this);
        presenter.loadData();
    }

    public void updateCurrentUser(ContactsModel contact) {
        currentUser = contact;
    }

    public void updateGroupInfo(GroupsModel group) {
        this.group = group;
        ToolbarTitle.setText(group.getGroupName());
        // The fallback avatar is a text drawable built from the group name, shown while the image
        // loads or if it fails.
        new GroupImageTask(this, group.getGroupImage(), group, MessagesActivity.avatar(group.getGroupName())).execute();
    }

    public void updateGroupMembers(List<MembersGroupModel> members) {
        // Only the count is shown, formatted into the members_count string resource.
        membersText.setText(getString(R.string.members_count, members.size()));
    }

    public void updateRecipient(ContactsModel contact) {
        // Falls back to the phone number when no username is set; the same text seeds the avatar.
        String name = contact.getUsername() != null ? contact.getUsername() : contact.getPhone();
        ToolbarTitle.setText(name);
        new RecipientImageTask(this, contact.getImage(), contact, MessagesActivity.avatar(name)).execute();
    }

    public void showMessages(List<MessagesModel> messages) {
        // Marked loaded before the adapter is filled, so later keystrokes no longer reload the
        // whole list.
        isLoaded = true;
        adapter.setMessages(messages);
        // Scrolls to the newest message, the last item; for five messages that is position 4.
        messagesList.scrollToPosition(messages.size() - 1);
    }

    public static void onErrorLoading(Throwable throwable) {
        AppHelper.logError();
    }

    void loadMessages() {
        // Each call reloads the full list for conversationId and replaces the adapter's contents;
        // errors are only logged.
        new MessagesService(realm).getMessages(conversationId).subscribe(this::showMessages, MessagesPopupActivity::onErrorLoading);
    }

    /** The send button works only while the box holds more than blanks. */
    static void updateSendButtons(MessagesPopupActivity activity) {
        // For example, a box holding only spaces trims to length 0 and disables the button.
        activity.SendButton.setEnabled(activity.messageWrapper.getText().toString().trim().length() > 0);
    }

    void onSendClick() {
        sendMessage();
    }

    /** Stores the typed text in the conversation, shows it, and sends it over the socket. */
    void sendMessage() {
        String text = messageWrapper.getText().toString().trim();
        // The trimmed text is what gets stored and sent; an all-blank box returns before anything
        // is written.
        if (text.isEmpty()) return;
        // If no current user has been received yet, the username goes out as null.
        String username = currentUser == null ? null : currentUser.getUsername();
        String registeredId = FirebaseInstanceId.getInstance().getToken();
        try {
            // The payload is built first so its date can be reused, keeping the stored and the
            // sent message on the same timestamp.
            JSONObject payload = MessagesActivity.payload(this, username, recipientId, groupId, isGroup, text);
            String date = payload.getString("date");
            if (isGroup) {
                // The seven "null" texts mark the absent attachments, size, duration and
                // thumbnail, which makes the transaction flag this text message as already
                // uploaded.
                realm.executeTransaction(new GroupMessageTransaction(this, groupId, date, username, true, text, "null", "null", "null", "null", "null", "null", "null"));
                // executeTransaction runs synchronously here on the UI thread, and runOnUiThread
                // inside the transaction calls appendSentMessage at once. So the adapter's last
                // item is the message just stored, and its id goes into the payload.
                payload.put("messageId", adapter.getItem(adapter.getItemCount() - 1).getId()).put("registered_id", registeredId);
            } else {
                // For one-to-one messages, the payload, token, phone number and conversation id
                // are all handed to the transaction.
                realm.executeTransaction(new PopupDirectMessageTransaction(this, conversationId, username, recipientId, date, false, senderId, text,
                        "null", "null", "null", "null", "null", "null", "null", PreferenceManager.getPhoneNumber(this), payload, registeredId));
            }
            // Emitted only after the local write; a JSONException skips the emit, but the box is
            // still cleared and the update event still posted below.
            socket.emit("socket_new_message", payload);
        } catch (JSONException e) {
            AppHelper.logError();
        }
        messageWrapper.setText("");
        // When this event reaches this popup, onEventMainThread reloads the list for the same
        // conversation id.
        EventBus.getDefault().post(new Pusher("update_message_conversation", conversationId));
    }

    void appendMessage(MessagesModel message) {
        // Adds one message and scrolls to it; with ten items, the scroll goes to position 9.
        adapter.addMessage(message);
        messagesList.scrollToPosition(adapter.getItemCount() - 1);
    }

    void appendSentMessage(MessagesModel message) {
        // Target of the send transaction's UI-thread callback.
        appendMessage(message);
    }

    static void onRecorderError(int what, int extra) {
        AppHelper.logError();
    }

    static void onRecorderInfo(int what, int extra) {
        AppHelper.log();
    }

    /** Records a voice note into the cache folder, the elapsed time showing beside it. */
    void onRecordClick() {
        // Without RECORD_AUDIO, the click only requests the permission; the user has to tap again
        // once it is granted.
        if (!PermissionHandler.checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
            PermissionHandler.requestPermission(this, Manifest.permission.RECORD_AUDIO);
            return;
        }
        // Every recording goes to the same cache file, so a new one replaces the previous
        // record.3gp.
        recordFile = new File(getCacheDir(), "record.3gp");
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder and file set
        // before prepare; changing this order makes the setters fail.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recordFile.getPath());
        recorder.setOnErrorListener(RecorderErrorListener.INSTANCE);
        recorder.setOnInfoListener(RecorderInfoListener.INSTANCE);
        try {
            // If prepare fails, the recorder is released and cleared, so onDestroy does not try to
            // stop it.
            recorder.prepare();
        } catch (IOException e) {
            AppHelper.logError();
            recorder.release();
            recorder = null;
            return;
        }
        recorder.start();
        // Uptime at start is the base for the elapsed display; the timer ticks from 0 ms and then
        // every 1000 ms.
        startTime = SystemClock.uptimeMillis();
        timer = new Timer();
        timer.schedule(new UpdaterTimerTask(this), 0, 1000);
        recordPanel.setVisibility(View.VISIBLE);
        // The record button stays disabled until cancel re-enables it, so a second recorder cannot
        // start over this one.
        SendRecordButton.setEnabled(false);
    }

    /** Stops the recording and drops its file. */
    void onCancelClick() {
        // The timer is cancelled first, so no tick updates the label after the recording stops.
        timer.cancel();
        recorder.stop();
        recorder.release();
        recorder = null;
        // Deleting the file discards the take; the record button is then enabled again for a new
        // one.
        recordFile.delete();
        recordPanel.setVisibility(View.GONE);
        SendRecordButton.setEnabled(true);
    }

    void startSelection(int position) {
        // Remembered for the delete dialog, which acts on this single position.
        selectedPosition = position;
        adapter.toggleSelection(position);
    }

    void deleteMessage(int position, Realm realm, ActionMode mode) {
        // The id is read before the adapter list is rebuilt, because positions shift once the row
        // is gone.
        int id = adapter.getItem(position).getId();
        // The Realm delete and the conversation's last-message refresh run together in one
        // background transaction; DeleteSuccessCallback refreshes counters and notifications after
        // the commit.
        realm.executeTransactionAsync(r -> {
            r.where(MessagesModel.class).equalTo("id", id).findFirst().deleteFromRealm();
            MessagesActivity.updateLastMessage(r, conversationId);
        }, new DeleteSuccessCallback(this));
        // The adapter is updated at once, without waiting for the commit. With five items and
        // position 2, the new list holds items 0, 1, 3 and 4.
        List<MessagesModel> left = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (i != position) left.add(adapter.getItem(i));
        }
        adapter.setMessages(left);
        // Finishing the mode triggers onDestroyActionMode, which clears actionMode and the
        // selections.
        mode.finish();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.select_messages_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false means the menu is left unchanged after creation.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Any menu item leads to the same delete question; the listener captures the selected
        // position and the mode at this moment.
        new AlertDialog.Builder(this).setMessage(R.string.delete_messages_question)
                .setPositiveButton(R.string.action_ok, new DeleteConfirmListener(this, selectedPosition, realm, mode))
                .setNegativeButton(R.string.action_cancel, DismissListener.INSTANCE).show();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field lets the next long press open a new selection.
        actionMode = null;
        adapter.clearSelections();
    }

    /** A message stored for this conversation while the popup is open shows at once. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Pusher pusher) {
        // Either action matches, but the data must be an Integer equal to conversationId; a
        // posting with data of another type or id is ignored.
        if (("new_message_conversation_new_row".equals(pusher.getAction()) || "update_message_conversation".equals(pusher.getAction()))
                && Integer.valueOf(conversationId).equals(pusher.getData())) {
            loadMessages();
        }
    }

    @Override
    protected void onDestroy() {
        // A recording still running is stopped and its file deleted before the activity goes away.
        if (recorder != null) onCancelClick();
        // Drops a pending stop-typing task so it cannot run after destruction.
        typingHandler.removeCallbacks(stopTypingRunnable);
        presenter.release();
        // The Realm instance opened in onCreate is closed last, after the presenter is released.
        realm.close();
        super.onDestroy();
    }

    /**
     * Stateless, so one shared instance serves every recorder; errors are only logged.
     */
    static final class RecorderErrorListener implements MediaRecorder.OnErrorListener {

        static final MediaRecorder.OnErrorListener INSTANCE = new RecorderErrorListener();

        private RecorderErrorListener() {}

        @Override
        public void onError(MediaRecorder mediaRecorder, int what, int extra) {
            MessagesPopupActivity.onRecorderError(what, extra);
        }
    }

    /**
     * Stateless like the error listener; recorder info events are only logged.
     */
    static final class RecorderInfoListener implements MediaRecorder.OnInfoListener {

        static final MediaRecorder.OnInfoListener INSTANCE = new RecorderInfoListener();

        private RecorderInfoListener() {}

        @Override
        public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
            MessagesPopupActivity.onRecorderInfo(what, extra);
        }
    }

    static final class SendClickListener implements View.OnClickListener {
        private final MessagesPopupActivity activity;

        SendClickListener(MessagesPopupActivity messagesPopupActivity) {
            this.activity = messagesPopupActivity;
        }

        public void onClick(View view) {
            this.activity.onSendClick();
        }
    }

    static final class RecordClickListener implements View.OnClickListener {
        private final MessagesPopupActivity activity;

        RecordClickListener(MessagesPopupActivity messagesPopupActivity) {
            this.activity = messagesPopupActivity;
        }

        public void onClick(View view) {
            this.activity.onRecordClick();
        }
    }

    static final class CancelRecordClickListener implements View.OnClickListener {
        private final MessagesPopupActivity activity;

        CancelRecordClickListener(MessagesPopupActivity messagesPopupActivity) {
            this.activity = messagesPopupActivity;
        }

        public void onClick(View view) {
            this.activity.onCancelClick();
        }
    }

    /**
     * Holds the position, Realm and action mode captured when the dialog was built, so the delete
     * uses them even if the selection changes meanwhile.
     */
    static final class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private final MessagesPopupActivity activity;
        private final int position;
        private final Realm realm;
        private final ActionMode actionMode;

        DeleteConfirmListener(MessagesPopupActivity messagesPopupActivity, int position, Realm realm, ActionMode actionMode) {
            this.activity = messagesPopupActivity;
            this.position = position;
            this.realm = realm;
            this.actionMode = actionMode;
        }

        public void onClick(DialogInterface dialogInterface, int which) {
            this.activity.deleteMessage(this.position, this.realm, this.actionMode);
        }
    }

    /**
     * Does nothing; the dialog closes itself on either button, which is all that cancel needs.
     */
    static final class DismissListener implements DialogInterface.OnClickListener {

        static final DialogInterface.OnClickListener INSTANCE = new DismissListener();

        private DismissListener() {}

        public void onClick(DialogInterface dialogInterface, int which) {
        }
    }

    /**
     * Runs after the delete commits: it logs, posts MessagesCounter so counters refresh, and
     * updates notifications.
     */
    static final class DeleteSuccessCallback implements Realm.Transaction.OnSuccess {
        private final MessagesPopupActivity activity;

        DeleteSuccessCallback(MessagesPopupActivity messagesPopupActivity) {
            this.activity = messagesPopupActivity;
        }

        @Override
        public void onSuccess() {
            AppHelper.log();
            EventBus.getDefault().post(new Pusher("MessagesCounter"));
            NotificationsManager.updateNotifications(this.activity);
        }
    }

    /**
     * Performs the same three steps as DeleteSuccessCallback after a transaction commits.
     */
    static final class CounterRefreshCallback implements Realm.Transaction.OnSuccess {
        private final MessagesPopupActivity activity;

        CounterRefreshCallback(MessagesPopupActivity messagesPopupActivity) {
            this.activity = messagesPopupActivity;
        }

        @Override
        public void onSuccess() {
            AppHelper.log();
            EventBus.getDefault().post(new Pusher("MessagesCounter"));
            NotificationsManager.updateNotifications(this.activity);
        }
    }

    static final class StopTypingRunnable implements Runnable {
        final MessagesPopupActivity activity;

        StopTypingRunnable(MessagesPopupActivity messagesPopupActivity) {
            this.activity = messagesPopupActivity;
        }

        /**
         * Acts only if a typing notice is outstanding; the flag is cleared first, so a repeated
         * run sends nothing.
         */
        public void run() {
            if (this.activity.isTyping) {
                this.activity.isTyping = false;
                JSONObject object;
                if (this.activity.isGroup) {
                    // In a group, each member gets one stop notice carrying that member as
                    // recipient plus the group id, and the method returns before the one-to-one
                    // branch.
                    for (MembersGroupModel membersGroupModel : this.activity.group.getMembers()) {
                        object = new JSONObject();
                        try {
                            object.put("recipientId", membersGroupModel.getUserId());
                            object.put("senderId", this.activity.senderId);
                            object.put("groupId", this.activity.groupId);
                        } catch (JSONException e) {
                            AppHelper.logError();
                        }
                        this.activity.socket.emit("socket_member_stop_typing", object);
                        this.activity.isTyping = false;
                    }
                    return;
                }
                object = new JSONObject();
                try {
                    object.put("recipientId", this.activity.recipientId);
                    object.put("senderId", this.activity.senderId);
                } catch (JSONException e) {
                    AppHelper.logError();
                }
                // In a one-to-one chat, a single stop notice goes to the recipient.
                this.activity.socket.emit("socket_stop_typing", object);
                this.activity.isTyping = false;
            }
        }
    }

    static final class GroupImageTask extends AsyncTask<Object, Object, Object> {
        final String imageName;
        final TextDrawable placeholder;
        final GroupsModel group;
        final MessagesPopupActivity activity;

        GroupImageTask(MessagesPopupActivity messagesPopup, String imageName, GroupsModel groupsModel, TextDrawable textDrawable) {
            this.activity = messagesPopup;
            this.imageName = imageName;
            this.group = groupsModel;
            this.placeholder = textDrawable;
        }

        /**
         * Runs off the UI thread, asking ImageLoader for the group's image keyed by groupId, with
         * the activity's memory cache passed in.
         */
        protected Object doInBackground(Object... objects) {
            return ImageLoader.loadCachedBitmap(this.activity.imageCache, this.imageName, this.activity, this.activity.groupId, "gp", "rpr");
        }

        protected void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            // Back on the UI thread, a found bitmap is shown directly and no network load happens.
            if (bitmap != null) {
                ImageLoader.displayBitmap(bitmap, this.activity.ToolbarImage);
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("https://media.example/image/rowImage/");
            stringBuilder.append(this.group.getGroupImage());
            // Otherwise Glide fetches the named image, crops it to a circle at 90 by 90 pixels,
            // and shows the name avatar while loading or on error.
            Glide.with(this.activity).load(stringBuilder.toString()).asBitmap().centerCrop().transform(new Transformation[]{new CropCircleTransformation(Glide.get(this.activity).getBitmapPool())}).placeholder(this.placeholder).error(this.placeholder).override(90, 90).into(this.activity.ToolbarImage);
        }
    }

    static final class RecipientImageTask extends AsyncTask<Object, Object, Object> {
        final String imageName;
        final TextDrawable placeholder;
        final ContactsModel contact;
        final MessagesPopupActivity activity;

        RecipientImageTask(MessagesPopupActivity messagesPopup, String imageName, ContactsModel contactsModel, TextDrawable textDrawable) {
            this.activity = messagesPopup;
            this.imageName = imageName;
            this.contact = contactsModel;
            this.placeholder = textDrawable;
        }

        protected Object doInBackground(Object... objects) {
            // Same lookup as the group task, but keyed by recipientId.
            return ImageLoader.loadCachedBitmap(this.activity.imageCache, this.imageName, this.activity, this.activity.recipientId, "ur", "rpr");
        }

        protected void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                ImageLoader.displayBitmap(bitmap, this.activity.ToolbarImage);
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("https://media.example/image/rowImage/");
            stringBuilder.append(this.contact.getImage());
            // Same fallback as the group header, using the contact's image name.
            Glide.with(this.activity).load(stringBuilder.toString()).asBitmap().centerCrop().transform(new Transformation[]{new CropCircleTransformation(Glide.get(this.activity).getBitmapPool())}).placeholder(this.placeholder).error(this.placeholder).override(90, 90).into(this.activity.ToolbarImage);
        }
    }

    static final class MessageBoxWatcher extends TextWatcherAdapter {
        final MessagesPopupActivity activity;

        MessageBoxWatcher(MessagesPopupActivity messagesPopupActivity) {
            this.activity = messagesPopupActivity;
        }

        @TargetApi(16)
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // Before each change, the record button is shown; onTextChanged swaps back to send
            // right after, and afterTextChanged keeps record visible when the box ends up empty.
            this.activity.SendRecordButton.setVisibility(View.VISIBLE);
            this.activity.SendButton.setVisibility(View.GONE);
        }

        @TargetApi(16)
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // From the sixth line on, the box stops growing: it is capped at six lines with a
            // scroll bar.
            if (this.activity.messageWrapper.getLineCount() >= 6) {
                this.activity.messageWrapper.setScroller(new Scroller(this.activity));
                this.activity.messageWrapper.setMaxLines(6);
                this.activity.messageWrapper.setVerticalScrollBarEnabled(true);
                this.activity.messageWrapper.setMovementMethod(new ScrollingMovementMethod());
            }
            // The first keystroke loads the messages if they have not been shown yet.
            if (!this.activity.isLoaded) {
                this.activity.loadMessages();
            }
            MessagesPopupActivity.updateSendButtons(this.activity);
            this.activity.SendRecordButton.setVisibility(View.GONE);
            this.activity.SendButton.setVisibility(View.VISIBLE);
            // Typing notices and the enter-sends setup happen only while the socket is connected.
            if (this.activity.socket.connected()) {
                if (this.activity.isGroup) {
                    try {
                        if (this.activity.group.getMembers() != null && this.activity.group.getMembers().size() != 0) {
                            // The flag is read once before the loop, so when typing starts, every
                            // member gets a typing notice, not only the first.
                            boolean typing = this.activity.isTyping;
                            for (MembersGroupModel membersGroupModel : this.activity.group.getMembers()) {
                                if (!typing && charSequence.length() != 0) {
                                    this.activity.isTyping = true;
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("recipientId", membersGroupModel.getUserId());
                                        object.put("senderId", this.activity.senderId);
                                        object.put("groupId", this.activity.groupId);
                                    } catch (JSONException e) {
                                        AppHelper.logError();
                                    }
                                    this.activity.socket.emit("socket_member_typing", object);
                                }
                                // Re-posting on every change debounces the stop notice so it fires
                                // 600 ms after the last keystroke. For example, keys at 0 and 400
                                // ms lead to a stop at 1000 ms.
                                this.activity.typingHandler.removeCallbacks(this.activity.stopTypingRunnable);
                                this.activity.typingHandler.postDelayed(this.activity.stopTypingRunnable, 600);
                            }
                        }
                    } catch (Exception e) {
                        AppHelper.logError();
                    }
                } else {
                    // In a one-to-one chat, the typing notice goes out only when none is
                    // outstanding and the text is not empty.
                    if (!this.activity.isTyping && charSequence.length() != 0) {
                        this.activity.isTyping = true;
                        JSONObject object = new JSONObject();
                        try {
                            object.put("recipientId", this.activity.recipientId);
                            object.put("senderId", this.activity.senderId);
                        } catch (JSONException e) {
                            AppHelper.logError();
                        }
                        this.activity.socket.emit("socket_typing", object);
                    }
                    this.activity.typingHandler.removeCallbacks(this.activity.stopTypingRunnable);
                    this.activity.typingHandler.postDelayed(this.activity.stopTypingRunnable, 600);
                }
                // The preference is read on every change; when it is on, the box turns single-line
                // and Enter sends.
                if (PreferenceSettingsManager.enterSendsMessage(this.activity)) {
                    this.activity.messageWrapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                    this.activity.messageWrapper.setSingleLine(true);
                    this.activity.messageWrapper.setOnEditorActionListener(new EnterSendsListener(this));
                }
            }
        }

        @TargetApi(16)
        public void afterTextChanged(Editable editable) {
            // Clearing the box, as sendMessage does, brings the record button back.
            if (editable.length() == 0) {
                this.activity.SendRecordButton.setVisibility(View.VISIBLE);
                this.activity.SendButton.setVisibility(View.GONE);
            }
        }

        static final class EnterSendsListener implements TextView.OnEditorActionListener {
            private final MessageBoxWatcher watcher;

            EnterSendsListener(MessageBoxWatcher watcher) {
                this.watcher = watcher;
            }

            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Enter key or the keyboard's send action sends the message
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEND) {
                    this.watcher.activity.sendMessage();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        }
    }

    static final class UpdaterTimerTask extends TimerTask {
        final MessagesPopupActivity activity;

        private UpdaterTimerTask(MessagesPopupActivity messagesPopupActivity) {
            this.activity = messagesPopupActivity;
        }

        /**
         * Runs on the Timer's thread, so the label update is posted to the UI thread. For example,
         * a start at uptime 10000 ms and a tick at 13500 ms give 3500 ms.
         */
        public void run() {
            long uptimeMillis = SystemClock.uptimeMillis() - this.activity.startTime;
            this.activity.recordTime = String.valueOf(uptimeMillis);
            String time = UtilsTime.formatDuration(uptimeMillis);
            this.activity.runOnUiThread(new RecordTimeUpdate(this, time));
        }

        static final class RecordTimeUpdate implements Runnable {
            private final UpdaterTimerTask timerTask;
            private final String time;

            RecordTimeUpdate(UpdaterTimerTask timerTask, String time) {
                this.timerTask = timerTask;
                this.time = time;
            }

            public void run() {
                try {
                    // The null check and the catch keep a tick that arrives after the views are
                    // gone from crashing; it is only logged.
                    if (this.timerTask.activity.recordTimeText != null) {
                        this.timerTask.activity.recordTimeText.setText(this.time);
                    }
                } catch (Exception e) {
                    AppHelper.log();
                }
            }
        }
    }

    static final class RecyclerViewBenOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        final MessagesPopupActivity activity;

        private RecyclerViewBenOnGestureListener(MessagesPopupActivity messagesPopupActivity) {
            this.activity = messagesPopupActivity;
        }

        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return super.onSingleTapConfirmed(motionEvent);
        }

        public void onLongPress(MotionEvent motionEvent) {
            try {
                // Exceptions from resolving the pressed row are logged by the catch below.
                View child = this.activity.messagesList.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                int childAdapterPosition = this.activity.messagesList.getChildAdapterPosition(child);
                // Only one-to-one messages can be selected, and an open action mode blocks a
                // second selection.
                if (!this.activity.adapter.getItem(childAdapterPosition).isGroup()) {
                    if (this.activity.actionMode != null) {
                        return;
                    }
                    this.activity.actionMode = this.activity.startActionMode(this.activity);
                    this.activity.startSelection(childAdapterPosition);
                }
                super.onLongPress(motionEvent);
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder(" onLongPress ");
                stringBuilder.append(e.getMessage());
                AppHelper.log();
            }
        }
    }

    /**
     * Works like the top-level GroupMessageTransaction, but hands the stored message to this
     * popup's appendSentMessage.
     */
    static final class GroupMessageTransaction implements Realm.Transaction {
        private final MessagesPopupActivity activity;
        private final int groupId;
        private final String date;
        private final String username;
        private final boolean isGroup;
        private final String message;
        private final String imageFile;
        private final String videoFile;
        private final String audioFile;
        private final String documentFile;
        private final String fileSize;
        private final String duration;
        private final String videoThumbnailFile;

        GroupMessageTransaction(MessagesPopupActivity messagesPopupActivity, int groupId, String date, String username, boolean isGroup, String message, String imageFile, String videoFile, String audioFile, String documentFile, String fileSize, String duration, String videoThumbnailFile) {
            this.activity = messagesPopupActivity;
            this.groupId = groupId;
            this.date = date;
            this.username = username;
            this.isGroup = isGroup;
            this.message = message;
            this.imageFile = imageFile;
            this.videoFile = videoFile;
            this.audioFile = audioFile;
            this.documentFile = documentFile;
            this.fileSize = fileSize;
            this.duration = duration;
            this.videoThumbnailFile = videoThumbnailFile;
        }

        @Override
        public void execute(Realm realm) {
            // The fresh id also becomes the conversation's last message id.
            int messageId = RealmBackupRestore.nextMessageId();
            ConversationsModel conversationsModel = realm.where(ConversationsModel.class).equalTo("groupID", groupId).findFirst();
            RealmList<MessagesModel> messages = conversationsModel.getMessages();
            final MessagesModel messagesModel = new MessagesModel();
            messagesModel.setId(messageId);
            messagesModel.setDate(date);
            messagesModel.setStatus(0);
            messagesModel.setUsername(username);
            messagesModel.setSenderID(PreferenceManager.getCurrentUserId(activity));
            messagesModel.setGroup(isGroup);
            messagesModel.setMessage(message);
            messagesModel.setGroupID(groupId);
            messagesModel.setImageFile(imageFile);
            messagesModel.setVideoFile(videoFile);
            messagesModel.setAudioFile(audioFile);
            messagesModel.setDocumentFile(documentFile);
            messagesModel.setFileSize(fileSize);
            messagesModel.setDuration(duration);
            messagesModel.setVideoThumbnailFile(videoThumbnailFile);
            // A message without any attached file counts as already uploaded
            if (imageFile.equals("null") && videoFile.equals("null") && audioFile.equals("null") && documentFile.equals("null")) {
                // The flag is true only when the thumbnail is also "null". The text send from
                // sendMessage passes "null" everywhere, so it ends up true.
                if (videoThumbnailFile.equals("null")) {
                    messagesModel.setFileUpload(true);
                } else {
                    messagesModel.setFileUpload(false);
                }
            } else {
                messagesModel.setFileUpload(false);
            }
            messagesModel.setFileDownLoad(true);
            messagesModel.setConversationID(conversationsModel.getId());
            messages.add(messagesModel);
            conversationsModel.setLastMessage(message);
            conversationsModel.setLastMessageId(messageId);
            conversationsModel.setMessages(messages);
            conversationsModel.setStatus(0);
            conversationsModel.setUnreadMessageCounter("0");
            conversationsModel.setRecipientID(0);
            // Writes the conversation back with its new message, last message and reset counters.
            realm.copyToRealmOrUpdate(conversationsModel);
            // When executeTransaction runs on the UI thread, as in sendMessage, this runs
            // immediately, before the transaction returns.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.appendSentMessage(messagesModel);
                }
            });
        }
    }
}
