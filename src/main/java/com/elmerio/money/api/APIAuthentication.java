/*
 * Retrofit calls for signing up, all answering a JoinModelResponse as an Observable; join sends
 * the LoginModel as a JSON body.
 */
package com.elmerio.money.api;

import com.elmerio.money.models.auth.JoinModelResponse;
import com.elmerio.money.models.auth.LoginModel;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIAuthentication {

    @POST("auth/join")
    Observable<JoinModelResponse> join(@Body LoginModel loginModel);

    @FormUrlEncoded
    @POST("auth/resend")
    Observable<JoinModelResponse> resend(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("auth/verifyUser")
    Observable<JoinModelResponse> verifyUser(@Field("code") String code);
}
