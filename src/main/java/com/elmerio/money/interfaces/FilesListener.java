package com.elmerio.money.interfaces;

import com.elmerio.money.models.messages.MessagesModel;

/**
 * Told of a message file's upload or download: its progress in percent, its end with the stored
 * message, or its failure.
 */
public interface FilesListener {
    void onProgress(int progress);

    void onFinish(String name, MessagesModel message);

    void onError(String name);
}
