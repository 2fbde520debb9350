// Stand-in for Realm Java written for this project, with only the members the app calls.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
