/*
 * Realm-stored group keyed by id, holding its name, image, creation date, creator and member list.
 * Only the name and the image have setters; every other field can only be read through this class.
 */
package com.elmerio.money.models.groups;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupsModel extends RealmObject {
    /**
     * Primary key: Realm refuses a second object with the same id on plain insert, while
     * copyToRealmOrUpdate replaces the existing one.
     */
    @PrimaryKey
    private int id;
    private String groupName;
    private String groupImage;
    private String createdDate;
    private int creatorID;
    private String creator;
    /**
     * Realm column names follow the field names, so queries must spell this capitalized field as
     * "Deleted".
     */
    private boolean Deleted;
    /**
     * On an unmanaged object this is null until a list is assigned.
     */
    private RealmList<MembersGroupModel> members;

    public int getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getCreatorID() {
        return creatorID;
    }

    public String getCreator() {
        return creator;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public RealmList<MembersGroupModel> getMembers() {
        return members;
    }
}
