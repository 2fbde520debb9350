/*
 * Retrofit calls for the signed-in user's account, saved statuses and contacts. Each answers an
 * Observable that runs when subscribed. Relative paths are resolved against the base URL given to
 * createService.
 */
package com.elmerio.money.api;

import com.elmerio.money.models.users.NetworkModel;
import com.elmerio.money.models.users.contacts.BlockResponse;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.models.users.contacts.ProfileResponse;
import com.elmerio.money.models.users.status.StatusModel;
import com.elmerio.money.models.users.status.StatusResponse;

import io.reactivex.Observable;
import java.util.List;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIUsers {

    @GET("users/checkConnection")
    Observable<NetworkModel> checkConnection();

    @FormUrlEncoded
    @POST("users/verifyDeleteAccount")
    Observable<StatusResponse> verifyDeleteAccount(@Field("code") String code);

    @FormUrlEncoded
    @POST("users/editName")
    Observable<StatusResponse> editUsername(@Field("name") String name);

    /**
     * The filename in the part name puts "image.jpg" in the part's Content-Disposition, so the
     * server sees a file upload.
     */
    @Multipart
    @POST("users/uploadImage")
    Observable<ProfileResponse> uploadImage(@Part("image\"; filename=\"image.jpg") RequestBody image);

    /**
     * The form field is named registered_id.
     */
    @FormUrlEncoded
    @POST("users/updateRegisteredId")
    Observable<StatusResponse> updateRegisteredId(@Field("registered_id") String registeredId);

    @GET("users/getContact")
    Observable<ContactsModel> getContact(@Query("userId") int userId);

    /**
     * A POST with no body; the session token header identifies the account.
     */
    @POST("users/backup")
    Observable<StatusResponse> saveBackup();

    @GET("users/getStatus")
    Observable<List<StatusModel>> getStatuses();

    /**
     * Sends the status text together with the id of the saved status it belongs to.
     */
    @FormUrlEncoded
    @POST("users/updateStatus")
    Observable<StatusResponse> updateStatus(@Field("status") String status, @Field("statusID") int statusID);

    @FormUrlEncoded
    @POST("users/deleteStatus")
    Observable<StatusResponse> deleteStatus(@Field("statusID") int statusID);

    /**
     * Blocks the user with the given id.
     */
    @FormUrlEncoded
    @POST("users/block")
    Observable<BlockResponse> blockContact(@Field("userId") int userId);

    /**
     * Lifts a block on the user with the given id, mirroring blockContact.
     */
    @FormUrlEncoded
    @POST("users/unBlock")
    Observable<BlockResponse> unBlockContact(@Field("userId") int userId);
}
