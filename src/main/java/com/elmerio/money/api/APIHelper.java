/*
 * Builds service wrappers over the shared APIService. Each call makes a new wrapper, and
 * usersService also opens a new Realm instance for it.
 */
package com.elmerio.money.api;

import com.elmerio.money.api.apiServices.AuthService;
import com.elmerio.money.api.apiServices.UsersService;
import com.elmerio.money.app.WhatsCloneApplication;

public class APIHelper {

    public static AuthService authService() {
        WhatsCloneApplication app = WhatsCloneApplication.getInstance();
        return new AuthService(app, APIService.getInstance(app));
    }

    public static UsersService usersService() {
        WhatsCloneApplication app = WhatsCloneApplication.getInstance();
        return new UsersService(WhatsCloneApplication.getRealmInstance(), app, APIService.getInstance(app));
    }

    /**
     * Each call builds a fresh UsersService, so its lazily made Retrofit proxy is new every time.
     */
    public static APIUsers getApiService() {
        return usersService().getUsersApi();
    }
}
