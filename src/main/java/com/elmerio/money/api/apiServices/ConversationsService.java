/*
 * Reads the stored conversations from the injected Realm, newest last message first.
 */
package com.elmerio.money.api.apiServices;

import com.elmerio.money.models.messages.ConversationsModel;

import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class ConversationsService {
  private Realm realm;

  public ConversationsService(Realm realm) {
    this.realm = realm;
  }

  public final Observable<RealmResults<ConversationsModel>> getConversations() {

    // Observable.just evaluates its argument at once, so the query runs when getConversations is
    // called, not on subscribe; findAllSorted is synchronous, so the filter lets the results
    // through.
    return Observable.just(realm.where(ConversationsModel.class).findAllSorted("LastMessageId", Sort.DESCENDING))
            .filter(RealmResults::isLoaded);
  }
}
