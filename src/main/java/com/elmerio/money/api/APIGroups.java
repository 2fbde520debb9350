/*
 * Retrofit calls for group chats. Reads and the create, exit and delete calls answer Observables,
 * which run when subscribed. Image, member and name edits answer Calls, which run only when
 * executed or enqueued. The group id travels as a query or a form field, depending on the call.
 */
package com.elmerio.money.api;

import com.elmerio.money.models.groups.GroupResponse;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.models.groups.MembersGroupModel;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIGroups {

    @GET("groups/all")
    Observable<List<GroupsModel>> groups();

    /**
     * One group by id, passed as the groupID query parameter.
     */
    @GET("groups/get")
    Observable<GroupsModel> getGroup(@Query("groupID") int groupID);

    /**
     * The members of one group, as a list.
     */
    @GET("groups/members")
    Observable<List<MembersGroupModel>> groupMembers(@Query("groupID") int groupID);

    /**
     * The name, the optional picture and the creation date as parts; the participants' ids
     * separated by commas.
     */
    @Multipart
    @POST("groups/create")
    Observable<GroupResponse> createGroup(@Query("groupType") int groupType, @Part("name") RequestBody groupName,
                                          @Part("image\"; filename=\"group.jpg") RequestBody binStream,
                                          @Part("date") RequestBody groupData, @Query("ids") String memberIds);

    @FormUrlEncoded
    @POST("groups/exit")
    Observable<GroupResponse> exitGroup(@Field("groupID") int groupID);

    @FormUrlEncoded
    @POST("groups/delete")
    Observable<GroupResponse> deleteGroup(@Field("groupID") int groupID);

    /**
     * The part name embeds the filename, so the part's Content-Disposition says filename
     * "group.jpg" and the server sees a file upload.
     */
    @Multipart
    @POST("groups/uploadImage")
    Call<GroupResponse> uploadImage(@Part("image\"; filename=\"group.jpg") RequestBody image, @Query("groupID") int groupID);

    /**
     * Adds one user per call; several members need several calls.
     */
    @FormUrlEncoded
    @POST("groups/addMembers")
    Call<GroupResponse> addMembers(@Field("groupID") int groupId, @Field("userId") int userId);

    /**
     * Renames a group; the name and the group id go as form fields.
     */
    @FormUrlEncoded
    @POST("groups/editGroupName")
    Call<GroupResponse> editGroupName(@Field("name") String name, @Field("groupID") int groupID);
}
