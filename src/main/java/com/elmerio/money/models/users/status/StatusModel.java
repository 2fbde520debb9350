/*
 * Realm-stored status text keyed by id; both fields can only be read through this class.
 */
package com.elmerio.money.models.users.status;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class StatusModel extends RealmObject {
    @PrimaryKey
    private int id;
    private String status;

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
