/*
 * Keeps the local Realm store of groups, their conversations and their members in step with the
 * groups API. getGroups fetches the list. For each live group with no local conversation, it
 * writes a first message and a conversation in one synchronous transaction and posts a Pusher
 * event. Deleted groups, or an empty list, queue async deletion of the matching conversations,
 * messages and groups. getGroup and getGroupMembers merge a network fetch, which is saved and then
 * reread from Realm, with the copy already stored. Each static helper opens its own Realm instance
 * from the application and closes it before returning.
 */
package com.elmerio.money.api.apiServices;

import android.content.Context;

import com.elmerio.money.api.APIGroups;
import com.elmerio.money.api.APIService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.backup.RealmBackupRestore;
import com.elmerio.money.models.groups.GroupResponse;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.models.groups.MembersGroupModel;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;
import com.elmerio.money.models.users.Pusher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Iterator;
import java.util.List;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class GroupsService {
  private APIService apiService;

  /**
   * Built lazily by getGroupsApi and reused for every request.
   */
  private APIGroups groupsApi;

  private Context context;
  /**
   * Written inside the getGroups transaction and read right after it for the event;
   * executeTransaction is synchronous, so the value is set before the Pusher is built.
   */
  private int lastConversationId;
  private Realm realm;

  public GroupsService(Realm realm, Context context, APIService apiService) {
    this.context = context;
    this.realm = realm;
    this.apiService = apiService;
  }

  /**
   * Created on the first call and cached, so apiService must be set before any request method is
   * used.
   */
  private APIGroups getGroupsApi() {
    if (groupsApi == null) {
      groupsApi = apiService.createService(APIGroups.class, "https://api.chat-service.example/");
    }
    return groupsApi;
  }

  /**
   * The request is subscribed on the computation scheduler, but the map comes after observeOn, so
   * every Realm read and synchronous transaction in it runs on the main thread; the list from the
   * server is returned unchanged.
   */
  public final Observable<List<GroupsModel>> getGroups() {

    return getGroupsApi().groups().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
        .map(
            list -> {
              // Opened for this emission and closed just before the list is returned.
              Realm backgroundRealm = WhatsCloneApplication.getRealmInstance();

              // Each group is handled on its own: with a list of two groups where only the second
              // has isDeleted true, the first takes the insert-and-save path and the second the
              // async delete path.
              if (list.size() != 0) {

                for (GroupsModel model : list) {
                  if (!model.isDeleted()) {
                    int id = model.getId();
                    // A count of zero for this groupID means no conversation is stored locally, so
                    // the group is treated as new.
                    boolean exists =
                        backgroundRealm
                            .where(ConversationsModel.class)
                            .equalTo("groupID", id)
                            .count()
                            != 0;
                    // Create a conversation with an initial message for groups not yet stored locally
                    if (!exists) {
                      // Filled inside the transaction and attached to the conversation, so the
                      // first message is part of its message list.
                      RealmList<MessagesModel> messageList = new RealmList<MessagesModel>();
                      backgroundRealm.executeTransaction(
                          transactionRealm -> {
                            // Both ids are taken inside the transaction, so the message and the
                            // conversation share this conversationId.
                            int conversationId = RealmBackupRestore.nextConversationId();
                            int messageId = RealmBackupRestore.nextMessageId();
                            MessagesModel messagesModel = new MessagesModel();
                            messagesModel.setId(messageId);
                            messagesModel.setDate(model.getCreatedDate());
                            messagesModel.setSenderID(model.getCreatorID());
                            messagesModel.setRecipientID(0);
                            messagesModel.setPhone(model.getCreator());
                            // Status 3 is also given to the conversation below; the message text
                            // is a fixed marker string rather than user content.
                            messagesModel.setStatus(3);
                            messagesModel.setUsername(null);
                            messagesModel.setGroup(true);
                            messagesModel.setMessage("0x0i3del0x0");
                            messagesModel.setGroupID(model.getId());
                            messagesModel.setConversationID(conversationId);
                            messagesModel.setImageFile(null);
                            messagesModel.setVideoFile(null);
                            messagesModel.setAudioFile(null);
                            messagesModel.setDocumentFile(null);
                            messagesModel.setVideoThumbnailFile(null);
                            messagesModel.setFileUpload(true);
                            messagesModel.setFileDownLoad(true);
                            messagesModel.setFileSize(null);
                            messagesModel.setDuration(null);

                            // Stored in this order: the message, then the group, then the
                            // conversation that points to both through groupID and its message
                            // list.
                            transactionRealm.copyToRealmOrUpdate(messagesModel);
                            messageList.add(messagesModel);

                            // The group row is written here, and again by saveGroup once the
                            // transaction has finished.
                            transactionRealm.copyToRealmOrUpdate(model);

                            ConversationsModel entry = new ConversationsModel();
                            entry.setId(conversationId);
                            // LastMessageId is the field getConversations sorts on, so the new row
                            // is placed by this first message's id.
                            entry.setLastMessageId(messageId);
                            entry.setRecipientID(0);
                            entry.setCreatorID(model.getCreatorID());
                            entry.setRecipientUsername(model.getGroupName());
                            entry.setRecipientImage(model.getGroupImage());
                            entry.setGroupID(model.getId());
                            entry.setMessageDate(model.getCreatedDate());
                            entry.setGroup(true);
                            entry.setMessages(messageList);
                            entry.setStatus(3);
                            // The unread counter is stored as a string, starting at "0".
                            entry.setUnreadMessageCounter("0");
                            entry.setCreatedOnline(true);

                            transactionRealm.copyToRealmOrUpdate(entry);
                            lastConversationId = conversationId;
                          });

                      // Posted only after the synchronous transaction has committed, so a listener
                      // that looks up this conversation id finds the row.
                      EventBus.getDefault()
                          .post(
                              new Pusher(
                                  "new_message_conversation_new_row",
                                  lastConversationId));
                    }
                    // Runs for every group that is not deleted, new or not, so the stored group
                    // fields follow the latest server copy.
                    saveGroup(model);

                  }

                  else {

                    // The lambda runs on Realm's background thread with its own instance, so it
                    // queries the group and conversation again by id instead of using model.
                    backgroundRealm.executeTransactionAsync(
                        transactionRealm -> {
                          GroupsModel groupsModel =
                              transactionRealm
                                  .where(GroupsModel.class)
                                  .equalTo("id", model.getId())
                                  .findFirst();

                          ConversationsModel conversations =
                              transactionRealm
                                  .where(ConversationsModel.class)
                                  .equalTo("groupID", model.getId())
                                  .findFirst();
                          if (conversations != null) {

                            // A conversation with id 0 is skipped, which leaves its messages and
                            // the group row in place.
                            if (conversations.getId() != 0) {
                              // The event is posted from the background transaction before any row
                              // is deleted.
                              EventBus.getDefault()
                                  .post(
                                      new Pusher(
                                          "deleteConversation", conversations.getId()));

                              transactionRealm
                                  .where(MessagesModel.class)
                                  .equalTo("conversationID", conversations.getId())
                                  .findAll()
                                  .deleteAllFromRealm();

                              // Messages go first, then the conversation, then the group; the
                              // group row is removed only when a matching conversation with a
                              // non-zero id exists.
                              conversations.deleteFromRealm();
                              groupsModel.deleteFromRealm();
                            }
                          }
                        });
                  }
                }

              }

              else {
                // No groups returned: remove all local groups and their conversations
                backgroundRealm.executeTransactionAsync(
                    transactionRealm -> {
                      transactionRealm.where(GroupsModel.class).findAll().deleteAllFromRealm();

                      // Only conversations flagged isGroup are removed, so one-to-one
                      // conversations stay.
                      for (ConversationsModel item :
                          transactionRealm
                              .where(ConversationsModel.class)
                              .equalTo("isGroup", true)
                              .findAll()) {
                        // One event is posted for each group conversation, before its messages and
                        // the conversation row are deleted.
                        EventBus.getDefault().post(new Pusher("deleteConversation", item.getId()));

                        transactionRealm
                            .where(MessagesModel.class)
                            .equalTo("conversationID", item.getId())
                            .findAll()
                            .deleteAllFromRealm();
                        item.deleteFromRealm();
                      }
                    });
              }


              // Remove messages stored with an id of 0
              boolean exist0Id =
                  backgroundRealm.where(MessagesModel.class)
                          .equalTo("id", 0)
                          .count() != 0;
              // The count is checked on the current thread first, so the async transaction is
              // queued only when such rows exist.
              if (exist0Id) {


                backgroundRealm.executeTransactionAsync(
                        transactionRealm -> {

                          // Rows are deleted one at a time through the iterator over the query
                          // results.
                          for (Iterator<MessagesModel> iterator =
                              transactionRealm
                                      .where(MessagesModel.class)
                                      .equalTo("id", 0)
                                      .findAll()
                                      .iterator();
                              iterator.hasNext(); ) {
                            MessagesModel model = iterator.next();
                            model.deleteFromRealm();
                          }
                        },
                        () -> {
                          // Both the success and the error callbacks call onTransactionFinished,
                          // so it runs once per cleanup whatever the outcome.
                          AppHelper.onTransactionFinished();
                        },
                        e -> {
                          new StringBuilder("messagesModel with 0 id failed to remove ")
                              .append(e.getMessage());
                          AppHelper.onTransactionFinished();
                        });
              }

              // Closed only if still open; the caller gets the server list, not the managed Realm
              // copies.
              if (!backgroundRealm.isClosed()) backgroundRealm.close();
              return list;
            });
  }

  /**
   * The fetch runs on io, the save on computation and the reread on the main thread, so the
   * network branch emits the row read back from Realm rather than the raw response.
   */
  public final Observable<GroupsModel> getGroup(int groupID) {

    Observable<GroupsModel> networkObservable =
        getGroupsApi()
            .getGroup(groupID)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map(group -> saveGroup(group))
            .observeOn(AndroidSchedulers.mainThread())
            .map(saved -> loadGroup(groupID));

    // Emit the locally stored group as well, if there is one
    GroupsModel cache = loadGroup(groupID);
    // The cache is read once, when getGroup is called. When it exists the merged stream can emit
    // twice: Observable.just emits during subscription while the network branch is asynchronous,
    // so a stored group 7 usually comes first and the refreshed copy follows.
    if (cache != null) {
      return networkObservable.mergeWith(Observable.just(cache));
    }
    return networkObservable;
  }

  /**
   * Returns null when no stored group has this id.
   */
  public static GroupsModel loadGroup(int id) {

    Realm backgroundRealm = WhatsCloneApplication.getRealmInstance();

    GroupsModel group =
        backgroundRealm.where(GroupsModel.class).equalTo("id", id).findFirst();

    if (!backgroundRealm.isClosed()) backgroundRealm.close();
    return group;
  }

  /**
   * A synchronous begin and commit, so the write is complete on return; copyToRealmOrUpdate
   * inserts the row or overwrites the one with the same primary key.
   */
  private static GroupsModel saveGroup(GroupsModel model) {
    Realm backgroundRealm = WhatsCloneApplication.getRealmInstance();

    backgroundRealm.beginTransaction();
    GroupsModel group = backgroundRealm.copyToRealmOrUpdate(model);
    backgroundRealm.commitTransaction();


    if (!backgroundRealm.isClosed()) backgroundRealm.close();
    return group;
  }

  /**
   * Keeps only members of this group who are neither deleted nor have left the group.
   */
  public static List<MembersGroupModel> loadGroupMembers(int id) {

    Realm backgroundRealm = WhatsCloneApplication.getRealmInstance();

    RealmResults<MembersGroupModel> members =
        backgroundRealm
            .where(MembersGroupModel.class)
            .equalTo("groupID", id)
            .equalTo("Deleted", false)
            .equalTo("isLeft", false)
            .findAll();

    if (!backgroundRealm.isClosed()) backgroundRealm.close();
    return members;
  }

  public final Observable<List<MembersGroupModel>> getGroupMembers(int groupID) {

    Observable<List<MembersGroupModel>> networkObservable =
        getGroupsApi()
            .groupMembers(groupID)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map(members -> saveGroupMembers(members))
            .observeOn(AndroidSchedulers.mainThread())
            .map(saved -> loadGroupMembers(groupID));

    List<MembersGroupModel> cache = loadGroupMembers(groupID);
    // findAll never returns null, so this check always passes, and the stored list, possibly
    // empty, is always merged with the network result.
    if (cache != null) {
      return networkObservable.mergeWith(Observable.just(cache));
    }
    return networkObservable;
  }

  /**
   * Writes the member rows over the stored ones of the same ids, so the groups keep their links to
   * them.
   */
  private static List<MembersGroupModel> saveGroupMembers(List<MembersGroupModel> list) {
    Realm backgroundRealm = WhatsCloneApplication.getRealmInstance();

    try {
      // Holds the computation thread for half a second before writing; an interrupt is ignored and
      // the write still happens.
      Thread.sleep(500L);
    } catch (InterruptedException e) {
    }
    backgroundRealm.beginTransaction();
    // Returns the managed copies of the written rows, which the next map step discards in favour
    // of a fresh query.
    List<MembersGroupModel> members = backgroundRealm.copyToRealmOrUpdate(list);
    backgroundRealm.commitTransaction();

    if (!backgroundRealm.isClosed()) backgroundRealm.close();
    return members;
  }

  /**
   * The RequestBody parts and the memberIds string are passed to the API as given; the trailing
   * map returns each response unchanged.
   */
  public final Observable<GroupResponse> createGroup(
      int groupType, RequestBody groupName, RequestBody binStream, RequestBody groupData, String memberIds) {

    return getGroupsApi()
        .createGroup(
            groupType,
            groupName,
            binStream,
            groupData,
            memberIds)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(groupResponse -> groupResponse);
  }

  /**
   * Only calls the server; local group rows and conversations change through getGroups, not here.
   */
  public final Observable<GroupResponse> exitGroup(int groupID) {

    return getGroupsApi().exitGroup(groupID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Like exitGroup, this leaves the Realm data as it is and only relays the server response on the
   * main thread.
   */
  public final Observable<GroupResponse> deleteGroup(int groupID) {

    return getGroupsApi().deleteGroup(groupID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }



}
