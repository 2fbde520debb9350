package com.elmerio.money.activities.groups;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.api.APIGroups;
import com.elmerio.money.api.APIService;
import com.elmerio.money.api.apiServices.GroupsService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.groups.GroupResponse;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.users.Pusher;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Renames the group of the extra "groupID". OK saves the name on the server, then in the stored
 * group and its conversation, and finishes with RESULT_OK and the extra "groupName"; cancel leaves
 * the name as it was.
 */
public class EditGroupActivity extends AppCompatActivity {
    @BindView(R.id.cancel_status_btn)
    TextView cancelStatusBtn;
    @BindView(R.id.ok_status_btn)
    TextView OkStatusBtn;
    @BindView(R.id.status_info_wrapper)
    EmojiconEditText StatusWrapper;
    @BindView(R.id.parent_layout_status_edit)
    LinearLayout ParentLayoutStatusEdit;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.EmoticonBtn)
    ImageView EmoticonButton;

    int groupID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        ButterKnife.bind(this);
        groupID = getIntent().getIntExtra("groupID", 0);
        GroupsModel group = GroupsService.loadGroup(groupID);
        if (group != null) {
            StatusWrapper.setText(group.getGroupName());
        }
        cancelStatusBtn.setOnClickListener(v -> finish());
        OkStatusBtn.setOnClickListener(v -> saveName());
        EmoticonButton.setOnClickListener(v -> CreateGroupActivity.showKeyboard(StatusWrapper));
    }

    void saveName() {
        String name = StatusWrapper.getText().toString().trim();
        if (name.isEmpty()) {
            AppHelper.showMessage(this, getString(R.string.subject_empty));
            return;
        }
        AppHelper.showDialog(this, getString(R.string.waitPlease));
        APIService.getInstance(this).createService(APIGroups.class, "https://api.chat-service.example/")
                .editGroupName(name, groupID).enqueue(new Callback<GroupResponse>() {
            @Override
            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                AppHelper.hideDialog();
                if (!response.isSuccessful() || !response.body().isSuccess()) {
                    AppHelper.showMessage(EditGroupActivity.this, response.isSuccessful() ? response.body().getMessage() : response.message());
                    return;
                }
                storeName(name);
                setResult(RESULT_OK, new Intent().putExtra("groupName", name));
                finish();
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable t) {
                AppHelper.hideDialog();
                AppHelper.showMessage(EditGroupActivity.this, getString(R.string.server_error));
            }
        });
    }

    /** The chats tab shows the new name on "update_message_conversation". */
    void storeName(String name) {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        int[] conversationId = {0};
        realm.executeTransaction(transactionRealm -> {
            GroupsModel group = transactionRealm.where(GroupsModel.class).equalTo("id", groupID).findFirst();
            if (group != null) group.setGroupName(name);
            ConversationsModel conversation = transactionRealm.where(ConversationsModel.class).equalTo("groupID", groupID).findFirst();
            if (conversation != null) {
                conversation.setRecipientUsername(name);
                conversationId[0] = conversation.getId();
            }
        });
        realm.close();
        if (conversationId[0] != 0) {
            EventBus.getDefault().post(new Pusher("update_message_conversation", conversationId[0]));
        }
    }
}
