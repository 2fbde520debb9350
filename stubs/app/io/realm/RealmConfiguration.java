// Stand-in for Realm Java written for this project, with only the members the app calls.
package io.realm;

import java.io.File;

/** Names the database file, kept in the files folder of the Context given to Realm.init. */
public class RealmConfiguration {
    final File file;

    RealmConfiguration(File file) {
        this.file = file;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            if (Realm.context == null) {
                throw new IllegalStateException("Call Realm.init(Context) first");
            }
            return new RealmConfiguration(new File(Realm.context.getFilesDir(), name));
        }
    }
}
