package com.elmerio.money.adapters.recyclerView.messages;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

/**
 * A message row: the sender's name (groups), the text and the date.
 */
public class MessagesAdapter$MessagesViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.bubble)
    LinearLayout bubble;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.message)
    EmojiconTextView message;
    @BindView(R.id.date)
    TextView date;

    final MessagesAdapter adapter;
    final Context context;
    final Activity activity;

    MessagesAdapter$MessagesViewHolder(MessagesAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.activity = adapter.activity;
        this.context = activity;
        ButterKnife.bind(this, itemView);
    }
}
