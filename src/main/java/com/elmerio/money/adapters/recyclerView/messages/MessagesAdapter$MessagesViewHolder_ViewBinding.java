/*
 * Connects a message row's views to the holder's fields and later lets them go. The constructor
 * finds each view by its id under the given source view and assigns it to the matching holder
 * field. unbind sets those same fields back to null and drops the holder. The calls must come in
 * that order, and unbind may run only once, since a second call throws.
 */
package com.elmerio.money.adapters.recyclerView.messages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elmerio.money.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

/**
 * Implements ButterKnife's Unbinder, whose single unbind method is where the holder releases its
 * views.
 */
public class MessagesAdapter$MessagesViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields get filled. It is set to null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  private MessagesAdapter$MessagesViewHolder target;

  /**
   * Every lookup is required. If the source has no view with an id, the library throws an
   * IllegalStateException whose message includes the quoted field description, so the row layout
   * must contain all of these ids.
   */
  @UiThread
  public MessagesAdapter$MessagesViewHolder_ViewBinding(MessagesAdapter$MessagesViewHolder target, View source) {
    this.target = target;

    // The typed lookups also cast the view to the stated class, and they fail the same way if the
    // view has another type.
    target.bubble = Utils.findRequiredViewAsType(source, R.id.bubble, "field 'bubble'", LinearLayout.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EmojiconTextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // Sections, buttons and the initial progress indicators are fetched untyped, so their fields
    // only need to accept a plain View.
    target.imageSection = Utils.findRequiredView(source, R.id.imageSection, "field 'imageSection'");
    target.imageFile = Utils.findRequiredViewAsType(source, R.id.imageFile, "field 'imageFile'", ImageView.class);
    target.downloadImage = Utils.findRequiredView(source, R.id.downloadImage, "field 'downloadImage'");
    target.cancelDownloadImage = Utils.findRequiredView(source, R.id.cancelDownloadImage, "field 'cancelDownloadImage'");
    target.mProgressDownloadImageInitial = Utils.findRequiredView(source, R.id.mProgressDownloadImageInitial, "field 'mProgressDownloadImageInitial'");
    target.mProgressDownloadImage = Utils.findRequiredViewAsType(source, R.id.mProgressDownloadImage, "field 'mProgressDownloadImage'", ProgressBar.class);
    target.videoSection = Utils.findRequiredView(source, R.id.videoSection, "field 'videoSection'");
    target.videoThumbnailFile = Utils.findRequiredViewAsType(source, R.id.videoThumbnailFile, "field 'videoThumbnailFile'", ImageView.class);
    target.playBtnVideo = Utils.findRequiredView(source, R.id.playBtnVideo, "field 'playBtnVideo'");
    target.downloadVideo = Utils.findRequiredView(source, R.id.downloadVideo, "field 'downloadVideo'");
    target.cancelDownloadVideo = Utils.findRequiredView(source, R.id.cancelDownloadVideo, "field 'cancelDownloadVideo'");
    target.mProgressDownloadVideoInitial = Utils.findRequiredView(source, R.id.mProgressDownloadVideoInitial, "field 'mProgressDownloadVideoInitial'");
    target.mProgressDownloadVideo = Utils.findRequiredViewAsType(source, R.id.mProgressDownloadVideo, "field 'mProgressDownloadVideo'", ProgressBar.class);
    target.audioSection = Utils.findRequiredView(source, R.id.audioSection, "field 'audioSection'");
    target.userAudioImage = Utils.findRequiredViewAsType(source, R.id.userAudioImage, "field 'userAudioImage'", ImageView.class);
    target.playBtnAudio = Utils.findRequiredView(source, R.id.playBtnAudio, "field 'playBtnAudio'");
    target.retryDownloadAudio = Utils.findRequiredView(source, R.id.retryDownloadAudio, "field 'retryDownloadAudio'");
    target.cancelDownloadAudio = Utils.findRequiredView(source, R.id.cancelDownloadAudio, "field 'cancelDownloadAudio'");
    target.audioSeekBar = Utils.findRequiredViewAsType(source, R.id.audioSeekBar, "field 'audioSeekBar'", SeekBar.class);
    target.mProgressDownloadAudioInitial = Utils.findRequiredView(source, R.id.mProgressDownloadAudioInitial, "field 'mProgressDownloadAudioInitial'");
    target.mProgressDownloadAudio = Utils.findRequiredViewAsType(source, R.id.mProgressDownloadAudio, "field 'mProgressDownloadAudio'", ProgressBar.class);
    target.audioCurrentDurationAudio = Utils.findRequiredViewAsType(source, R.id.audioCurrentDurationAudio, "field 'audioCurrentDurationAudio'", TextView.class);
    target.documentSection = Utils.findRequiredView(source, R.id.documentSection, "field 'documentSection'");
    target.documentImage = Utils.findRequiredView(source, R.id.documentImage, "field 'documentImage'");
    target.retryDownloadDocument = Utils.findRequiredView(source, R.id.retryDownloadDocument, "field 'retryDownloadDocument'");
    target.cancelDownloadDocument = Utils.findRequiredView(source, R.id.cancelDownloadDocument, "field 'cancelDownloadDocument'");
    target.mProgressDownloadDocumentInitial = Utils.findRequiredView(source, R.id.mProgressDownloadDocumentInitial, "field 'mProgressDownloadDocumentInitial'");
    target.mProgressDownloadDocument = Utils.findRequiredViewAsType(source, R.id.mProgressDownloadDocument, "field 'mProgressDownloadDocument'", ProgressBar.class);
  }

  /**
   * The CallSuper mark means a subclass that overrides unbind must still call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first so the field can be cleared before the holder's own
    // fields are nulled.
    MessagesAdapter$MessagesViewHolder target = this.target;
    // A second call finds null here and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views. All 32 fields set in
    // the constructor are cleared here, so a field added there needs a matching line here.
    target.bubble = null;
    target.username = null;
    target.message = null;
    target.date = null;
    target.imageSection = null;
    target.imageFile = null;
    target.downloadImage = null;
    target.cancelDownloadImage = null;
    target.mProgressDownloadImageInitial = null;
    target.mProgressDownloadImage = null;
    target.videoSection = null;
    target.videoThumbnailFile = null;
    target.playBtnVideo = null;
    target.downloadVideo = null;
    target.cancelDownloadVideo = null;
    target.mProgressDownloadVideoInitial = null;
    target.mProgressDownloadVideo = null;
    target.audioSection = null;
    target.userAudioImage = null;
    target.playBtnAudio = null;
    target.retryDownloadAudio = null;
    target.cancelDownloadAudio = null;
    target.audioSeekBar = null;
    target.mProgressDownloadAudioInitial = null;
    target.mProgressDownloadAudio = null;
    target.audioCurrentDurationAudio = null;
    target.documentSection = null;
    target.documentImage = null;
    target.retryDownloadDocument = null;
    target.cancelDownloadDocument = null;
    target.mProgressDownloadDocumentInitial = null;
    target.mProgressDownloadDocument = null;
  }
}
