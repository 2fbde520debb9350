/*
 * setContacts swaps in a whole new list and redraws every row. onBindViewHolder fills a row from
 * the contact at its position and sets its two tap targets, the whole row and the picture.
 * getBubbleText serves the fast scroller. The row label and the bubble letter both come from
 * nameOf, so they always agree.
 */
package com.elmerio.money.adapters.recyclerView;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.activities.messages.MessagesActivity;
import com.elmerio.money.activities.profile.ProfilePreviewActivity;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.ui.RecyclerViewFastScroller.BubbleTextGetter;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact rows (name, or the number when there is none, and status); the fast scroller's
 * bubble shows the first letter of the row's name. A tap opens the chat with the contact, a tap on the picture its preview.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactsViewHolder> implements BubbleTextGetter {

    private final Activity activity;
    /**
     * Starts empty, so getItemCount is 0 until the first setContacts.
     */
    private List<ContactsModel> contacts = new ArrayList<>();

    public ContactsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setContacts(List<ContactsModel> contacts) {
        // The caller's list is kept, not copied, and every row is redrawn, not just the ones that
        // changed.
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    static String nameOf(ContactsModel contact) {
        // Falls back to the phone only when the username is null; an empty username is still used.
        return contact.getUsername() != null ? contact.getUsername() : contact.getPhone();
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactsViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        ContactsModel contact = contacts.get(position);
        holder.username.setText(nameOf(contact));
        holder.status.setText(contact.getStatus());
        // Opens a one-to-one chat: the conversation and group ids are 0, isGroup is false, and
        // only the recipient is the contact's id.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, MessagesActivity.class)
                .putExtra("conversationID", 0).putExtra("recipientID", contact.getId()).putExtra("groupID", 0).putExtra("isGroup", false)));
        // A tap on the picture opens the contact's profile preview instead of the chat.
        holder.userImage.setOnClickListener(v -> activity.startActivity(new Intent(activity, ProfilePreviewActivity.class).putExtra("userID", contact.getId())));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public String getBubbleText(int pos) {
        String name = nameOf(contacts.get(pos));
        // Example: "anna" gives "A" and an empty name gives "". isEmpty needs a non-null name, so
        // each contact must have a username or a phone.
        return name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
    }

    public class ContactsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.userimage) ImageView userImage;
        @BindView(R.id.username) TextView username;
        @BindView(R.id.status) EmojiconTextView status;

        ContactsViewHolder(View itemView) {
            super(itemView);
            // The three row fields stay null until this bind runs on the inflated row.
            ButterKnife.bind(this, itemView);
        }
    }
}
