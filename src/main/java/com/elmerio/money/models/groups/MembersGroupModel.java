/*
 * Realm-stored row that ties a user to a group; only the user id has a getter in this class.
 */
package com.elmerio.money.models.groups;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MembersGroupModel extends RealmObject {
    @PrimaryKey
    private int id;
    private int userId;
    private int groupID;
    private boolean isLeft;
    private boolean Deleted;

    public int getUserId() {
        return userId;
    }
}
