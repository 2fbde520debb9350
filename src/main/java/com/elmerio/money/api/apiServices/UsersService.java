/*
 * Wraps APIUsers so that each request runs on the io scheduler and answers on the main thread.
 * getContact and getStatuses also write their results into the Realm. Those writes happen in map,
 * which comes after observeOn, so they run on the main thread.
 */
package com.elmerio.money.api.apiServices;

import android.content.Context;

import com.elmerio.money.api.APIService;
import com.elmerio.money.api.APIUsers;
import com.elmerio.money.models.users.NetworkModel;
import com.elmerio.money.models.users.contacts.BlockResponse;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.models.users.status.StatusModel;
import com.elmerio.money.models.users.status.StatusResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.List;

public class UsersService {
    /**
     * Used only inside map after observeOn(mainThread), so it must be an instance opened on the
     * main thread, since Realm instances are bound to their thread.
     */
    private final Realm realm;
    private final Context context;
    private final APIService apiService;
    /**
     * Made once per UsersService on first use.
     */
    private APIUsers usersApi;

    public UsersService(Realm realm, Context context, APIService apiService) {
        this.realm = realm;
        this.context = context;
        this.apiService = apiService;
    }

    public APIUsers getUsersApi() {
        if (usersApi == null) {
            // A fixed base URL; APIService's interceptor then replaces its scheme, host and port
            // with the configured server.
            usersApi = apiService.createService(APIUsers.class, "https://api.chat-service.example/");
        }
        return usersApi;
    }

    public Observable<NetworkModel> checkConnection() {
        // The request starts only when the Observable is subscribed.
        return getUsersApi().checkConnection().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<StatusResponse> editUsername(String name) {
        return getUsersApi().editUsername(name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<StatusResponse> verifyDeleteAccount(String code) {
        return getUsersApi().verifyDeleteAccount(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends this device's push token to the server.
     */
    public Observable<StatusResponse> updateRegisteredId(String registeredId) {
        return getUsersApi().updateRegisteredId(registeredId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A user's profile from the server, kept in the store as a contact.
     */
    public Observable<ContactsModel> getContact(int userId) {
        return getUsersApi().getContact(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(contact -> {
                    // Inserts the contact, or overwrites a stored one with the same primary key.
                    // The emitted object is the one from the server, not the stored copy.
                    realm.executeTransaction(transactionRealm -> transactionRealm.copyToRealmOrUpdate(contact));
                    return contact;
                });
    }

    /**
     * Tells the server that the account has a backup, so that its next sign-in offers it.
     */
    public Observable<StatusResponse> saveBackup() {
        return getUsersApi().saveBackup().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * My saved statuses, the current one first; they replace those in the store.
     */
    public Observable<List<StatusModel>> getStatuses() {
        return getUsersApi().getStatuses().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(statuses -> {
                    // The delete and the copy share one transaction, so a status removed on the
                    // server also leaves the store. Readers never see the empty table in between.
                    // An empty list leaves the store empty, and an exception rolls the transaction
                    // back and reaches onError.
                    realm.executeTransaction(transactionRealm -> {
                        transactionRealm.where(StatusModel.class).findAll().deleteAllFromRealm();
                        transactionRealm.copyToRealmOrUpdate(statuses);
                    });
                    return statuses;
                });
    }

    public Observable<StatusResponse> updateStatus(String status, int statusID) {
        // Leaves the stored statuses as they are; a later getStatuses replaces them.
        return getUsersApi().updateStatus(status, statusID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<StatusResponse> deleteStatus(int statusID) {
        // Like updateStatus, this does not touch the store.
        return getUsersApi().deleteStatus(statusID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BlockResponse> blockContact(int userId) {
        // The answer is passed on as is; nothing is written to the store.
        return getUsersApi().blockContact(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BlockResponse> unBlockContact(int userId) {
        return getUsersApi().unBlockContact(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
