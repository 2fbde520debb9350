/*
 * Wraps the join, resend and verify endpoints of the authentication API as RxJava observables
 * whose requests run on the io scheduler. A shared APIService builds the APIAuthentication client
 * once, and the client is kept in a field. Every request method goes through getAuthentication, so
 * all of them reuse that one client.
 */
package com.elmerio.money.api.apiServices;

import android.content.Context;

import com.elmerio.money.api.APIAuthentication;
import com.elmerio.money.api.APIService;
import com.elmerio.money.models.auth.JoinModelResponse;
import com.elmerio.money.models.auth.LoginModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class AuthService {
private APIService apiService;

  private APIAuthentication authentication;

  private Context context;
  public AuthService(Context context, APIService apiService) {
    this.context = context;
    this.apiService = apiService;
  }

  /**
   * Built on the first call and reused after that, so apiService must be set before any request
   * method runs.
   */
  private APIAuthentication getAuthentication() {
    if (authentication == null) {
      authentication = apiService.createService(APIAuthentication.class, "https://api.chat-service.example/");
    }
    return authentication;
  }

  /**
   * Results are delivered on the Android main thread, so subscribers may update views directly.
   * resend and verifyUser follow the same pattern.
   */
  public final Observable<JoinModelResponse> join(LoginModel phoneObj) {

    return getAuthentication().join(phoneObj)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Takes the phone as a plain string rather than a LoginModel, and answers with the same response
   * type as join.
   */
  public final Observable<JoinModelResponse> resend(String phoneObj) {

    return getAuthentication().resend(phoneObj)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public final Observable<JoinModelResponse> verifyUser(String code) {

    return getAuthentication().verifyUser(code)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
}
