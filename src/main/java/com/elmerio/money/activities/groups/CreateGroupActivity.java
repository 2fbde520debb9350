package com.elmerio.money.activities.groups;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elmerio.money.R;
import com.elmerio.money.api.APIService;
import com.elmerio.money.api.apiServices.GroupsService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.UtilsPhone;
import com.elmerio.money.helpers.UtilsString;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.ui.ColorGenerator;
import com.elmerio.money.ui.TextDrawable;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A new group: a subject, an optional picture (gallery or camera) and the contacts of the store to
 * add. Done creates it on the server, then syncs the groups, which stores it with its conversation.
 */
public class CreateGroupActivity extends AppCompatActivity {
    @BindView(R.id.subject)
    EmojiconEditText subjectWrapper;
    @BindView(R.id.EmoticonBtn)
    ImageView EmoticonButton;
    @BindView(R.id.group_image)
    ImageView groupImage;
    @BindView(R.id.add_group_image_camera)
    ImageView addImageGroup;
    @BindView(R.id.done_btn)
    FloatingActionButton doneBtn;
    @BindView(R.id.contacts)
    RecyclerView ContactsList;
    @BindView(R.id.participant_counter)
    TextView participantCounter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.create_group_layout)
    LinearLayout mView;

    final List<ContactsModel> contacts = new ArrayList<>();
    final Set<Integer> selectedIds = new LinkedHashSet<>();
    String imagePath;
    private boolean cameraAsked;
    private Realm realm;
    private GroupsService groupsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        ButterKnife.bind(this);
        realm = WhatsCloneApplication.getRealmInstance();
        groupsService = new GroupsService(realm, this, APIService.getInstance(this));
        contacts.addAll(realm.where(ContactsModel.class).findAll());
        ContactsList.setLayoutManager(new LinearLayoutManager(this));
        ContactsList.setAdapter(new ContactsPicker());
        updateCounter();
        addImageGroup.setOnClickListener(v -> pickImage());
        EmoticonButton.setOnClickListener(v -> showKeyboard(subjectWrapper));
        doneBtn.setOnClickListener(v -> createGroup());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /** Emoji are typed on the keyboard, into the emoji field. */
    static void showKeyboard(View field) {
        field.requestFocus();
        ((InputMethodManager) field.getContext().getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(field, 0);
    }

    void updateCounter() {
        participantCounter.setText(getString(R.string.participant_counter, selectedIds.size(), contacts.size()));
    }

    /** The gallery, and the camera once its permission is granted. */
    void pickImage() {
        boolean camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!camera && !cameraAsked) {
            cameraAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 6);
            return;
        }
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), getString(R.string.select_picture));
        if (camera) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(chooser, 5);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pickImage();
    }

    /** A picked picture (a Uri) or a photo (the camera's bitmap) is kept as the group's picture file. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 5 || resultCode != RESULT_OK || data == null) return;
        File file = new File(getCacheDir(), "group_image.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap;
            if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } else {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            imagePath = file.getPath();
            groupImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            AppHelper.logException();
        }
    }

    void createGroup() {
        String subject = subjectWrapper.getText().toString().trim();
        if (subject.isEmpty()) {
            AppHelper.showMessage(this, getString(R.string.subject_empty));
            return;
        }
        if (selectedIds.isEmpty()) {
            AppHelper.showMessage(this, getString(R.string.participants_empty));
            return;
        }
        MediaType text = MediaType.parse("text/plain");
        RequestBody image = imagePath == null ? null : RequestBody.create(MediaType.parse("image/*"), new File(imagePath));
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        AppHelper.showDialog(this, getString(R.string.waitPlease));
        // group type 0: a plain group
        groupsService.createGroup(0, RequestBody.create(text, subject), image, RequestBody.create(text, date), TextUtils.join(",", selectedIds))
                .subscribe(response -> {
                    if (!response.isSuccess()) {
                        AppHelper.hideDialog();
                        AppHelper.showMessage(this, response.getMessage());
                        return;
                    }
                    groupsService.getGroups().subscribe(groups -> {
                        AppHelper.hideDialog();
                        AppHelper.showMessage(this, response.getMessage());
                        finish();
                    }, this::onServerError);
                }, this::onServerError);
    }

    void onServerError(Throwable error) {
        AppHelper.hideDialog();
        AppHelper.showMessage(this, getString(R.string.server_error));
    }

    /** The contacts, each picked or not by a tap. */
    class ContactsPicker extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.userlist_row, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ContactsModel contact = contacts.get(position);
            View row = holder.itemView;
            String name = contact.getUsername() != null ? contact.getUsername() : UtilsPhone.getContactName(contact.getPhone());
            if (name == null) name = contact.getPhone();
            ((TextView) row.findViewById(R.id.username)).setText(name);
            ((TextView) row.findViewById(R.id.status)).setText(contact.getStatus() == null ? null : UtilsString.formatStatus(contact.getStatus()));
            TextDrawable avatar = TextDrawable.builder().build(name.substring(0, 1).toUpperCase(), ColorGenerator.DEFAULT.getColor(name));
            ImageView image = row.findViewById(R.id.userimage);
            image.setImageDrawable(avatar);
            if (contact.getImage() != null) {
                Glide.with(CreateGroupActivity.this).load("https://app.example/image/rowImage/" + contact.getImage()).asBitmap().centerCrop()
                        .transform(new CropCircleTransformation(Glide.get(CreateGroupActivity.this).getBitmapPool())).placeholder(avatar).error(avatar).into(image);
            }
            row.findViewById(R.id.selectIcon).setVisibility(selectedIds.contains(contact.getId()) ? View.VISIBLE : View.GONE);
            row.setOnClickListener(v -> {
                if (!selectedIds.remove(contact.getId())) selectedIds.add(contact.getId());
                notifyItemChanged(holder.getAdapterPosition());
                updateCounter();
            });
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }
}
