package com.elmerio.money.adapters.recyclerView.groups;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.api.APIGroups;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.UtilsPhone;
import com.elmerio.money.models.groups.GroupResponse;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.models.users.contacts.ContactsModel;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Row view for one contact. A tap asks for confirmation and then adds the contact to the adapter's
 * group.
 */
class AddNewMembersToGroupAdapter$ContactsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.userimage)
    ImageView userImage;

    @BindView(R.id.username)
    TextView username;

    @BindView(R.id.status)
    EmojiconTextView status;

    @BindView(R.id.selectIcon)
    LinearLayout selectIcon;

    final AddNewMembersToGroupAdapter adapter;

    AddNewMembersToGroupAdapter$ContactsViewHolder(AddNewMembersToGroupAdapter adapt, View view) {
        super(view);

        adapter = adapt;
        ButterKnife.bind(this, view);

        // A TextView only runs a marquee while it is selected, so this lets a long status scroll
        // if the layout sets marquee.
        status.setSelected(true);

        view.setOnClickListener(this);

        status.setTypeface(AppHelper.getTypeface(adapt.activity, "Futura"));
        username.setTypeface(AppHelper.getTypeface(adapt.activity, "Futura"));

    }

    @Override
    public void onClick(View v) {
        final ContactsModel contact = adapter.contacts.get(getAdapterPosition());

        // This dialog uses the contact name or raw phone, never the username shown in the row.
        String phone = UtilsPhone.getContactName(contact.getPhone());

        if (phone == null) {
            phone = contact.getPhone();
        }

        new AlertDialog.Builder(adapter.activity)
                .setMessage(adapter.activity.getString(R.string.contact_add_prefix) + phone + adapter.activity.getString(R.string.contact_add_suffix))
                .setPositiveButton(adapter.activity.getString(R.string.action_add), (dialog, which) -> {


                    int userId = contact.getId();

                    Call<GroupResponse> call = adapter.apiService
                            .createService(APIGroups.class, "https://app.example/")
                            .addMembers(adapter.groupId,userId);


                    // The wait dialog is shown before enqueue. Every response and failure path
                    // hides it.
                    AppHelper.showDialog(adapter.activity, adapter.activity.getString(R.string.waitPlease));
                    call.enqueue(new Callback<GroupResponse>() {
                        @Override
                        public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {

                            if (response.isSuccessful()) {
                                AppHelper.hideDialog();
                                // HTTP success alone is not enough: the body's own success flag
                                // decides which message colour is used.
                                if (response.body().isSuccess()) {

                                    AppHelper.showSnackbar(adapter.activity, adapter.activity.findViewById(R.id.parentLayout), response.body().getMessage(), R.color.green);

                                    // Both Pusher events go out before the activity finishes,
                                    // carrying "createGroup" and then "addMember" with this group
                                    // id.
                                    EventBus.getDefault().post(new Pusher("createGroup"));
                                    EventBus.getDefault().post(new Pusher("addMember", adapter.groupId));
                                    adapter.activity.finish();


                                } else {
                                    // failure
                                    AppHelper.showSnackbar(adapter.activity, adapter.activity.findViewById(R.id.parentLayout), response.body().getMessage(), R.color.red);
                                }
                            } else {
                                // Non-2xx replies show the HTTP status message, not a body
                                // message.
                                AppHelper.hideDialog();
                                AppHelper.showSnackbar(adapter.activity, adapter.activity.findViewById(R.id.parentLayout), response.message(), R.color.red);

                            }
                        }

                        @Override
                        public void onFailure(Call<GroupResponse> call, Throwable t) {
                            AppHelper.hideDialog();
                            AppHelper.showSnackbar(adapter.activity, adapter.activity.findViewById(R.id.parentLayout), adapter.activity.getString(R.string.server_error), R.color.red);
                        }
                    });
                })


                .setNegativeButton(adapter.activity.getString(R.string.action_cancel), null)
                .show();
    }
}
