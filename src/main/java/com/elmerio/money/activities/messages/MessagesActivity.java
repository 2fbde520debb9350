/*
 * Runs one chat screen: onCreate reads the conversation, recipient and group ids from the intent,
 * binds the views, attaches one small listener per control, then shows the recipient or group and
 * loads the stored messages. Sending finds or creates the stored conversation, writes the message
 * in a Realm transaction that also appends it on screen, emits text at once over the shared socket
 * and posts an EventBus notice. Deletes, clears and blocks run only after a confirm dialog, whose
 * listeners call back into this class with the Realm opened in onCreate. The field messages holds
 * the full list while the adapter gets the subset matching the search box. The Realm stays open
 * until onDestroy closes it.
 */
package com.elmerio.money.activities.messages;

import android.Manifest;
import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.activities.popups.WallpaperSelector;
import com.elmerio.money.activities.profile.ProfileActivity;
import com.elmerio.money.adapters.recyclerView.messages.MessagesAdapter;
import com.elmerio.money.api.APIService;
import com.elmerio.money.api.apiServices.GroupsService;
import com.elmerio.money.api.apiServices.MessagesService;
import com.elmerio.money.api.apiServices.UsersService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.Files.backup.RealmBackupRestore;
import com.elmerio.money.helpers.Files.cache.MemoryCache;
import com.elmerio.money.helpers.PermissionHandler;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.helpers.UtilsPhone;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.services.MainService;
import com.elmerio.money.ui.ColorGenerator;
import com.elmerio.money.ui.TextDrawable;
import com.google.firebase.iid.FirebaseInstanceId;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.Sort;
import io.socket.client.Socket;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat screen of one conversation (extras conversationID, recipientID, groupID, isGroup): its
 * messages oldest first, sending with typing notices, search, selection and delete, clear chat,
 * delete conversation, and block or unblock of an unknown sender; files from the attach panel and
 * voice notes, sent once their rows have uploaded them; the wallpaper.
 */
public class MessagesActivity extends AppCompatActivity implements ActionMode.Callback {
    @BindView(R.id.mView)
    View mView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.BackButton)
    ImageView BackButton;
    @BindView(R.id.ToolbarImage)
    ImageView ToolbarImage;
    @BindView(R.id.ToolbarTitle)
    TextView ToolbarTitle;
    @BindView(R.id.searchView)
    View searchView;
    @BindView(R.id.closeSearch)
    ImageView closeSearch;
    @BindView(R.id.searchInput)
    EditText searchInput;
    @BindView(R.id.clearSearch)
    ImageView clearSearch;
    @BindView(R.id.AddContactBtn)
    TextView AddContactBtn;
    @BindView(R.id.BlockContactBtn)
    TextView BlockContactBtn;
    @BindView(R.id.UnBlockContactBtn)
    TextView UnBlockContactBtn;
    @BindView(R.id.messagesList)
    RecyclerView messagesList;
    @BindView(R.id.fabScrollDown)
    FloatingActionButton fabScrollDown;
    @BindView(R.id.mFrameLayoutReveal)
    FrameLayout mFrameLayoutReveal;
    @BindView(R.id.EmoticonBtn)
    ImageView EmoticonBtn;
    @BindView(R.id.messageWrapper)
    EmojiconEditText messageWrapper;
    @BindView(R.id.attachBtn)
    ImageView attachBtn;
    @BindView(R.id.SendButton)
    ImageView SendButton;
    @BindView(R.id.SendRecordButton)
    ImageView SendRecordButton;
    @BindView(R.id.recordTimeText)
    TextView recordTimeText;
    @BindView(R.id.galleryBtn)
    View galleryBtn;
    @BindView(R.id.cameraBtn)
    View cameraBtn;
    @BindView(R.id.videoBtn)
    View videoBtn;
    @BindView(R.id.audioBtn)
    View audioBtn;
    @BindView(R.id.documentBtn)
    View documentBtn;

    /**
     * Request codes for startActivityForResult. The order matters, because onActivityResult maps
     * GALLERY through DOCUMENT onto a slot of the image, video, audio and document paths by
     * subtracting 2.
     */
    static final int GALLERY = 1, CAMERA = 2, VIDEO = 3, AUDIO = 4, DOCUMENT = 5, WALLPAPER = 6;

    /**
     * Shared with the avatar and wallpaper load tasks. It is emptied when a new wallpaper is
     * picked, so the next load does not return the old cached bitmap.
     */
    final MemoryCache memoryCache = new MemoryCache();
    final Handler typingHandler = new Handler();
    /**
     * Any pending run is removed in onDestroy, so it cannot fire after the screen is gone.
     */
    final Runnable stopTypingRunnable = new StopTypingRunnable(this);
    /**
     * The full, unfiltered list of the conversation. searchMessages derives what the adapter shows
     * from it, so edits go here first and the filter is then reapplied.
     */
    final List<MessagesModel> messages = new ArrayList<>();
    MessagesAdapter messagesAdapter;
    UsersService usersService;
    /**
     * Opened in onCreate and closed in onDestroy. Dialog listeners and Realm callbacks capture
     * this instance, so it must outlive them.
     */
    Realm realm;
    Socket mSocket;
    ActionMode actionMode;
    GroupsModel groupsModel;
    ContactsModel contact;
    /**
     * Starts as the intent extra, 0 when absent. loadMessages and send replace it with the id of
     * the stored conversation they find or create.
     */
    int conversationId;
    int recipientId;
    int groupId;
    int senderId;
    boolean isGroup;
    boolean isTyping;
    boolean isComposeHandled;
    /**
     * Non-null exactly while a voice note is recording. onRecordClick uses this to tell a start
     * tap from a stop tap.
     */
    MediaRecorder mediaRecorder;
    Timer recordTimer;
    File recordFile;
    long recordStartTime;
    /**
     * Passed to send through String.valueOf, so a null value is sent as the text "null".
     */
    String recordDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must come right after setContentView, because every view field used
        // below is null until it runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        ButterKnife.bind(this);
        // The Realm is obtained before UsersService is built, because that service is given the
        // same instance.
        realm = WhatsCloneApplication.getRealmInstance();
        usersService = new UsersService(realm, this, APIService.getInstance(this));
        conversationId = getIntent().getIntExtra("conversationID", 0);
        recipientId = getIntent().getIntExtra("recipientID", 0);
        groupId = getIntent().getIntExtra("groupID", 0);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        senderId = PreferenceManager.getCurrentUserId(this);
        // The socket is owned by MainService and only borrowed here. send emits on it and never
        // connects or closes it.
        mSocket = MainService.mSocket;
        messagesAdapter = new MessagesAdapter(this, messages);
        messagesList.setLayoutManager(new LinearLayoutManager(this));
        messagesList.setAdapter(messagesAdapter);
        messagesList.addOnScrollListener(new ScrollDownButtonListener(this));
        GestureDetector gestureDetector = new GestureDetector(this, new RecyclerViewBenOnGestureListener(this));
        // The touch listener only passes events to the gesture detector and returns false, so the
        // RecyclerView still gets every touch for scrolling and clicks.
        messagesList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        fabScrollDown.setOnClickListener(new ScrollDownClickListener(this));
        BackButton.setOnClickListener(new BackClickListener(this));
        SendButton.setOnClickListener(new SendClickListener(this));
        ToolbarImage.setOnClickListener(new PrimaryViewClickListener(this));
        ToolbarTitle.setOnClickListener(new SecondaryViewClickListener(this));
        EmoticonBtn.setOnClickListener(new EmojiClickListener(this));
        attachBtn.setOnClickListener(new AttachClickListener(this));
        galleryBtn.setOnClickListener(new GalleryClickListener(this));
        cameraBtn.setOnClickListener(new CameraClickListener(this));
        videoBtn.setOnClickListener(new VideoClickListener(this));
        audioBtn.setOnClickListener(new AudioClickListener(this));
        documentBtn.setOnClickListener(new DocumentClickListener(this));
        SendRecordButton.setOnClickListener(new RecordClickListener(this));
        AddContactBtn.setOnClickListener(new AddContactClickListener(this));
        BlockContactBtn.setOnClickListener(new BlockContactClickListener(this));
        UnBlockContactBtn.setOnClickListener(new UnblockContactClickListener(this));
        messageWrapper.addTextChangedListener(new ComposeTextWatcher(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this, clearSearch));
        // Clearing the text goes through the same SearchTextWatcher as typing, so the list reacts
        // as it would to a manual erase.
        clearSearch.setOnClickListener(v -> searchInput.setText(""));
        closeSearch.setOnClickListener(v -> toggleSearch(false));
        toolbar.inflateMenu(R.menu.messages_menu);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        // A group needs only the stored GroupsModel. For a contact, the stored row is shown first
        // when present, then the server copy replaces it once getContact emits.
        if (isGroup) {
            groupsModel = GroupsService.loadGroup(groupId);
            ToolbarTitle.setText(groupsModel.getGroupName());
            new GroupAvatarLoadTask(this, groupsModel.getGroupImage(), groupsModel, avatar(groupsModel.getGroupName())).execute();
        } else {
            ContactsModel stored = realm.where(ContactsModel.class).equalTo("id", recipientId).findFirst();
            if (stored != null) showRecipient(stored);
            usersService.getContact(recipientId).subscribe(this::showRecipient, throwable -> AppHelper.logError());
        }
        new WallpaperLoadTask(this, "wallpaper").execute();
        loadMessages();
        // Registered after the first load, because onEventMainThread calls loadMessages, which
        // needs the realm, the adapter and the ids set above.
        EventBus.getDefault().register(this);
    }

    public static TextDrawable avatar(String name) {
        // Builds a one-letter avatar: "bob" gives "B", and null or empty gives "?". The color is
        // picked from String.valueOf(name), so a null name always gets the color of the text
        // "null".
        return TextDrawable.builder().build(name == null || name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), ColorGenerator.DEFAULT.getColor(String.valueOf(name)));
    }

    /** The contact's name and avatar; the add and block bar shows when the phone book lacks the number. */
    void showRecipient(ContactsModel contact) {
        this.contact = contact;
        // The phone number stands in for the title when the contact has no username.
        String name = contact.getUsername() != null ? contact.getUsername() : contact.getPhone();
        ToolbarTitle.setText(name);
        new ContactAvatarLoadTask(this, contact.getImage(), contact, avatar(name)).execute();
        // A sender is unknown when the phone book has no name for the number. Known contacts hide
        // all three buttons.
        boolean unknown = UtilsPhone.getContactName(contact.getPhone()) == null;
        AddContactBtn.setVisibility(unknown ? View.VISIBLE : View.GONE);
        // An unknown, unblocked sender shows add and block, and an unknown, blocked one shows add
        // and unblock. Exactly one of the block pair is visible while add is visible.
        BlockContactBtn.setVisibility(unknown && !contact.isBlocked() ? View.VISIBLE : View.GONE);
        UnBlockContactBtn.setVisibility(unknown && contact.isBlocked() ? View.VISIBLE : View.GONE);
        // Typing is disabled for a blocked contact whether or not the number is in the phone book.
        messageWrapper.setEnabled(!contact.isBlocked());
    }

    /** The stored conversation with the contact or group, or null. */
    static ConversationsModel findConversation(Realm realm, int recipientId, int groupId, boolean isGroup) {
        RealmQuery<ConversationsModel> query = realm.where(ConversationsModel.class);
        // A group conversation matches on groupID alone. A direct one must also have isGroup
        // false, so a group row that carries the same RecipientID is not taken for it.
        return (isGroup ? query.equalTo("groupID", groupId) : query.equalTo("isGroup", false).equalTo("RecipientID", recipientId)).findFirst();
    }

    /** Whether this screen shows that conversation, found as findConversation finds it. */
    public boolean shows(ConversationsModel conversation) {
        // These tests must stay in step with findConversation, or event handling and sending would
        // disagree about which conversation this screen shows.
        return isGroup ? conversation.getGroupID() == groupId : !conversation.isGroup() && conversation.getRecipientID() == recipientId;
    }

    void loadMessages() {
        // If nothing is stored yet, conversationId keeps its current value and the query runs for
        // that id.
        ConversationsModel conversation = findConversation(realm, recipientId, groupId, isGroup);
        if (conversation != null) conversationId = conversation.getId();
        new MessagesService(realm).getMessages(conversationId).subscribe(this::showMessages, throwable -> AppHelper.logError());
    }

    void showMessages(List<MessagesModel> list) {
        messages.clear();
        messages.addAll(list);
        // The current search text is reapplied, so a reload does not reset a filter the user has
        // typed.
        searchMessages(searchInput.getText().toString().trim());
        messagesList.scrollToPosition(messages.size() - 1);
    }

    /** Shows the messages whose text holds the query, all of them for an empty query. */
    void searchMessages(String query) {
        List<MessagesModel> found = new ArrayList<>();
        for (MessagesModel message : messages) {
            // The match is case-insensitive and by substring: the query "Hi" matches "oh hi
            // there". Messages with null text, such as files, show only when the query is empty.
            if (query.isEmpty() || message.getMessage() != null && message.getMessage().toLowerCase().contains(query.toLowerCase())) {
                found.add(message);
            }
        }
        messagesAdapter.setMessages(found);
    }

    void toggleSearch(boolean show) {
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        // The view that fades out is the one being hidden: the toolbar when search opens, the
        // search bar when it closes.
        animation.setAnimationListener(show ? new SearchShownListener(this) : new SearchHiddenListener(this));
        (show ? toolbar : searchView).startAnimation(animation);
        // The query is cleared on close, so a later open starts with an empty box.
        if (!show) searchInput.setText("");
    }

    /**
     * Every item, including ids not listed, is reported as handled. Clear and delete only open a
     * dialog here, and the work happens in its OK listener.
     */
    boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search_messages:
                toggleSearch(true);
                break;
            case R.id.clear_chat:
                confirm(R.string.clear_chat_question, new ConfirmClearChatListener(this, realm), CancelClearChatListener.INSTANCE);
                break;
            case R.id.wallpaper:
                startActivityForResult(new Intent(this, WallpaperSelector.class), WALLPAPER);
                break;
            case R.id.delete_conversation:
                confirm(R.string.delete_conversation_question, new ConfirmDeleteConversationListener(this, realm), CancelDeleteConversationListener.INSTANCE);
                break;
        }
        return true;
    }

    void confirm(int question, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        // The same dialog shape serves every destructive action: a question, OK running yes and
        // Cancel running no.
        new AlertDialog.Builder(this).setMessage(question).setPositiveButton(R.string.action_ok, yes).setNegativeButton(R.string.action_cancel, no).show();
    }

    void sendMessage() {
        String text = messageWrapper.getText().toString().trim();
        // A box that holds only blanks sends nothing and keeps its text.
        if (text.isEmpty()) return;
        // All seven file slots are "null", which is how the transactions and send recognise a
        // text-only message.
        send(text, "null", "null", "null", "null", "null", "null", "null");
        messageWrapper.setText("");
    }

    /**
     * Stores a text, or a file (its local path under its type, "null" for the others) that its row
     * uploads and hands on; a text goes to the recipient at once.
     */
    void send(String text, String image, String video, String audio, String document, String fileSize, String duration, String thumbnail) {
        // The conversation is looked up on every send, so the first message to a new contact or
        // group creates the row, named after the toolbar title.
        ConversationsModel conversation = findConversation(realm, recipientId, groupId, isGroup);
        conversationId = conversation != null ? conversation.getId() : createConversation(realm, recipientId, groupId, isGroup, ToolbarTitle.getText().toString());
        ContactsModel me = realm.where(ContactsModel.class).equalTo("id", senderId).findFirst();
        // The sender's own contact row may be missing. The username is then null, and the payload
        // carries the text "null" as senderName.
        String username = me == null ? null : me.getUsername();
        String registeredId = FirebaseInstanceId.getInstance().getToken();
        try {
            JSONObject payload = payload(this, username, recipientId, groupId, isGroup, text);
            // The payload's date is reused for the stored message, so the socket and the local
            // copy carry the same timestamp.
            String date = payload.getString("date");
            if (isGroup) {
                realm.executeTransaction(new GroupMessageTransaction(this, groupId, date, username, true, text, image, video, audio, document, fileSize, duration, thumbnail));
                // executeTransaction runs synchronously on this main thread, and runOnUiThread
                // runs its action at once when already on that thread. The group message is
                // therefore the last entry of messages here, and its id goes into the payload.
                payload.put("messageId", messages.get(messages.size() - 1).getId()).put("registered_id", registeredId);
            } else {
                // The direct transaction adds messageId and registered_id to this same payload
                // object itself, so nothing is added to it here.
                realm.executeTransaction(new DirectMessageTransaction(this, conversationId, username, recipientId, date, false, senderId, text,
                        image, video, audio, document, fileSize, duration, thumbnail, PreferenceManager.getPhoneNumber(this), payload, registeredId));
            }
            // Only messages with no image, video, audio or document go out now. File messages are
            // emitted later by sendUploaded, after their rows have uploaded the file.
            if (image.equals("null") && video.equals("null") && audio.equals("null") && document.equals("null")) {
                mSocket.emit("socket_new_message", payload);
            }
        } catch (JSONException e) {
            AppHelper.logError();
        }
        // The action tells whether a conversation row was just created or updated. This screen
        // subscribes to both actions, so it also reloads its own list from the store.
        EventBus.getDefault().post(new Pusher(conversation == null ? "new_message_conversation_new_row" : "update_message_conversation", conversationId));
    }

    /**
     * The socket_new_message payload of a text the signed-in user sends now, without messageId and
     * registered_id, which the store's write adds.
     */
    static JSONObject payload(Context context, String senderName, int recipientId, int groupId, boolean isGroup, String text) throws JSONException {
        // Exactly one of recipientId and groupID is non-zero, depending on isGroup. The date uses
        // a fixed "yyyy-MM-dd HH:mm:ss" pattern in the US locale, so the digits do not depend on
        // the device language.
        JSONObject payload = new JSONObject().put("senderId", PreferenceManager.getCurrentUserId(context)).put("recipientId", isGroup ? 0 : recipientId)
                .put("groupID", isGroup ? groupId : 0).put("isGroup", isGroup).put("messageBody", text)
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .put("phone", PreferenceManager.getPhoneNumber(context)).put("senderName", String.valueOf(senderName));
        // Every file key defaults to the text "null", matching how the stored messages mark absent
        // files. sendUploaded overwrites them for a file message.
        for (String file : new String[]{"image", "video", "audio", "document", "thumbnail", "fileSize", "duration"}) {
            payload.put(file, "null");
        }
        return payload;
    }

    /** Hands a message whose file its row has uploaded on to its recipient. */
    public static void sendUploaded(Context context, MessagesModel message) {
        try {
            // Uses the static MainService socket, so it works without this activity. The date and
            // senderId come from this call and from preferences, while the ids, text and file
            // paths come from the stored message.
            JSONObject payload = payload(context, message.getUsername(), message.getRecipientID(), message.getGroupID(), message.isGroup(), message.getMessage())
                    .put("image", message.getImageFile()).put("video", message.getVideoFile()).put("audio", message.getAudioFile())
                    .put("document", message.getDocumentFile()).put("thumbnail", message.getVideoThumbnailFile()).put("fileSize", message.getFileSize())
                    .put("duration", message.getDuration()).put("messageId", message.getId()).put("registered_id", FirebaseInstanceId.getInstance().getToken());
            MainService.mSocket.emit("socket_new_message", payload);
        } catch (JSONException e) {
            AppHelper.logError();
        }
    }

    /** A new conversation with the contact or group, which the sending paths need; returns its id. */
    static int createConversation(Realm realm, int recipientId, int groupId, boolean isGroup, String name) {
        // The id is reserved before the write. executeTransaction is synchronous, so the row
        // exists by the time the id is returned.
        int id = RealmBackupRestore.nextConversationId();
        realm.executeTransaction(r -> {
            ConversationsModel conversation = new ConversationsModel();
            conversation.setId(id);
            conversation.setRecipientID(recipientId);
            conversation.setRecipientUsername(name);
            conversation.setGroupID(groupId);
            conversation.setGroup(isGroup);
            // A new conversation starts with the unread counter as the string "0" and an empty,
            // non-null message list, which the transactions append to.
            conversation.setUnreadMessageCounter("0");
            conversation.setMessages(new RealmList<>());
            r.copyToRealmOrUpdate(conversation);
        });
        return id;
    }

    void showNewMessage(MessagesModel message) {
        // The message is added to the full list and to the adapter directly, then the view scrolls
        // to the new last item.
        messages.add(message);
        messagesAdapter.addMessage(message);
        messagesList.scrollToPosition(messagesAdapter.getItemCount() - 1);
    }

    void showNewGroupMessage(MessagesModel message) {
        showNewMessage(message);
    }

    void handleFirstInput() {
        // Only sets the flag, and it does not clear it.
        isComposeHandled = true;
    }

    /** The send button works only while the box holds more than blanks. */
    static void updateSendButton(MessagesActivity activity) {
        // "  " disables the button and " a " enables it. Only blanks at the ends are trimmed, so
        // any visible character counts.
        activity.SendButton.setEnabled(activity.messageWrapper.getText().toString().trim().length() > 0);
    }

    static void toggleSelection(MessagesActivity activity, int position) {
        activity.messagesAdapter.toggleSelection(position);
    }

    void onSendClick() {
        sendMessage();
    }

    void onBackClick() {
        finish();
    }

    void onPrimaryViewClick() {
        Intent intent = new Intent(this, ProfileActivity.class);
        // A group profile gets groupID with isGroup true, and a contact profile gets only userID.
        startActivity(isGroup ? intent.putExtra("groupID", groupId).putExtra("isGroup", true) : intent.putExtra("userID", recipientId));
    }

    void onSecondaryViewClick() {
        onPrimaryViewClick();
    }

    void onEmojiClick() {
        // Focus is requested before showSoftInput, which acts on the view that holds focus.
        messageWrapper.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(messageWrapper, 0);
    }

    /** Opens or closes the attachment panel with a circular reveal from its bottom end. */
    void onAttachClick() {
        // The direction follows the current visibility, so the same call opens a hidden panel and
        // closes a shown one.
        boolean open = mFrameLayoutReveal.getVisibility() != View.VISIBLE;
        int radius = Math.max(mFrameLayoutReveal.getWidth(), mFrameLayoutReveal.getHeight());
        // The circle is centered on the panel's bottom-right corner. A 1080 by 400 panel grows
        // from radius 0 to 1080 when opening and shrinks from 1080 to 0 when closing.
        Animator animator = ViewAnimationUtils.createCircularReveal(mFrameLayoutReveal, mFrameLayoutReveal.getWidth(), mFrameLayoutReveal.getHeight(), open ? 0 : radius, open ? radius : 0);
        animator.addListener(open ? new AttachPanelShownListener(this) : new AttachPanelHiddenListener(this));
        animator.start();
    }

    void onGalleryClick() {
        pick(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
    }

    void onCameraClick() {
        // The camera writes to a fixed processing file rather than returning data.
        // onActivityResult therefore reads that file instead of data.getData().
        pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, FilesManager.getProcessingPhotoUri(this)), CAMERA);
    }

    void onVideoClick() {
        pick(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), VIDEO);
    }

    void onAudioClick() {
        pick(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), AUDIO);
    }

    void onDocumentClick() {
        pick(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), DOCUMENT);
    }

    void pick(Intent intent, int request) {
        // onAttachClick toggles the panel, so it is called only when the panel is open, to close
        // it before the picker covers the screen.
        if (mFrameLayoutReveal.getVisibility() == View.VISIBLE) onAttachClick();
        startActivityForResult(intent, request);
    }

    /** A picked file is copied among the app's files and sent; a new wallpaper shows. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks do nothing. data is read only below this check.
        if (resultCode != RESULT_OK) return;
        if (requestCode == WALLPAPER) {
            // The cache is emptied first, so the reload fetches the new wallpaper rather than the
            // cached one.
            memoryCache.clear();
            new WallpaperLoadTask(this, "wallpaper").execute();
            return;
        }
        Uri uri = requestCode == CAMERA ? Uri.fromFile(FilesManager.getProcessingPhotoFile(this)) : data.getData();
        String type = getContentResolver().getType(uri);
        // The extension comes from the MIME type when the resolver knows it, and from the URI text
        // otherwise. The copy is named with the current milliseconds so names do not clash.
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        try {
            File file = FilesManager.copyToFile(this, uri, System.currentTimeMillis() + "." + (extension != null ? extension : MimeTypeMap.getFileExtensionFromUrl(uri.toString())));
            String[] files = {"null", "null", "null", "null"};
            // Gallery 1 and camera 2 both land in slot 0, image, through the max with 0. Video 3
            // goes to slot 1, audio 4 to slot 2 and document 5 to slot 3. Only one path is set and
            // the rest stay "null".
            files[Math.max(0, requestCode - 2)] = file.getPath();
            String duration = "null";
            String thumbnail = "null";
            if (requestCode == VIDEO || requestCode == AUDIO) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this, uri);
                // The duration is in milliseconds as text. Missing metadata becomes "null" through
                // String.valueOf.
                duration = String.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // Only video gets a thumbnail, taken from the frame at time 0. A null frame leaves
                // the thumbnail as "null".
                Bitmap frame = requestCode == VIDEO ? retriever.getFrameAtTime(0) : null;
                if (frame != null) {
                    // The thumbnail is saved under the copied file's name plus ".jpg", so each
                    // video keeps its own thumbnail file.
                    FilesManager.saveBitmap(this, frame, file.getName() + ".jpg", "SENT_IMAGE");
                    thumbnail = FilesManager.getSentImageFile(this, file.getName() + ".jpg").getPath();
                }
                retriever.release();
            }
            // A file message has empty text and its size in bytes as text. send stores it and
            // leaves the emit to sendUploaded.
            send("", files[0], files[1], files[2], files[3], String.valueOf(file.length()), duration, thumbnail);
        } catch (IOException | RuntimeException e) {
            // Copy failures and media read errors both end here with a message to the user, and
            // nothing is sent.
            AppHelper.showMessage(this, getString(R.string.problem_upload_your_file));
        }
    }

    /** A first tap starts a voice note, its time running; the next releases the recorder and sends it. */
    void onRecordClick() {
        if (mediaRecorder != null) {
            // The timer is cancelled before the recorder stops, so no tick updates the time after
            // recording ends.
            recordTimer.cancel();
            mediaRecorder.stop();
            mediaRecorder.release();
            // Reset to null so that the next tap starts a new recording instead of stopping again.
            mediaRecorder = null;
            recordTimeText.setVisibility(View.GONE);
            // The voice note goes in the audio slot, with its byte size and recordDuration.
            send("", "null", "null", recordFile.getPath(), "null", String.valueOf(recordFile.length()), String.valueOf(recordDuration), "null");
            return;
        }
        if (!PermissionHandler.checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
            // Without the permission the tap only asks for it. Nothing records until the user taps
            // again after granting.
            PermissionHandler.requestPermission(this, Manifest.permission.RECORD_AUDIO);
            return;
        }
        // The file sits in the app's private files directory, named "voice" plus the current
        // milliseconds with a .3gp extension.
        recordFile = new File(getFilesDir(), "voice" + System.currentTimeMillis() + ".3gp");
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setOnErrorListener(RecorderErrorListener.INSTANCE);
        mediaRecorder.setOnInfoListener(RecorderInfoListener.INSTANCE);
        // MediaRecorder needs this order: source, then output format, then encoder and output
        // file, all before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(recordFile.getPath());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            // A failed prepare leaves no recorder set, so the next tap tries a fresh start rather
            // than a stop.
            mediaRecorder = null;
            AppHelper.logError();
            return;
        }
        mediaRecorder.start();
        // Taken right after start, on the uptime clock, which does not move with changes to the
        // wall-clock time.
        recordStartTime = SystemClock.uptimeMillis();
        recordTimeText.setVisibility(View.VISIBLE);
        recordTimer = new Timer();
        // The task runs at once and then every 1000 ms on the Timer's own thread, not on the main
        // thread.
        recordTimer.schedule(new UpdaterTimerTask(this), 0, 1000);
    }

    /**
     * Both recorder callbacks only log. The what and extra codes are not used.
     */
    static void onRecorderError(int what, int extra) {
        AppHelper.logError();
    }

    static void onRecorderInfo(int what, int extra) {
        AppHelper.log();
    }

    void onAddContactClick() {
        // The contact is set by the time this button can be seen, because only showRecipient makes
        // it visible.
        startActivity(new Intent(Intent.ACTION_INSERT).setType(ContactsContract.Contacts.CONTENT_TYPE).putExtra(ContactsContract.Intents.Insert.PHONE, contact.getPhone()));
    }

    void onBlockContactClick() {
        // Blocking asks first, while unblocking below goes straight to the server with no dialog.
        confirm(R.string.block_contact_question, new ConfirmBlockContactListener(this, realm), CancelBlockContactListener.INSTANCE);
    }

    void blockContact(Realm realm) {
        // The server call comes first. The reply consumer gets the dialog's Realm to record the
        // block locally.
        usersService.blockContact(recipientId).subscribe(new BlockReplyConsumer(this, realm), new BlockErrorConsumer(this));
    }

    void onUnblockContactClick() {
        usersService.unBlockContact(recipientId).subscribe(new UnblockReplyConsumer(this, realm), new UnblockErrorConsumer(this));
    }

    void markContactBlocked(Realm realm) {
        // Changing a managed Realm object is allowed only inside a write transaction, so callers
        // must already hold one. Both methods expect the contact row to exist.
        realm.where(ContactsModel.class).equalTo("id", recipientId).findFirst().setBlocked(true);
    }

    void markContactUnblocked(Realm realm) {
        realm.where(ContactsModel.class).equalTo("id", recipientId).findFirst().setBlocked(false);
    }

    /** No message can be written to a blocked contact. */
    void updateContactState() {
        // Called by ContactBlockedListener before it swaps the block buttons.
        messageWrapper.setEnabled(false);
    }

    void refreshContactStatus() {
        // Called by ContactUnblockedListener before it swaps the block buttons back.
        messageWrapper.setEnabled(true);
    }

    static void onBlockError(Throwable throwable) {
        AppHelper.logError();
    }

    static void onUnblockError(Throwable throwable) {
        AppHelper.logError();
    }

    void clearMessages(Realm realm) {
        realm.executeTransactionAsync(r -> {
            // The delete and the last-message update share one async transaction, so the
            // conversation row never points at a removed message.
            r.where(MessagesModel.class).equalTo("conversationID", conversationId).findAll().deleteAllFromRealm();
            updateLastMessage(r, conversationId);
        }, new MessagesDeletedListener(this));
        // The screen is emptied at once, without waiting for the background write.
        showMessages(Collections.emptyList());
    }

    void deleteConversation(Realm realm) {
        realm.executeTransactionAsync(r -> {
            r.where(MessagesModel.class).equalTo("conversationID", conversationId).findAll().deleteAllFromRealm();
            ConversationsModel conversation = r.where(ConversationsModel.class).equalTo("id", conversationId).findFirst();
            // A missing conversation row is skipped rather than treated as an error.
            if (conversation != null) conversation.deleteFromRealm();
        }, new ConversationDeletedListener(this));
        // Posted right away, before the async delete has finished. ConversationDeletedListener
        // closes the screen once it has.
        EventBus.getDefault().post(new Pusher("deleteConversation", conversationId));
    }

    /** Points the conversation's row at its newest remaining message, or at none. */
    static void updateLastMessage(Realm realm, int conversationId) {
        ConversationsModel conversation = realm.where(ConversationsModel.class).equalTo("id", conversationId).findFirst();
        // Sorted by id, highest first, so the newest is taken: with ids 3, 7 and 5 left, message 7
        // becomes the last message. With none left, the text is null and the id 0.
        List<MessagesModel> rest = realm.where(MessagesModel.class).equalTo("conversationID", conversationId).findAllSorted("id", Sort.DESCENDING);
        if (conversation != null) {
            conversation.setLastMessage(rest.isEmpty() ? null : rest.get(0).getMessage());
            conversation.setLastMessageId(rest.isEmpty() ? 0 : rest.get(0).getId());
        }
    }

    void deleteSelectedMessages(int conversationId, Realm realm, ActionMode mode) {
        // The ids are read before anything else, because mode.finish below runs
        // onDestroyActionMode, which clears the adapter's selection.
        List<Integer> ids = messagesAdapter.getSelectedIds();
        realm.executeTransactionAsync(r -> {
            for (int id : ids) {
                // Each message is matched by both id and conversationID.
                r.where(MessagesModel.class).equalTo("conversationID", conversationId).equalTo("id", id).findFirst().deleteFromRealm();
            }
            updateLastMessage(r, conversationId);
        }, new MessagesDeletedListener(this));
        // The full list is trimmed and the filter reapplied, so the screen updates without waiting
        // for the background write.
        messages.removeIf(message -> ids.contains(message.getId()));
        searchMessages(searchInput.getText().toString().trim());
        mode.finish();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.select_messages_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Nothing in the menu changes after creation, so no refresh is reported.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Every item in the selection menu leads to the delete question. The conversation id and
        // this action mode are fixed into the listener now.
        confirm(R.string.delete_messages_question, new ConfirmDeleteMessagesListener(this, conversationId, realm, mode), CancelDeleteMessagesListener.INSTANCE);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field and the selections here covers every way the mode ends, including
        // after a delete.
        actionMode = null;
        messagesAdapter.clearSelections();
    }

    /** A message stored by the main service shows here at once. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Pusher pusher) {
        // Both send actions reload the whole list from the store for this screen's own
        // conversation, whichever conversation the event names.
        if ("new_message_conversation_new_row".equals(pusher.getAction()) || "update_message_conversation".equals(pusher.getAction())) {
            loadMessages();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event can call loadMessages once the Realm below is closed.
        EventBus.getDefault().unregister(this);
        typingHandler.removeCallbacks(stopTypingRunnable);
        if (recordTimer != null) recordTimer.cancel();
        // Closed last, after every step that might still read it.
        realm.close();
        super.onDestroy();
    }

    /**
     * Stateless, so one shared instance serves every recorder. Only the error codes reach the
     * activity; the recorder argument is dropped.
     */
    private static final class RecorderErrorListener implements MediaRecorder.OnErrorListener {
        static final MediaRecorder.OnErrorListener INSTANCE = new RecorderErrorListener();

        /**
         * The private constructor leaves INSTANCE as the only instance.
         */
        private RecorderErrorListener() {
        }

        @Override
        public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
            MessagesActivity.onRecorderError(what, extra);
        }
    }

    /**
     * Stateless, so one shared instance serves every recorder. Only the info codes reach the activity;
     * the recorder argument is dropped.
     */
    private static final class RecorderInfoListener implements MediaRecorder.OnInfoListener {
        static final MediaRecorder.OnInfoListener INSTANCE = new RecorderInfoListener();

        /**
         * The private constructor leaves INSTANCE as the only instance.
         */
        private RecorderInfoListener() {
        }

        @Override
        public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
            MessagesActivity.onRecorderInfo(what, extra);
        }
    }

    /**
     * Tapping scrolls the message list toward its end, using the position equal to the adapter's
     * current item count.
     */
    private static final class ScrollDownClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        ScrollDownClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.messagesList.smoothScrollToPosition(this.activity.messagesList.getAdapter().getItemCount());
        }
    }

    /**
     * Sends taps on its view to the activity's back handler. The tapped view itself is ignored.
     */
    private static final class BackClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        BackClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onBackClick();
        }
    }

    /**
     * Sends taps on its view to the activity's send handler. The tapped view itself is ignored.
     */
    private static final class SendClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        SendClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onSendClick();
        }
    }

    /**
     * Forwards every click to onPrimaryViewClick; the clicked view is ignored.
     */
    private static final class PrimaryViewClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        PrimaryViewClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onPrimaryViewClick();
        }
    }

    /**
     * Forwards every click to onSecondaryViewClick; the clicked view is not used.
     */
    private static final class SecondaryViewClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        SecondaryViewClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onSecondaryViewClick();
        }
    }

    /**
     * Sends taps on its view to the activity's emoji handler. The tapped view itself is ignored.
     */
    private static final class EmojiClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        EmojiClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onEmojiClick();
        }
    }

    /**
     * Sends taps on its view to the activity's attach handler. The tapped view itself is ignored.
     */
    private static final class AttachClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        AttachClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onAttachClick();
        }
    }

    /**
     * Sends taps on its view to the activity's gallery handler. The tapped view itself is ignored.
     */
    private static final class GalleryClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        GalleryClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onGalleryClick();
        }
    }

    /**
     * Sends taps on its view to the activity's camera handler. The tapped view itself is ignored.
     */
    private static final class CameraClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        CameraClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onCameraClick();
        }
    }

    /**
     * Sends taps on its view to the activity's video handler. The tapped view itself is ignored.
     */
    private static final class VideoClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        VideoClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onVideoClick();
        }
    }

    /**
     * Sends taps on its view to the activity's audio handler. The tapped view itself is ignored.
     */
    private static final class AudioClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        AudioClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onAudioClick();
        }
    }

    /**
     * Sends taps on its view to the activity's document handler. The tapped view itself is ignored.
     */
    private static final class DocumentClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        DocumentClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onDocumentClick();
        }
    }

    /**
     * Sends taps on its view to the activity's record handler. The tapped view itself is ignored.
     */
    private static final class RecordClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        RecordClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onRecordClick();
        }
    }

    /**
     * Sends taps on its view to the activity's add-contact handler. The tapped view itself is ignored.
     */
    private static final class AddContactClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        AddContactClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onAddContactClick();
        }
    }

    /**
     * Sends taps on its view to the activity's block-contact handler. The tapped view itself is
     * ignored.
     */
    private static final class BlockContactClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        BlockContactClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onBlockContactClick();
        }
    }

    /**
     * Sends taps on its view to the activity's unblock-contact handler. The tapped view itself is
     * ignored.
     */
    private static final class UnblockContactClickListener implements View.OnClickListener {
        private final MessagesActivity activity;

        UnblockContactClickListener(MessagesActivity messagesActivity) {
            this.activity = messagesActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onUnblockContactClick();
        }
    }
}
