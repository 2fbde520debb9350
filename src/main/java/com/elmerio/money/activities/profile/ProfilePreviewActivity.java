/*
 * Shows a preview of a group or a contact from the extras it was opened with. Name and picture
 * come first from the local Realm store, or from GroupsService for a group. The matching
 * conversation id is looked up in the same Realm, which is then closed. For a user, the server is
 * also asked for the contact, and its reply can replace what the local data showed. The chat and
 * info buttons pass ids on to the next screen and then finish this one.
 */
package com.elmerio.money.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elmerio.money.R;
import com.elmerio.money.activities.messages.MessagesActivity;
import com.elmerio.money.api.APIHelper;
import com.elmerio.money.api.apiServices.GroupsService;
import com.elmerio.money.app.AppConstants;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.users.contacts.ContactsModel;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import io.realm.Realm;

import retrofit2.HttpException;

/**
 * The picture and name of a user or group, opened with the extras of its profile. Chat opens its
 * conversation, info its profile; a user the server does not know is invited instead. The first
 * commit has no calls, so the call buttons start nothing.
 */
public class ProfilePreviewActivity extends AppCompatActivity {
    @BindView(R.id.user_profile_name)
    EmojiconTextView userProfileName;
    @BindView(R.id.iv_call_contcats)
    AppCompatImageView ContactBtn;
    @BindView(R.id.iv_info)
    AppCompatImageView AboutBtn;
    @BindView(R.id.iv_call_audio)
    AppCompatImageView CallBtn;
    @BindView(R.id.iv_call_video)
    AppCompatImageView CallVideoBtn;
    @BindView(R.id.user_profile_avatar)
    AppCompatImageView userProfilePicture;
    @BindView(R.id.action_area)
    LinearLayout actionProfileArea;
    @BindView(R.id.profile_invite)
    TextView actionProfileInvite;
    @BindView(R.id.container_profile)
    LinearLayout containerProfile;
    @BindView(R.id.container_user_info)
    LinearLayout containerProfileInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_preview);
        ButterKnife.bind(this);
        // Missing extras default to false and 0, so an intent with no extras takes the user branch
        // with user id 0.
        boolean isGroup = getIntent().getBooleanExtra("isGroup", false);
        int groupID = getIntent().getIntExtra("groupID", 0);
        int userID = getIntent().getIntExtra("userID", 0);
        Realm realm = WhatsCloneApplication.getRealmInstance();
        String image = null;
        ConversationsModel conversation;
        if (isGroup) {
            GroupsModel group = GroupsService.loadGroup(groupID);
            if (group != null) {
                userProfileName.setText(group.getGroupName());
                image = group.getGroupImage();
            }
            conversation = realm.where(ConversationsModel.class).equalTo("groupID", groupID).findFirst();
        } else {
            ContactsModel contact = realm.where(ContactsModel.class).equalTo("id", userID).findFirst();
            if (contact != null) {
                userProfileName.setText(ProfileActivity.nameOf(contact, contact.getPhone()));
                image = contact.getImage();
            }
            // A one-to-one conversation is matched by its recipient; group conversations are
            // excluded by the isGroup filter.
            conversation = realm.where(ConversationsModel.class).equalTo("isGroup", false).equalTo("RecipientID", userID).findFirst();
            // A successful reply overwrites the name and picture just set from the local contact.
            // Any error other than an HTTP 404 changes nothing on screen.
            APIHelper.usersService().getContact(userID).subscribe(found -> {
                userProfileName.setText(ProfileActivity.nameOf(found, found.getPhone()));
                showPicture(found.getImage());
            }, error -> {
                if (error instanceof HttpException && ((HttpException) error).code() == 404) {
                    actionProfileArea.setVisibility(View.GONE);
                    actionProfileInvite.setVisibility(View.VISIBLE);
                }
            });
        }
        // The id is read before realm.close() because a Realm object cannot be used once its Realm
        // is closed. A value of 0 stands for no existing conversation.
        int conversationID = conversation == null ? 0 : conversation.getId();
        realm.close();
        showPicture(image);
        ContactBtn.setOnClickListener(v -> {
            // All four values are captured when onCreate runs, so a later server reply does not
            // change what is passed to MessagesActivity.
            startActivity(new Intent(this, MessagesActivity.class).putExtra("conversationID", conversationID)
                    .putExtra("recipientID", userID).putExtra("groupID", groupID).putExtra("isGroup", isGroup));
            finish();
        });
        AboutBtn.setOnClickListener(v -> {
            // Every extra of this intent is forwarded unchanged, so ProfileActivity receives the
            // same isGroup, groupID and userID.
            startActivity(new Intent(this, ProfileActivity.class).putExtras(getIntent()));
            finish();
        });
        // The chooser lets the user pick any app that accepts plain text for the invite message.
        actionProfileInvite.setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, AppConstants.inviteMessage), getString(R.string.invite))));
    }

    void showPicture(String image) {
        // A null image leaves the avatar view unchanged; otherwise the name is appended to the
        // base path, so "a.jpg" loads ".../image/profile/a.jpg".
        if (image != null) {
            Glide.with(this).load("https://cdn.example/image/profile/" + image).asBitmap().centerCrop().into(userProfilePicture);
        }
    }
}
