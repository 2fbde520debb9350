package com.elmerio.money.interfaces;

import com.elmerio.money.models.messages.MessagesModel;

/**
 * The progress, failure and end of a message file's transfer, by the file's type ("image",
 * "video", "audio" or "document").
 */
public interface DownloadCallbacks {
    void onDownloadProgress(int progress, String type);

    void onDownloadFailed(String type);

    void onDownloadComplete(String type, MessagesModel message);
}
