/*
 * Keeps its own copy of a chat's messages and turns each one into a row. The adapter holds the
 * list, the selected message ids and the search query. Each bind reads these, plus the current
 * user id, to set alignment, colours and highlighted text before the holder binds the rest. The
 * cache, placeholder, player, handler and transfer fields are shared with the holders and their
 * tasks. Every setter notifies the RecyclerView so that affected rows are bound again.
 */
package com.elmerio.money.adapters.recyclerView.messages;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmerio.money.R;
import com.elmerio.money.activities.messages.MessagesActivity;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.cache.MemoryCache;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.models.messages.MessagesModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message rows of a chat: the user's own at the end, the others' at the start with the
 * sender's name in a group, the search query highlighted, the selected rows marked; their files
 * with one player for the audios.
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter$MessagesViewHolder> {
    final Activity activity;
    final int currentUserId;
    /**
     * One cache is shared by every row, and the image tasks look up bitmaps in it by message id.
     */
    final MemoryCache memoryCache = new MemoryCache();
    /**
     * Drawables keyed by message id, which the sent-image task uses as both placeholder and error
     * image.
     */
    final SparseArray<Drawable> placeholderCache = new SparseArray<>();
    final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * The handler is bound to the Looper of the thread that builds the adapter.
     */
    final Handler handler = new Handler();
    /** The files being sent or fetched by message id: true while it goes on, false once it failed. */
    final Map<Integer, Boolean> transfers = new HashMap<>();
    private final List<Integer> selectedIds = new ArrayList<>();
    private List<MessagesModel> messages;
    private String searchQuery = "";

    public MessagesAdapter(Activity activity, List<MessagesModel> messages) {
        this.activity = activity;
        // The list is copied, so later changes to the caller's list don't reach the adapter, and
        // addMessage doesn't change the caller's list.
        this.messages = new ArrayList<>(messages);
        // The user id is read once here, so a later change of user is not picked up.
        currentUserId = PreferenceManager.getCurrentUserId(activity);
    }

    public void setMessages(List<MessagesModel> messages) {
        this.messages = new ArrayList<>(messages);
        notifyDataSetChanged();
    }

    public void addMessage(MessagesModel message) {
        messages.add(message);
        // The message is appended at the end, so with 5 messages the new one is announced at
        // position 5.
        notifyItemInserted(messages.size() - 1);
    }

    public MessagesModel getItem(int position) {
        return messages.get(position);
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // The id is kept as an Integer so that remove below removes by value, not by index. For id
        // 7, an int would remove the eighth entry instead.
        Integer id = getItem(position).getId();
        // remove returns false when the id wasn't selected, which turns the toggle into an add.
        if (!selectedIds.remove(id)) selectedIds.add(id);
        notifyItemChanged(position);
    }

    public List<Integer> getSelectedIds() {
        // Returns a copy, so callers can't change the selection.
        return new ArrayList<>(selectedIds);
    }

    /** The row's file is uploaded or downloaded; the user's own, just uploaded, goes to its recipient. */
    public void markDownloaded(int messageId) {
        // remove returns the old value. Only a running transfer goes on, while a missing or failed
        // one returns, and the entry is cleared in every case.
        if (!Boolean.TRUE.equals(transfers.remove(messageId))) return;
        for (MessagesModel message : messages) {
            // Only a message the current user sent is forwarded. A received file just ends its
            // transfer.
            if (message.getId() == messageId && message.getSenderID() == currentUserId) MessagesActivity.sendUploaded(activity, message);
        }
    }

    public void clearSelections() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public MessagesAdapter$MessagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessagesAdapter$MessagesViewHolder(this, LayoutInflater.from(activity).inflate(R.layout.row_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessagesAdapter$MessagesViewHolder holder, int position) {
        MessagesModel message = messages.get(position);
        boolean sent = message.getSenderID() == currentUserId;
        ((LinearLayout) holder.itemView).setGravity(sent ? Gravity.END : Gravity.START);
        holder.bubble.setBackgroundColor(AppHelper.getColor(activity, sent ? R.color.message_sent : R.color.white));
        // Selection is stored by id, so the mark follows the message if its position changes.
        holder.itemView.setBackgroundColor(selectedIds.contains(message.getId()) ? AppHelper.getColor(activity, R.color.message_selected) : Color.TRANSPARENT);
        holder.username.setText(message.getUsername());
        holder.username.setVisibility(message.isGroup() && !sent ? View.VISIBLE : View.GONE);
        SpannableString text = new SpannableString(message.getMessage() == null ? "" : message.getMessage());
        // The search is case-insensitive and marks only the first match. For "Hello hello" and the
        // query "LLO", start is 2 and the span covers 2 to 5. An empty query skips the search.
        int start = searchQuery.isEmpty() ? -1 : text.toString().toLowerCase().indexOf(searchQuery.toLowerCase());
        if (start >= 0) {
            text.setSpan(new BackgroundColorSpan(AppHelper.getColor(activity, R.color.colorAccent)), start, start + searchQuery.length(), 0);
        }
        holder.message.setText(text);
        // A new task formats the date off the main thread on every bind.
        new MessagesAdapter$MessagesViewHolder.FormatDateTask(holder).execute(new String[]{message.getDate()});
        // bind is called last, after the texts and colours above are set.
        holder.bind(message, position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
