package com.elmerio.money.api;

import com.elmerio.money.models.messages.FilesResponse;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Message files: the upload answers the stored file's url (and a video's thumbnail, sent along);
 * the download gives a stored file by that url.
 */
public interface APIFiles {

    @Multipart
    @POST("messages/upload/{extension}")
    Call<FilesResponse> uploadFile(@Path("extension") String extension, @Part MultipartBody.Part file, @Part MultipartBody.Part thumbnail);

    @GET("messages/file/{name}")
    Call<ResponseBody> downloadFile(@Path("name") String name);
}
