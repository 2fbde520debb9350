/*
 * Server answer to a file upload: a success flag, the stored file's url and a videoThumbnail
 * value, each null or false when absent.
 */
package com.elmerio.money.models.messages;

public class FilesResponse {
    private boolean success;
    private String url;
    private String videoThumbnail;

    public boolean isSuccess() {
        return success;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }
}
