/*
 * Realm-stored contact keyed by id, with name, phone, status text, status date, image and a
 * blocked flag. Only the username and the blocked flag can be changed through this class.
 * EditProfilePresenter finds the signed-in user's own row by this id to rename it.
 */
package com.elmerio.money.models.users.contacts;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ContactsModel extends RealmObject {
    @PrimaryKey
    private int id;
    private String username;
    private String phone;
    private String status;
    private String image;
    /**
     * Realm column names follow the field names, so queries must spell this capitalized field
     * "Blocked".
     */
    private boolean Blocked;
    private String statusDate;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public String getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }

    public boolean isBlocked() {
        return Blocked;
    }

    public void setBlocked(boolean blocked) {
        this.Blocked = blocked;
    }

    public String getStatusDate() {
        return statusDate;
    }
}
