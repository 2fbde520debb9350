/*
 * Feeds a replaceable list of conversation models into recycled rows. Each row view is inflated
 * once and its widgets are found through the nested holder. Every bind refills the texts and
 * replaces both click listeners for the conversation now at that position.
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
import com.elmerio.money.helpers.UtilsTime;
import com.elmerio.money.models.messages.ConversationsModel;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation rows: the contact's or group's name, the last message and its date; a tap opens
 * the chat, a tap on the picture its preview.
 */
public class ConversationsAdapter extends RecyclerView.Adapter<ConversationsAdapter.ConversationViewHolder> {

    private final Activity activity;
    /**
     * Starts empty, so getItemCount returns 0 until setConversations is called; a null list passed
     * in later makes getItemCount throw.
     */
    private List<ConversationsModel> conversations = new ArrayList<>();

    public ConversationsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setConversations(List<ConversationsModel> conversations) {
        // The caller's list is kept as given, and notifyDataSetChanged redraws every row because
        // no finer change is reported.
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only for its layout params.
        return new ConversationViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        ConversationsModel conversation = conversations.get(position);
        holder.username.setText(conversation.getRecipientUsername());
        holder.lastMessage.setText(conversation.getLastMessage());
        holder.date.setText(UtilsTime.formatDate(activity, UtilsTime.parseDate(conversation.getMessageDate())));
        // Both listeners are set on each bind, replacing those left by the view's previous
        // conversation, so a recycled row opens the right chat.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, MessagesActivity.class)
                .putExtra("conversationID", conversation.getId()).putExtra("recipientID", conversation.getRecipientID())
                .putExtra("groupID", conversation.getGroupID()).putExtra("isGroup", conversation.isGroup())));
        // The preview gets the recipient id under "userID", plus the same group id and flag as the
        // chat.
        holder.userImage.setOnClickListener(v -> activity.startActivity(new Intent(activity, ProfilePreviewActivity.class)
                .putExtra("userID", conversation.getRecipientID()).putExtra("groupID", conversation.getGroupID()).putExtra("isGroup", conversation.isGroup())));
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    public class ConversationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.userimage) ImageView userImage;
        @BindView(R.id.username) TextView username;
        @BindView(R.id.last_message) EmojiconTextView lastMessage;
        @BindView(R.id.date) TextView date;

        ConversationViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields from itemView, so those fields cannot be private.
            ButterKnife.bind(this, itemView);
        }
    }
}
