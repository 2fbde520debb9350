/*
 * Shows the profile of one contact or one group, chosen by the intent extras read in onCreate.
 * onCreate finds the matching conversation in Realm, wires the click handlers, lists the
 * conversation's stored media and registers for EventBus events. It then shows the locally stored
 * user or group at once, and shows it again when the server copy arrives through an Rx
 * subscription. For a group, the member list sets the member flag and the stored group sets the
 * creator; showActions reads both, so showGroup and showMembers each call it, in whichever order
 * they arrive. A picked group picture arrives as a Pusher event and is uploaded by
 * UploadFileToServer, whose Retrofit callback writes the new image to the group and then to its
 * conversation in two chained Realm transactions before the cover changes.
 */
package com.elmerio.money.activities.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elmerio.money.R;
import com.elmerio.money.activities.groups.AddNewMembersToGroupActivity;
import com.elmerio.money.activities.groups.EditGroupActivity;
import com.elmerio.money.activities.media.MediaActivity;
import com.elmerio.money.activities.messages.MessagesActivity;
import com.elmerio.money.api.APIGroups;
import com.elmerio.money.api.APIHelper;
import com.elmerio.money.api.APIService;
import com.elmerio.money.api.apiServices.GroupsService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.fragments.bottomSheets.BottomSheetEditGroupImage;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.Files.cache.MemoryCache;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.helpers.UtilsPhone;
import com.elmerio.money.helpers.UtilsString;
import com.elmerio.money.helpers.UtilsTime;
import com.elmerio.money.models.groups.GroupResponse;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.models.groups.MembersGroupModel;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.presenters.users.EditProfilePresenter;
import com.elmerio.money.ui.ColorGenerator;
import com.elmerio.money.ui.TextDrawable;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import io.reactivex.functions.Consumer;
import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The profile of a user (extra "userID") or of a group (extras "groupID" and "isGroup"): its cover,
 * name and the media of its conversation; for a user the status and phone, for a group its creator
 * and members, and to its members the name, picture, new members, exit and, to its creator, delete.
 */
public class ProfileActivity extends AppCompatActivity {
    @BindView(R.id.cover)
    ImageView UserCover;
    @BindView(R.id.anim_toolbar)
    Toolbar toolbar;
    @BindView(R.id.containerProfile)
    LinearLayout containerProfile;
    @BindView(R.id.created_title)
    EmojiconTextView mCreatedTitle;
    @BindView(R.id.group_title_container)
    LinearLayout GroupTitleContainer;
    @BindView(R.id.group_edit_btn)
    FloatingActionButton EditGroupBtn;
    @BindView(R.id.statusPhoneContainer)
    CardView statusPhoneContainer;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.numberPhone)
    TextView numberPhone;
    @BindView(R.id.status_date)
    TextView status_date;
    @BindView(R.id.sendMessageBtn)
    ImageView sendMessageBtn;
    @BindView(R.id.callVideoBtn)
    ImageView callVideoBtn;
    @BindView(R.id.callVoiceBtn)
    ImageView callVoiceBtn;
    @BindView(R.id.MembersList)
    RecyclerView MembersList;
    @BindView(R.id.participantContainer)
    CardView participantContainer;
    @BindView(R.id.participantContainerExit)
    LinearLayout participantContainerExit;
    @BindView(R.id.participantContainerDelete)
    LinearLayout participantContainerDelete;
    @BindView(R.id.participantCounter)
    TextView participantCounter;
    @BindView(R.id.mediaCounter)
    TextView mediaCounter;
    @BindView(R.id.mediaSection)
    CardView mediaSection;
    @BindView(R.id.mediaList)
    RecyclerView mediaList;
    @BindView(R.id.shareBtn)
    FloatingActionButton shareBtn;

    final MemoryCache imageCache = new MemoryCache();
    int maxPaletteColors = 16;
    int toolbarColor;
    int statusBarColor;
    /** The user's or group's id; also the owner of its cached pictures. */
    int profileId;
    /**
     * Gets the same id as profileId in onCreate.
     */
    int imageMode;
    /**
     * Toolbar title: the contact's display name or the group name. It also picks the letter and
     * color of the fallback avatar, heads the share text and is replaced by the name returned from
     * the group edit screen.
     */
    String userName;
    /**
     * Image name last put on the cover. showCover compares against it to skip reloading the same
     * picture, and showUploadedGroupImage sets it so a later server refresh with that name does
     * not load it again.
     */
    String imageName;
    /**
     * Local path of the picture picked for the group, taken from the "ImageProfilePath" event just
     * before the upload reads it; after the upload the cover's tap opens this file.
     */
    String imagePath;
    /**
     * Set only by showUser, so on a group profile it stays null.
     */
    String phone;
    /**
     * Latest group shown; null until the first showGroup, and showActions treats null as not being
     * the creator.
     */
    GroupsModel group;
    APIService apiServices;
    /**
     * The extras default to 0, and to false for isGroup, when absent, so on a user profile groupID
     * is 0 and on a group profile userID is 0.
     */
    int groupID;
    int userID;
    boolean isGroup;
    /**
     * 0 when no stored conversation matches; showMedia then lists nothing, and the 0 is still
     * passed to the messages and media screens.
     */
    int conversationID;
    /**
     * Whether the current user is in the member list; false until showMembers runs, so every
     * member action starts hidden.
     */
    boolean member;
    /**
     * Opened in onCreate and closed in onDestroy; every query made on the main thread goes through
     * it.
     */
    private Realm realm;
    private GroupsService groupsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, since it looks up the bound views in the
        // inflated layout that every later line uses.
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        realm = WhatsCloneApplication.getRealmInstance();
        apiServices = APIService.getInstance(this);
        // The Realm and the API service must exist before this line, since the group service is
        // built on both.
        groupsService = new GroupsService(realm, this, apiServices);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        groupID = getIntent().getIntExtra("groupID", 0);
        userID = getIntent().getIntExtra("userID", 0);
        // For a group both ids become groupID, otherwise userID.
        profileId = imageMode = isGroup ? groupID : userID;
        // A group matches its conversation by groupID; a user matches only a one-to-one
        // conversation whose recipient is that user, so a group chat the user belongs to is never
        // picked.
        ConversationsModel conversation = isGroup
                ? realm.where(ConversationsModel.class).equalTo("groupID", groupID).findFirst()
                : realm.where(ConversationsModel.class).equalTo("isGroup", false).equalTo("RecipientID", userID).findFirst();
        conversationID = conversation == null ? 0 : conversation.getId();

        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        GroupTitleContainer.setOnClickListener(new EditNameClickListener(this));
        numberPhone.setOnClickListener(new EditPhoneClickListener(this));
        shareBtn.setOnClickListener(new ShareClickListener(this));
        participantContainerExit.setOnClickListener(new LogoutClickListener(this));
        EditGroupBtn.setOnClickListener(new EditImageClickListener(this));
        // Deleting, like exiting, asks first; only the dialog's positive button reaches the
        // server.
        participantContainerDelete.setOnClickListener(v -> confirm(R.string.delete_group_question, new DeleteGroupConfirmedListener(this), new DeleteGroupCancelledListener(this)));
        // All four extras go along on both profile kinds; on a user profile groupID is 0, on a
        // group profile recipientID is 0.
        sendMessageBtn.setOnClickListener(v -> startActivity(new Intent(this, MessagesActivity.class).putExtra("conversationID", conversationID)
                .putExtra("recipientID", userID).putExtra("groupID", groupID).putExtra("isGroup", isGroup)));
        findViewById(R.id.add_member).setOnClickListener(v -> startActivity(new Intent(this, AddNewMembersToGroupActivity.class).putExtra("groupID", groupID)));
        MembersList.setLayoutManager(new LinearLayoutManager(this));
        mediaList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The media list is built once here from stored messages and is not rebuilt while the
        // screen stays open.
        showMedia();
        // Registered before the loads start, so "addMember" and "ImageProfilePath" events are
        // received from here on.
        EventBus.getDefault().register(this);

        if (isGroup) {
            statusPhoneContainer.setVisibility(View.GONE);
            // The stored group is drawn at once and the server copy from getGroup redraws it. If
            // nothing is stored, showGroup returns on null and the screen waits for the server.
            showGroup(GroupsService.loadGroup(groupID));
            groupsService.getGroup(groupID).subscribe(this::showGroup, new ErrorConsumer(this));
            // Members load on their own; until they arrive member is false and the group actions
            // stay hidden.
            loadMembers();
        } else {
            GroupTitleContainer.setVisibility(View.GONE);
            participantContainer.setVisibility(View.GONE);
            // The stored contact, if any, is shown first and the server contact from getContact
            // replaces it; a failure in the server call only shows the generic server error.
            showUser(realm.where(ContactsModel.class).equalTo("id", userID).findFirst());
            APIHelper.usersService().getContact(userID).subscribe(this::showUser, new ErrorConsumer(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops Pusher events from reaching this finished activity; the Realm is
        // closed after it, and its results can no longer be read.
        EventBus.getDefault().unregister(this);
        realm.close();
    }

    /**
     * Fills the user fields from a contact; it is called with the stored contact and again with
     * the server one. A null contact leaves the screen as it is.
     */
    void showUser(ContactsModel contact) {
        if (contact == null) return;
        phone = contact.getPhone();
        // The name falls back through nameOf. For example, a contact with no username and the
        // number "+100", which is not in the phone book, is titled "+100".
        userName = nameOf(contact, phone);
        toolbar.setTitle(userName);
        // A null status clears the text instead of being formatted.
        status.setText(contact.getStatus() == null ? null : UtilsString.formatStatus(contact.getStatus()));
        status_date.setText(UtilsTime.formatDate(this, UtilsTime.parseDate(contact.getStatusDate())));
        numberPhone.setText(phone);
        // Runs last, because the letter avatar drawn for a missing image uses the userName set
        // above.
        showCover(contact.getImage());
    }

    /**
     * Fills the group fields; it is called with the stored group and again with the server one,
     * and each call replaces group. A null model changes nothing.
     */
    void showGroup(GroupsModel model) {
        if (model == null) return;
        group = model;
        userName = model.getGroupName();
        toolbar.setTitle(userName);
        // The creator reads as the R.string.you text when it is the current user. Otherwise nameOf
        // gets the stored contact with the creator's id and falls back to the model's creator
        // text; with no stored contact and creator "+200" missing from the phone book, it gives
        // "+200".
        String creator = model.getCreatorID() == PreferenceManager.getCurrentUserId(this) ? getString(R.string.you)
                : nameOf(realm.where(ContactsModel.class).equalTo("id", model.getCreatorID()).findFirst(), model.getCreator());
        mCreatedTitle.setText(getString(R.string.created_by, creator, UtilsTime.formatDate(this, UtilsTime.parseDate(model.getCreatedDate()))));
        // The delete action depends on the group's creator, so the actions are redrawn each time a
        // group arrives, not only when the members do.
        showActions();
        // Runs last, since the letter avatar uses the group name set above.
        showCover(model.getGroupImage());
    }

    /** The username, else the phone book's name for the number, else the number. */
    static String nameOf(ContactsModel contact, String phone) {
        // A null contact or a null username goes on to the phone book lookup of the given number;
        // the number itself is the last resort.
        if (contact != null && contact.getUsername() != null) return contact.getUsername();
        String name = UtilsPhone.getContactName(phone);
        return name != null ? name : phone;
    }

    /** The picture of this name through the cache or the server, else the letter avatar. */
    void showCover(String image) {
        // The first call always passes this check, because the cover has no drawable yet. Later
        // calls with the same name, null included, return here, so the stored copy and the server
        // copy do not load the picture twice.
        if (UserCover.getDrawable() != null && TextUtils.equals(image, imageName)) return;
        imageName = image;
        // Without an image the cover shows the first letter of userName and stops reacting to
        // taps.
        if (image == null) {
            UserCover.setImageDrawable(createTextDrawable(userName));
            UserCover.setOnClickListener(null);
            return;
        }
        // A tap opens the viewer on the server image under this name.
        UserCover.setOnClickListener(new ServerImageClickListener(this, image));
        // A group task gets the image name in both arguments; a user task gets the name and the
        // user's id.
        if (isGroup) {
            new GroupCoverTask(this, image, image).execute();
        } else {
            new UserCoverTask(this, image, userID).execute();
        }
    }

    TextDrawable createTextDrawable(String name) {
        // Null or empty names show "?"; otherwise the first character is shown upper-cased, so
        // "sky" gives "S".
        String text = TextUtils.isEmpty(name) ? "?" : name.substring(0, 1).toUpperCase();
        // The color comes from the name as text, so a name always gets the same color, and a null
        // name is colored as the string "null".
        return TextDrawable.builder().build(text, ColorGenerator.DEFAULT.getColor(String.valueOf(name)));
    }

    /**
     * Static form that takes the activity as an argument, for code that holds only an activity
     * reference.
     */
    static TextDrawable createTextDrawable(ProfileActivity activity, String name) {
        return activity.createTextDrawable(name);
    }

    /** The uploaded group picture replaces the cover; a tap shows the picked file. */
    static void showUploadedGroupImage(ProfileActivity activity, String image) {
        // Recording the name makes a later showCover with the same name return early instead of
        // reloading.
        activity.imageName = image;
        // The tap handler captures imagePath now, so it opens the picked local file rather than
        // the server copy.
        activity.UserCover.setOnClickListener(new LocalImageClickListener(activity, activity.imagePath));
        // The task receives the new image name, the group id and the current group name.
        new UploadedGroupCoverTask(activity, image, activity.groupID, activity.userName).execute();
    }

    void loadMembers() {
        // Called from onCreate, after a successful exit and on an "addMember" event for this
        // group; each result rebuilds the list and the actions.
        groupsService.getGroupMembers(groupID).subscribe(this::showMembers, new ErrorConsumer(this));
    }

    /** Only members act on the group; only its creator deletes it. */
    void showMembers(List<MembersGroupModel> members) {
        // Example: members with ids 5 and 9, with current user 9, set member to true. They list
        // the name for 5 followed by the R.string.you text, with a counter of 2.
        int me = PreferenceManager.getCurrentUserId(this);
        List<String> names = new ArrayList<>();
        // Reset before the loop, so after leaving the group a reloaded list without the current
        // user hides the actions again.
        member = false;
        for (MembersGroupModel item : members) {
            member |= item.getUserId() == me;
            ContactsModel contact = realm.where(ContactsModel.class).equalTo("id", item.getUserId()).findFirst();
            names.add(item.getUserId() == me ? getString(R.string.you)
                    : contact == null ? getString(R.string.contact_empty) : nameOf(contact, contact.getPhone()));
        }
        participantCounter.setText(getString(R.string.participants_count, names.size()));
        // The binder captures this list, so the adapter shows exactly this snapshot; a later load
        // builds a new adapter.
        MembersList.setAdapter(new RowsAdapter(names.size(), false, (row, position) -> ((TextView) row).setText(names.get(position))));
        showActions();
    }

    void showActions() {
        // Exit, image edit, name edit and adding members share one rule: they are shown or enabled
        // only for members.
        int shown = member ? View.VISIBLE : View.GONE;
        participantContainerExit.setVisibility(shown);
        EditGroupBtn.setVisibility(shown);
        GroupTitleContainer.setClickable(member);
        findViewById(R.id.add_member).setVisibility(shown);
        // Example: a member whose id equals the group's creator id sees delete. A member who is
        // not the creator does not, and neither does anyone before the group arrives.
        boolean creator = group != null && group.getCreatorID() == PreferenceManager.getCurrentUserId(this);
        participantContainerDelete.setVisibility(member && creator ? View.VISIBLE : View.GONE);
    }

    /** The images and videos of the conversation, as its media screen lists them. */
    void showMedia() {
        List<String> files = new ArrayList<>();
        if (conversationID != 0) {
            // For each message the image file wins. A message with a video but no image adds the
            // video's thumbnail file instead, and a message with neither adds nothing.
            for (MessagesModel message : realm.where(MessagesModel.class).equalTo("conversationID", conversationID).findAll()) {
                if (hasFile(message.getImageFile())) files.add(message.getImageFile());
                else if (hasFile(message.getVideoFile())) files.add(message.getVideoThumbnailFile());
            }
        }
        // With no files the whole section is hidden; the counter reads the list size, so 3 images
        // and 1 video give "4".
        mediaSection.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
        mediaCounter.setText(String.valueOf(files.size()));
        mediaList.setAdapter(new RowsAdapter(files.size(), true, (row, position) -> {
            // A row whose entry is absent is left without a picture; a present one loads the local
            // file, cropped to the square row.
            if (hasFile(files.get(position))) Glide.with(this).load(FilesManager.getLocalFile(this, files.get(position))).asBitmap().centerCrop().into((ImageView) row);
        }));
    }

    static boolean hasFile(String file) {
        // Both a null reference and the text "null" count as no file.
        return file != null && !file.equals("null");
    }

    void launchMediaActivity() {
        Intent intent = new Intent(this, MediaActivity.class).putExtra("conversationID", conversationID);
        // The user's id goes along only on a user profile; a group passes just the conversation.
        if (!isGroup) intent.putExtra("userID", userID);
        startActivity(intent);
    }

    void onBackClicked() {
        finish();
    }

    void onEditNameClicked() {
        // Request code 7 is matched in onActivityResult to read back the new name.
        startActivityForResult(new Intent(this, EditGroupActivity.class).putExtra("groupID", groupID), 7);
    }

    void onEditPhoneClicked() {
        // Opens the contacts app's insert-or-edit screen with this number filled in.
        startActivity(new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE)
                .putExtra(ContactsContract.Intents.Insert.PHONE, phone));
    }

    void onShareClicked() {
        // The shared text is the name, a space and the phone, as in "Sky +100"; the chooser is
        // titled with the name.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, userName + " " + phone);
        startActivity(Intent.createChooser(intent, userName));
    }

    void onLogoutClicked() {
        confirm(R.string.exit_group_question, new LogoutConfirmedListener(this), new LogoutCancelledListener(this));
    }

    void confirm(int question, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // The positive and negative buttons get the given handlers; dismissing the dialog any
        // other way calls neither.
        new AlertDialog.Builder(this).setMessage(question).setPositiveButton(R.string.action_ok, ok)
                .setNegativeButton(R.string.action_cancel, cancel).show();
    }

    /** Exits the group on the server; the members then come again without me. */
    void onLogoutConfirmed() {
        groupsService.exitGroup(groupID).subscribe(response -> {
            // The server's message shows either way; only success reloads the members, which
            // clears member and hides the actions.
            AppHelper.showMessage(this, response.getMessage());
            if (response.isSuccess()) loadMembers();
        }, new ErrorConsumer(this));
    }

    void onLogoutCancelled() {
    }

    /** Deletes the group on the server; the sync of my groups then drops it and its chat here. */
    void onDeleteGroupConfirmed() {
        groupsService.deleteGroup(groupID).subscribe(response -> {
            AppHelper.showMessage(this, response.getMessage());
            // The screen closes only after the group list has been fetched again; if that fetch
            // fails, the error message shows and the screen stays open.
            if (response.isSuccess()) {
                groupsService.getGroups().subscribe(list -> finish(), new ErrorConsumer(this));
            }
        }, new ErrorConsumer(this));
    }

    void onDeleteGroupCancelled() {
    }

    static void handleError(Throwable throwable) {
        // The throwable is not read: every error shows the same server-error text through the
        // application context, so no live activity is needed.
        WhatsCloneApplication app = WhatsCloneApplication.getInstance();
        AppHelper.showMessage(app, app.getString(R.string.server_error));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7) {
            // On OK the returned "groupName" becomes both the title and userName; any other result
            // leaves them unchanged.
            if (resultCode == RESULT_OK) toolbar.setTitle(userName = data.getStringExtra("groupName"));
        } else {
            // Every other request code goes to EditProfilePresenter.handleImagePicked with this
            // activity.
            EditProfilePresenter.handleImagePicked(this, requestCode, resultCode, data);
        }
    }

    /** A picked group picture is uploaded; a member added elsewhere shows in the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Pusher pusher) {
        // The data must be an Integer equal to this groupID; an event for another group, or one
        // carrying the id in another type, is ignored.
        if ("addMember".equals(pusher.getAction()) && Integer.valueOf(groupID).equals(pusher.getData())) {
            loadMembers();
        } else if (isGroup && "ImageProfilePath".equals(pusher.getAction())) {
            imagePath = String.valueOf(pusher.getData());
            // The path is stored before the task starts, because doInBackground reads it from the
            // activity.
            new UploadFileToServer(this).execute();
        }
    }

    /**
     * Fills one recycled row for a position; the row is the ImageView or TextView that RowsAdapter
     * creates.
     */
    interface RowBinder {
        void bind(View row, int position);
    }

    /** A list of rows of one view each: a picture or a line of text. */
    static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Fixed at construction. The data lives in the list captured by the binder, so a changed
         * list needs a new adapter.
         */
        private final int count;
        private final boolean images;
        private final RowBinder binder;

        RowsAdapter(int count, boolean images, RowBinder binder) {
            this.count = count;
            this.images = images;
            this.binder = binder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use 72dp converted to pixels; at density 2 that gives 144 px, with 18 px of
            // padding on each side.
            int size = (int) (72 * parent.getResources().getDisplayMetrics().density);
            View row = images ? new ImageView(parent.getContext()) : new TextView(parent.getContext());
            // Image rows are square tiles of that size; text rows span the width and wrap their
            // height.
            row.setLayoutParams(new RecyclerView.LayoutParams(images ? size : ViewGroup.LayoutParams.MATCH_PARENT, images ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(size / 8, size / 8, size / 8, size / 8);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            binder.bind(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * Starts the upload from a background thread. The request is enqueued, so doInBackground returns
     * null at once and the outcome arrives in the Retrofit callback.
     */
    static final class UploadFileToServer extends AsyncTask {
        /**
         * Used to read the path and group id and to reach the UI.
         */
        final ProfileActivity activity;

        private UploadFileToServer(ProfileActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            RequestBody requestBody = null;
            // When imagePath is null, no file part is built and uploadImage receives a null body.
            if (this.activity.imagePath != null) {
                File imageFile = new File(this.activity.imagePath);
                MediaType mediaType = MediaType.parse("image/*");
                requestBody = RequestBody.create(mediaType, imageFile);
            }

            // A groups API client is created for each upload.
            APIGroups groupsApi = this.activity.apiServices.createService(APIGroups.class, "https://api.example/");
            // doInBackground runs off the main thread, so the progress message is posted to the UI
            // thread.
            this.activity.runOnUiThread(new UpdatingMessage(this));
            // enqueue returns at once; the outcome reaches UploadCallback, which keeps this task
            // in order to reach the activity.
            groupsApi.uploadImage(requestBody, this.activity.groupID).enqueue(new UploadCallback(this));
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Receives the null returned by doInBackground and adds nothing.
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Wraps the progress message in a Runnable, so the upload task can hand it to whatever runs it.
         */
        static final class UpdatingMessage implements Runnable {
            private final UploadFileToServer uploadTask;

            UpdatingMessage(UploadFileToServer uploadTask) {
                this.uploadTask = uploadTask;
            }

            @Override
            public final void run() {
                // Runs on the UI thread, posted there by doInBackground.
                AppHelper.showMessage(this.uploadTask.activity, "Updating ... ");
            }
        }

        /**
         * Retrofit callback for the group image upload. Every path hides the progress dialog before it
         * reports an outcome.
         */
        static final class UploadCallback implements Callback<GroupResponse> {
            /**
             * Used to reach the activity for messages and for the final cover update.
             */
            final UploadFileToServer uploadTask;

            UploadCallback(UploadFileToServer uploadTask) {
                this.uploadTask = uploadTask;
            }

            @Override
            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                // A successful HTTP status can still carry a server-side failure, which isSuccess() reports.
                // Either kind of failure shows a message to the user.
                if (response.isSuccessful()) {
                    AppHelper.hideDialog();
                    if (response.body().isSuccess()) {
                        // The group id comes from the response body, not from the activity.
                        int groupID = response.body().getGroupID();
                        // The chain of transactions below owns this Realm; it is closed either in
                        // the error handler or by GroupImageStored.
                        Realm realm = WhatsCloneApplication.getRealmInstance();
                        // Store the new image on the group first; the success callback then updates the conversation
                        // and closes the Realm, which a failure closes here.
                        realm.executeTransactionAsync(transactionRealm -> {
                            // Requires the group with this id to be stored; the lookup runs in the
                            // transaction's own Realm.
                            GroupsModel groupsModel = transactionRealm.where(GroupsModel.class).equalTo("id", groupID).findFirst();
                            groupsModel.setGroupImage(response.body().getGroupImage());
                            transactionRealm.copyToRealmOrUpdate(groupsModel);
                        }, new GroupImageStored(this, realm, groupID, response), error -> {
                            StringBuilder message = new StringBuilder();
                            message.append("error update group image in group model ");
                            message.append(error.getMessage());
                            AppHelper.logDebug();
                            // Closing here matters because on failure the success callback, which
                            // would close it, never runs.
                            realm.close();
                        });
                    } else {
                        AppHelper.showMessage(this.uploadTask.activity, response.body().getMessage());
                    }
                } else {
                    AppHelper.hideDialog();
                    AppHelper.showMessage(this.uploadTask.activity, response.message());
                }

            }

            // Updates the recipient image of the group's conversation and notifies listeners.
            static final void updateConversationImage(int groupID, Response response, Realm realm) {
                // Runs in the transaction Realm passed in by GroupImageStored; it requires a
                // stored conversation for the group.
                ConversationsModel conversationsModel = realm.where(ConversationsModel.class).equalTo("groupID", groupID).findFirst();
                conversationsModel.setRecipientImage(((GroupResponse)response.body()).getGroupImage());
                realm.copyToRealmOrUpdate(conversationsModel);
                // Posts "update_message_conversation" with the conversation's id as data.
                EventBus.getDefault().post(new Pusher("update_message_conversation", conversationsModel.getId()));
            }

            /**
             * Handles a failed conversation update. Nothing is shown to the user, and the group image
             * already written is not touched here.
             */
            static final void onConversationImageError(Throwable error) {
                StringBuilder message = new StringBuilder();
                message.append("error update group image in conversation model ");
                message.append(error.getMessage());
                AppHelper.logDebug();
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable error) {
                // Reached when the request fails without an HTTP response, for example with no
                // network; the user sees the generic upload-problem text.
                AppHelper.hideDialog();
                StringBuilder message = new StringBuilder();
                message.append("Failed  upload your image ");
                message.append(error.getMessage());
                AppHelper.logDebug();
                AppHelper.showMessage(this.uploadTask.activity, this.uploadTask.activity.getString(R.string.problem_upload_your_file));
            }

            /**
             * Holds the group id and response so the conversation image update can run later with them.
             */
            static final class GroupImageStored implements Realm.Transaction.OnSuccess {
                /**
                 * Closed in onSuccess after the second transaction is queued.
                 */
                private final Realm realm;
                private final int groupID;
                /**
                 * Kept raw and cast to GroupResponse where it is read.
                 */
                private final Response response;
                private final UploadCallback uploadCallback;

                GroupImageStored(UploadCallback uploadCallback, Realm realm, int groupID, Response response) {
                    this.uploadCallback = uploadCallback;
                    this.realm = realm;
                    this.groupID = groupID;
                    this.response = response;
                }

                @Override
                public final void onSuccess() {
                    // updateConversationImage receives the instance supplied by this call, not the captured
                    // realm field. The callback holding the response and the error handler follow as further
                    // arguments. The captured realm is closed once this second transaction is queued.
                    this.realm.executeTransactionAsync(transactionRealm -> UploadCallback.updateConversationImage(groupID, response, transactionRealm),
                            new ConversationImageStored(uploadCallback, response), UploadCallback::onConversationImageError);
                    this.realm.close();
                }
            }

            /**
             * Runs only after an async Realm transaction commits. It hands the uploaded group image to the
             * activity and shows the server's message, both read from the same response body.
             */
            static final class ConversationImageStored implements Realm.Transaction.OnSuccess {
                /**
                 * Leads through the upload task to the activity whose cover changes.
                 */
                private final UploadCallback callback;
                private final Response response;

                ConversationImageStored(UploadCallback callback, Response response) {
                    this.callback = callback;
                    this.response = response;
                }

                @Override
                public final void onSuccess() {
                    ProfileActivity.showUploadedGroupImage(callback.uploadTask.activity, ((GroupResponse)response.body()).getGroupImage());
                    AppHelper.showMessage(callback.uploadTask.activity, ((GroupResponse)response.body()).getMessage());
                }
            }
        }
    }

    /**
     * Click handler that calls onBackClicked. The clicked view is not used.
     */
    static final class BackClickListener implements View.OnClickListener {
        /**
         * Built once in onCreate for the toolbar's navigation button.
         */
        private final ProfileActivity activity;

        BackClickListener(ProfileActivity profileActivity) {
            this.activity = profileActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onBackClicked();
        }
    }

    /**
     * Click handler that calls onEditNameClicked. The clicked view is not used.
     */
    static final class EditNameClickListener implements View.OnClickListener {
        private final ProfileActivity activity;

        EditNameClickListener(ProfileActivity profileActivity) {
            this.activity = profileActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onEditNameClicked();
        }
    }

    /**
     * Click handler that calls onEditPhoneClicked. The clicked view is not used.
     */
    static final class EditPhoneClickListener implements View.OnClickListener {
        private final ProfileActivity activity;

        EditPhoneClickListener(ProfileActivity profileActivity) {
            this.activity = profileActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onEditPhoneClicked();
        }
    }

    /**
     * Click handler that calls onShareClicked. The clicked view is not used.
     */
    static final class ShareClickListener implements View.OnClickListener {
        private final ProfileActivity activity;

        ShareClickListener(ProfileActivity profileActivity) {
            this.activity = profileActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onShareClicked();
        }
    }

    /**
     * Click handler that calls onLogoutClicked. The clicked view is not used.
     */
    static final class LogoutClickListener implements View.OnClickListener {
        private final ProfileActivity activity;

        LogoutClickListener(ProfileActivity profileActivity) {
            this.activity = profileActivity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.onLogoutClicked();
        }
    }

    /**
     * Every click builds a new BottomSheetEditGroupImage and shows it through the activity's support
     * fragment manager.
     */
    static final class EditImageClickListener implements View.OnClickListener {
        private final ProfileActivity activity;

        EditImageClickListener(ProfileActivity profileActivity) {
            this.activity = profileActivity;
        }

        @Override
        public final void onClick(View view) {
            // A new sheet is built on each click; its tag is read before it is added, so it is
            // shown with a null tag.
            BottomSheetEditGroupImage bottomSheetEditGroupImage = new BottomSheetEditGroupImage();
            bottomSheetEditGroupImage.show(activity.getSupportFragmentManager(), bottomSheetEditGroupImage.getTag());
        }
    }

    /**
     * Rx error consumer. It casts the item to Throwable, so any other type throws ClassCastException.
     */
    static final class ErrorConsumer implements Consumer {
        private final ProfileActivity activity;

        ErrorConsumer(ProfileActivity profileActivity) {
            this.activity = profileActivity;
        }

        @Override
        public final void accept(Object error) {
            // Every Rx subscription in this activity uses this consumer, so all load and action
            // errors end in handleError.
            ProfileActivity.handleError((Throwable) error);
        }
    }

    /**
     * Opens the image viewer in "PROFILE_IMAGE" mode for the source captured when the listener was
     * built.
     */
    static final class LocalImageClickListener implements View.OnClickListener {
        private final ProfileActivity activity;
        private final String imageSource;

        LocalImageClickListener(ProfileActivity profileActivity, String imageSource) {
            this.activity = profileActivity;
            this.imageSource = imageSource;
        }

        @Override
        public final void onClick(View view) {
            // The source is fixed when the listener is built, so a later change to imagePath does
            // not affect it.
            AppHelper.openImageViewer(this.activity, "PROFILE_IMAGE", this.imageSource);
        }
    }

    /**
     * Like the local viewer handler, but passes "PROFILE_IMAGE_FROM_SERVER" with the captured source.
     */
    static final class ServerImageClickListener implements View.OnClickListener {
        private final ProfileActivity activity;
        private final String imageSource;

        ServerImageClickListener(ProfileActivity profileActivity, String imageSource) {
            this.activity = profileActivity;
            this.imageSource = imageSource;
        }

        @Override
        public final void onClick(View view) {
            // Set by showCover for each non-null image name; a null image removes it.
            AppHelper.openImageViewer(this.activity, "PROFILE_IMAGE_FROM_SERVER", this.imageSource);
        }
    }

    /**
     * Dialog button handler. It ignores the dialog and index and calls onDeleteGroupConfirmed.
     */
    static final class DeleteGroupConfirmedListener implements DialogInterface.OnClickListener {
        private final ProfileActivity activity;

        DeleteGroupConfirmedListener(ProfileActivity profileActivity) {
            this.activity = profileActivity;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            // Reached only through the positive button of confirm.
            this.activity.onDeleteGroupConfirmed();
        }
    }

    /**
     * Dialog button handler. It ignores the dialog and index and calls onDeleteGroupCancelled.
     */
    static final class DeleteGroupCancelledListener implements DialogInterface.OnClickListener {
        private final ProfileActivity activity;

        DeleteGroupCancelledListener(ProfileActivity profileActivity) {
            this.activity = profileActivity;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            // onDeleteGroupCancelled does nothing, so the button only closes the dialog.
            this.activity.onDeleteGroupCancelled();
        }
    }

    /**
     * Dialog button handler. It ignores the dialog and index and calls onLogoutConfirmed.
     */
    static final class LogoutConfirmedListener implements DialogInterface.OnClickListener {
        private final ProfileActivity activity;

        LogoutConfirmedListener(ProfileActivity profileActivity) {
            this.activity = profileActivity;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            // Reached only through the positive button of the exit question.
            this.activity.onLogoutConfirmed();
        }
    }

    /**
     * Dialog button handler. It ignores the dialog and index and calls onLogoutCancelled.
     */
    static final class LogoutCancelledListener implements DialogInterface.OnClickListener {
        private final ProfileActivity activity;

        LogoutCancelledListener(ProfileActivity profileActivity) {
            this.activity = profileActivity;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int which) {
            // onLogoutCancelled does nothing, so cancelling only closes the dialog.
            this.activity.onLogoutCancelled();
        }
    }
}
