package com.elmerio.money.adapters.recyclerView.messages;

import android.graphics.PorterDuff;
import android.view.View;

import com.elmerio.money.R;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.interfaces.DownloadCallbacks;
import com.elmerio.money.models.messages.MessagesModel;

/**
 * Drives the per-type download widgets of one message row. Each method maps the type string to one
 * group of views and touches only that group.
 */
class MessagesAdapter$MessagesViewHolder$2 implements DownloadCallbacks {
    final MessagesAdapter$MessagesViewHolder viewHolder;
    final MessagesAdapter adapter;

    MessagesAdapter$MessagesViewHolder$2(MessagesAdapter$MessagesViewHolder viewHolder, MessagesAdapter adapter) {
        this.viewHolder = viewHolder;
        this.adapter = adapter;
    }

    @Override // com.elmerio.money.interfaces.DownloadCallbacks
    public final void onDownloadProgress(int i, String type) {
        char typeIndex;
        // Maps "image", "video", "audio" and "document" to 0–3. Any other string gets 65535, the
        // largest char value, which matches no branch below, so the call changes nothing.
        switch (type) {
            case "audio":
                typeIndex = 2;
                break;
            case "document":
                typeIndex = 3;
                break;
            case "image":
                typeIndex = 0;
                break;
            case "video":
                typeIndex = 1;
                break;
            default:
                typeIndex = 65535;
                break;
        }
        // The initial spinner gives way to a determinate bar with a cancel button, and i is passed
        // straight to the bar.
        if (typeIndex == 0) {
            viewHolder.mProgressDownloadImageInitial.setVisibility(View.GONE);
            viewHolder.mProgressDownloadImage.setVisibility(View.VISIBLE);
            viewHolder.cancelDownloadImage.setVisibility(View.VISIBLE);
            // Leaving indeterminate mode is what makes the setProgress call below show a value.
            viewHolder.mProgressDownloadImage.setIndeterminate(false);
            viewHolder.mProgressDownloadImage.getIndeterminateDrawable()
                    .setColorFilter(AppHelper.getColor(viewHolder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            viewHolder.mProgressDownloadImage.setProgress(i);
        } else if (typeIndex == 1) {
            viewHolder.mProgressDownloadVideoInitial.setVisibility(View.GONE);
            viewHolder.mProgressDownloadVideo.setVisibility(View.VISIBLE);
            viewHolder.cancelDownloadVideo.setVisibility(View.VISIBLE);
            viewHolder.mProgressDownloadVideo.setIndeterminate(false);
            viewHolder.mProgressDownloadVideo.getIndeterminateDrawable()
                    .setColorFilter(AppHelper.getColor(viewHolder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            viewHolder.mProgressDownloadVideo.setProgress(i);
        } else if (typeIndex == 2) {
            viewHolder.mProgressDownloadAudioInitial.setVisibility(View.GONE);
            viewHolder.mProgressDownloadAudio.setVisibility(View.VISIBLE);
            viewHolder.cancelDownloadAudio.setVisibility(View.VISIBLE);
            viewHolder.mProgressDownloadAudio.setIndeterminate(false);
            viewHolder.mProgressDownloadAudio.getIndeterminateDrawable()
                    .setColorFilter(AppHelper.getColor(viewHolder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            viewHolder.mProgressDownloadAudio.setProgress(i);
        } else if (typeIndex == 3) {
            viewHolder.mProgressDownloadDocumentInitial.setVisibility(View.GONE);
            viewHolder.mProgressDownloadDocument.setVisibility(View.VISIBLE);
            viewHolder.cancelDownloadDocument.setVisibility(View.VISIBLE);
            viewHolder.mProgressDownloadDocument.setIndeterminate(false);
            viewHolder.mProgressDownloadDocument.getIndeterminateDrawable()
                    .setColorFilter(AppHelper.getColor(viewHolder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            viewHolder.mProgressDownloadDocument.setProgress(i);
        }
    }

    @Override // com.elmerio.money.interfaces.DownloadCallbacks
    public final void onDownloadFailed(String type) {
        char typeIndex;
        // Uses the same type mapping as above, so an unknown type leaves the row untouched.
        switch (type) {
            case "audio":
                typeIndex = 2;
                break;
            case "document":
                typeIndex = 3;
                break;
            case "image":
                typeIndex = 0;
                break;
            case "video":
                typeIndex = 1;
                break;
            default:
                typeIndex = 65535;
                break;
        }
        // After a failed image or video, the download button comes back so the user can start
        // over.
        if (typeIndex == 0) {
            viewHolder.mProgressDownloadImage.setVisibility(View.GONE);
            viewHolder.mProgressDownloadImageInitial.setVisibility(View.GONE);
            viewHolder.cancelDownloadImage.setVisibility(View.GONE);
            viewHolder.downloadImage.setVisibility(View.VISIBLE);
        } else if (typeIndex == 1) {
            viewHolder.mProgressDownloadVideo.setVisibility(View.GONE);
            viewHolder.mProgressDownloadVideoInitial.setVisibility(View.GONE);
            viewHolder.cancelDownloadVideo.setVisibility(View.GONE);
            viewHolder.downloadVideo.setVisibility(View.VISIBLE);
        } else if (typeIndex == 2) {
            viewHolder.mProgressDownloadAudio.setVisibility(View.GONE);
            viewHolder.mProgressDownloadAudioInitial.setVisibility(View.GONE);
            viewHolder.cancelDownloadAudio.setVisibility(View.GONE);
            viewHolder.retryDownloadAudio.setVisibility(View.VISIBLE);
        } else if (typeIndex == 3) {
            viewHolder.mProgressDownloadDocument.setVisibility(View.GONE);
            viewHolder.mProgressDownloadDocumentInitial.setVisibility(View.GONE);
            viewHolder.cancelDownloadDocument.setVisibility(View.GONE);
            viewHolder.retryDownloadDocument.setVisibility(View.VISIBLE);
        }
    }

    @Override // com.elmerio.money.interfaces.DownloadCallbacks
    public final void onDownloadComplete(String type, MessagesModel messagesModel) {
        char typeIndex;
        // Uses the same type mapping, and an unknown type skips the model entirely.
        switch (type) {
            case "audio":
                typeIndex = 2;
                break;
            case "document":
                typeIndex = 3;
                break;
            case "image":
                typeIndex = 0;
                break;
            case "video":
                typeIndex = 1;
                break;
            default:
                typeIndex = 65535;
                break;
        }
        // On completion every progress control is hidden and the media is reloaded from
        // messagesModel, so the model must already carry the new file location.
        if (typeIndex == 0) {
            viewHolder.mProgressDownloadImage.setVisibility(View.GONE);
            viewHolder.mProgressDownloadImageInitial.setVisibility(View.GONE);
            viewHolder.cancelDownloadImage.setVisibility(View.GONE);
            viewHolder.downloadImage.setVisibility(View.GONE);
            // Each view is reset before it is loaded, so nothing from the previous state stays
            // visible.
            viewHolder.resetImage();
            viewHolder.loadImage(messagesModel);
            // The id is recorded on the adapter only after the views have been updated.
            viewHolder.adapter.markDownloaded(messagesModel.getId());
        } else if (typeIndex == 1) {
            viewHolder.mProgressDownloadVideo.setVisibility(View.GONE);
            viewHolder.mProgressDownloadVideoInitial.setVisibility(View.GONE);
            viewHolder.cancelDownloadVideo.setVisibility(View.GONE);
            viewHolder.downloadVideo.setVisibility(View.GONE);
            // The thumbnail is loaded before the video itself.
            viewHolder.resetVideo();
            viewHolder.loadVideoThumbnail(messagesModel);
            viewHolder.loadVideo(messagesModel);
            viewHolder.adapter.markDownloaded(messagesModel.getId());
        } else if (typeIndex == 2) {
            viewHolder.mProgressDownloadAudio.setVisibility(View.GONE);
            viewHolder.mProgressDownloadAudioInitial.setVisibility(View.GONE);
            viewHolder.cancelDownloadAudio.setVisibility(View.GONE);
            viewHolder.retryDownloadAudio.setVisibility(View.GONE);
            viewHolder.cancelDownloadAudio.setVisibility(View.GONE);
            // Playback and seeking are enabled only here, once the audio file is available.
            viewHolder.playBtnAudio.setVisibility(View.VISIBLE);
            viewHolder.audioSeekBar.setEnabled(true);
            viewHolder.adapter.markDownloaded(messagesModel.getId());
        } else if (typeIndex == 3) {
            viewHolder.mProgressDownloadDocument.setVisibility(View.GONE);
            viewHolder.mProgressDownloadDocumentInitial.setVisibility(View.GONE);
            viewHolder.cancelDownloadDocument.setVisibility(View.GONE);
            viewHolder.retryDownloadDocument.setVisibility(View.GONE);
            // For a document, completion shows the document icon where the progress controls were.
            viewHolder.documentImage.setVisibility(View.VISIBLE);
            viewHolder.adapter.markDownloaded(messagesModel.getId());
        }
    }
}
