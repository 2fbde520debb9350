/*
 * Lists contacts for adding one of them to an existing group. Each bound row checks the local
 * Realm to see whether the contact is already an active member, in which case it is disabled and
 * greyed. Each row also highlights the current search text in the name and shows an avatar, taken
 * from a shared memory cache on a background thread or else fetched with Glide behind a letter
 * placeholder. Tapping a row asks for confirmation, then sends an add-member request for groupId.
 * On success it shows the server message, posts events on the EventBus and finishes the activity.
 * The contacts list, search text, cache and Realm are shared by every row and by the holders,
 * which read them through their adapter reference.
 */
package com.elmerio.money.adapters.recyclerView.groups;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elmerio.money.R;
import com.elmerio.money.api.APIGroups;
import com.elmerio.money.api.APIService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.helpers.Files.cache.MemoryCache;
import com.elmerio.money.helpers.UtilsPhone;
import com.elmerio.money.helpers.UtilsString;
import com.elmerio.money.models.groups.GroupResponse;
import com.elmerio.money.models.groups.MembersGroupModel;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.ui.ColorGenerator;
import com.elmerio.money.ui.TextDrawable;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewMembersToGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    private LayoutInflater inflater;
    RealmList<ContactsModel> contacts;
    private Realm realm;
    /**
     * Text to highlight in names; null means names are shown plain.
     */
    private String searchText;
    /**
     * Group the contacts are checked against and added to.
     */
    int groupId;
    /**
     * Avatar bitmaps shared by all rows of this adapter.
     */
    MemoryCache cache;

    APIService apiService;


    public AddNewMembersToGroupAdapter(Activity activity, RealmList<ContactsModel> contacts, int groupId, APIService service) {
        this.activity = activity;
        this.contacts = contacts;
        inflater = LayoutInflater.from(activity);
        realm = WhatsCloneApplication.getRealmInstance();
        this.groupId = groupId;
        apiService = service;
        cache = new MemoryCache();
    }


    /**
     * Every row is rebound, so all names are highlighted again; passing null clears the highlight.
     */
    public final void setSearchText(String searchText) {
        this.searchText = searchText;
        this.notifyDataSetChanged();
    }

    /**
     * Makes the held list equal the given one in three passes, notifying the RecyclerView after
     * each single change so its positions always match the list. Example: held [A,B,C], new
     * [C,A,D]. Step 1 removes B, giving [A,C]. Step 2 inserts D at 2, giving [A,C,D]. Step 3 moves
     * A from 0 to 1, giving [C,A,D]. Matching relies on ContactsModel equality through contains
     * and indexOf.
     */
    public final void syncContacts(List<ContactsModel> contacts) {

        // Step 1: Remove contacts missing from the new list.
        for (int i = this.contacts.size() - 1; i >= 0; i--) {
            ContactsModel contact = this.contacts.get(i);
            if (!contacts.contains(contact)) {
                this.contacts.remove(i);
                notifyItemRemoved(i);
            }
        }

        // Step 2: Add contacts that are new in the list.
        for (int i = 0, size = contacts.size(); i < size; i++) {
            ContactsModel contact = contacts.get(i);
            if (!this.contacts.contains(contact)) {
                // By index i every earlier contact of the new list is already held, so i never
                // exceeds the held size.
                this.contacts.add(i, contact);
                notifyItemInserted(i);
            }
        }

        // Step 3: Move contacts to match the order of the new list.
        for (int i = contacts.size() - 1; i >= 0; i--) {
            ContactsModel contact = contacts.get(i);

            int oldIndex = this.contacts.indexOf(contact);

            if (oldIndex >= 0 && oldIndex != i) {
                ContactsModel movedContact = this.contacts.remove(oldIndex);
                this.contacts.add(i, movedContact);
                notifyItemMoved(oldIndex, i);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only one row type exists; false leaves attaching the view to the RecyclerView.
        View view = inflater.inflate(R.layout.userlist_row, parent, false);
        return new ContactsViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ContactsViewHolder holder = (ContactsViewHolder) viewHolder;

        final ContactsModel contact = contacts.get(position);

        try {

            // A contact counts as a member only if a membership row exists for this user and this
            // group that is not marked as left.
            boolean is_member = holder.adapter.realm.where(MembersGroupModel.class).equalTo("userId", contact.getId()).equalTo("groupID", groupId).equalTo("isLeft", false).count() != 0;

            // Contacts that are already members of the group cannot be selected.
            if (is_member) {
                holder.itemView.setEnabled(false);
                holder.username.setTextColor(activity.getResources().getColor(R.color.disabled));
            } else {
                holder.itemView.setEnabled(true);
                holder.username.setTextColor(activity.getResources().getColor(R.color.white));
            }

            String name;

            // Name falls back in order: username, then the phone-book name for the number, then
            // the raw number.
            if (contact.getUsername() != null) {
                name = contact.getUsername();
            } else {
                name = UtilsPhone.getContactName(contact.getPhone());

                if (name == null) {
                    name = contact.getPhone();
                }
            }

            // Gives the row and its letter avatar a fallback when no name could be found.
            if (name == null) {
                name = holder.adapter.activity.getString(R.string.contact_empty);
            }

            SpannableString spannableName = SpannableString.valueOf(name);
            if (searchText == null) {
                holder.username.setText(spannableName, TextView.BufferType.NORMAL);
            } else {
                // Matching ignores case, but the span goes on the original name. Example: name
                // "Alice" and search "li" give searchPos 1, so characters 1 to 3 turn colored and
                // bold.
                int searchPos = TextUtils.indexOf(name.toLowerCase(), searchText.toLowerCase());
                if (searchPos >= 0) {
                    spannableName.setSpan(new ForegroundColorSpan(AppHelper.getColor(activity, R.color.colorPrimary)), searchPos, searchPos + searchText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableName.setSpan(new StyleSpan(Typeface.BOLD), searchPos, searchPos + searchText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                holder.username.setText(spannableName, TextView.BufferType.SPANNABLE);
            }

            // A null status clears the text, so a recycled row does not keep the previous
            // contact's status.
            if (contact.getStatus() != null) {

                String status = UtilsString.formatStatus(contact.getStatus());

                holder.status.setText(status);

            } else {
                holder.status.setText(null);
            }

            final String image = contact.getImage();
            final int userId = contact.getId();

            // Color depends only on the name, so the same name always gets the same avatar color.
            int color = ColorGenerator.DEFAULT.getColor(name);

            // Letter avatar uses the upper-cased first character; "alice" gives "A".
            String firstCharacter = String.valueOf(name.toUpperCase().charAt(0));

            final TextDrawable drawable = TextDrawable.builder()
                    .build(firstCharacter, color);


            // Cache lookup runs in doInBackground off the main thread, and onPostExecute runs on
            // the main thread, where views may be touched.
            new AsyncTask<Void, String, Bitmap>() {
                protected Bitmap doInBackground(Void... params) {

                    return ImageLoader.loadCachedBitmap(cache, image, activity, userId, "ur", "rpr");
                }

                protected void onPostExecute(final Bitmap result) {
                    super.onPostExecute(result);
                    // A row rebound to another contact meanwhile keeps that contact's avatar.
                    if (holder.getAdapterPosition() != contacts.indexOf(contact)) {
                        return;
                    }

                    if (result != null) {

                        ImageLoader.displayBitmap(result, holder.userImage);

                    } else {
                        // Not cached: load the image from the server.
                        Glide.with(holder.adapter.activity.getApplicationContext()).load("https://app.example/image/rowImage/" + image).asBitmap()
                                .centerCrop().transform(new CropCircleTransformation(Glide.get(holder.adapter.activity.getApplicationContext()).getBitmapPool()))
                                .placeholder(drawable).error(drawable).override(90, 90).into(new BitmapImageViewTarget(holder.userImage) {
                            @Override
                            public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                                super.onResourceReady(resource, animation);
                                // Each target callback also sets the image view directly to the
                                // bitmap or drawable it receives.
                                holder.userImage.setImageBitmap(resource);
                            }

                            @Override
                            public final void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                holder.userImage.setImageDrawable(placeholder);
                            }

                            @Override
                            public final void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                holder.userImage.setImageDrawable(errorDrawable);
                            }
                        });
                    }
                }
            }.execute();


        } catch (Exception e) {
            new StringBuilder("Exception").append(e.getMessage());
            // Any failure while binding is logged, and the row keeps whatever it showed before.
            AppHelper.logError();
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the item id, so ids follow positions, not contacts.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * Row holder that also handles taps. It keeps its adapter so it can reach the activity,
     * contacts, group id and API service.
     */
    static final class ContactsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.userimage)
        ImageView userImage;

        @BindView(R.id.username)
        TextView username;

        @BindView(R.id.status)
        EmojiconTextView status;

        @BindView(R.id.selectIcon)
        LinearLayout selectIcon;

        final AddNewMembersToGroupAdapter adapter;

        ContactsViewHolder(AddNewMembersToGroupAdapter adapt, View view) {
            super(view);

            adapter = adapt;
            // Views must be bound before the calls below use status and username.
            ButterKnife.bind(this, view);

            // Marks the status view selected, the state a TextView's marquee scrolling depends on.
            status.setSelected(true);

            view.setOnClickListener(this);

            status.setTypeface(AppHelper.getTypeface(adapt.activity, "Futura"));
            username.setTypeface(AppHelper.getTypeface(adapt.activity, "Futura"));

        }

        @Override
        public void onClick(View v) {
            // Looks the contact up by the holder's current adapter position, so a row moved by
            // syncContacts still maps to the right contact.
            final ContactsModel contact = adapter.contacts.get(getAdapterPosition());

            // Despite its name, this holds the phone-book name for the number, or the raw number
            // if none is found.
            String phone = UtilsPhone.getContactName(contact.getPhone());

            if (phone == null) {
                phone = contact.getPhone();
            }

            new AlertDialog.Builder(adapter.activity)
                    .setMessage(adapter.activity.getString(R.string.contact_add_prefix) + phone + adapter.activity.getString(R.string.contact_add_suffix))
                    .setPositiveButton(adapter.activity.getString(R.string.action_add), (dialog, which) -> {


                        int userId = contact.getId();

                        // Builds the group API with createService and prepares the request to add
                        // this user to adapter.groupId.
                        Call<GroupResponse> call = adapter.apiService
                                .createService(APIGroups.class, "https://app.example/")
                                .addMembers(adapter.groupId,userId);


                        // Wait dialog is shown before the request is queued; every callback branch
                        // below hides it again.
                        AppHelper.showDialog(adapter.activity, adapter.activity.getString(R.string.waitPlease));
                        // Retrofit runs this callback on the main thread on Android, so the
                        // snackbars and finish can touch the UI.
                        call.enqueue(new Callback<GroupResponse>() {
                            @Override
                            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {

                                if (response.isSuccessful()) {
                                    AppHelper.hideDialog();
                                    // An HTTP success can still carry a failure flag in the body,
                                    // which is reported in red.
                                    if (response.body().isSuccess()) {

                                        AppHelper.showSnackbar(adapter.activity, adapter.activity.findViewById(R.id.parentLayout), response.body().getMessage(), R.color.green);

                                        // Two events are posted for subscribers: a plain
                                        // "createGroup" and an "addMember" that carries the group
                                        // id.
                                        EventBus.getDefault().post(new Pusher("createGroup"));
                                        EventBus.getDefault().post(new Pusher("addMember", adapter.groupId));
                                        adapter.activity.finish();


                                    } else {
                                        // failure
                                        AppHelper.showSnackbar(adapter.activity, adapter.activity.findViewById(R.id.parentLayout), response.body().getMessage(), R.color.red);
                                    }
                                } else {
                                    AppHelper.hideDialog();
                                    // A non-2xx reply shows the HTTP status message, since there
                                    // is no usable body.
                                    AppHelper.showSnackbar(adapter.activity, adapter.activity.findViewById(R.id.parentLayout), response.message(), R.color.red);

                                }
                            }

                            @Override
                            public void onFailure(Call<GroupResponse> call, Throwable t) {
                                AppHelper.hideDialog();
                                // A network or conversion failure shows a generic server error
                                // message instead of the exception text.
                                AppHelper.showSnackbar(adapter.activity, adapter.activity.findViewById(R.id.parentLayout), adapter.activity.getString(R.string.server_error), R.color.red);
                            }
                        });
                    })


                    .setNegativeButton(adapter.activity.getString(R.string.action_cancel), null)
                    .show();
        }
    }
}
