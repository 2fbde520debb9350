package com.elmerio.money.adapters.recyclerView.messages;

import android.os.AsyncTask;

import com.elmerio.money.helpers.UtilsTime;

/**
 * Parses and formats a message date off the main thread, then sets it on the holder's date view.
 */
class MessagesAdapter$MessagesViewHolder$14 extends AsyncTask {
  final MessagesAdapter$MessagesViewHolder holder;
  MessagesAdapter$MessagesViewHolder$14(MessagesAdapter$MessagesViewHolder holder) {
    this.holder = holder;
  }

  protected Object doInBackground(Object[] params) {
    // Only the first element is read, and the array passed to execute must itself be a String[] or
    // this cast throws.
    String[] dates = (String[]) params;
    return UtilsTime.formatDate(this.holder.context, UtilsTime.parseDate(dates[0]));
  }
  protected void onPostExecute(Object result) {
    String str = (String)result;
    super.onPostExecute(str);
    holder.date.setText(str);
  }
}
