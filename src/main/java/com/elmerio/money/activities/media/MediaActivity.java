package com.elmerio.money.activities.media;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.adapters.others.TabsMediaAdapter;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.models.messages.MessagesModel;

import java.io.File;
import java.util.List;

import io.realm.Realm;

/**
 * The files shared in one conversation (extra "conversationID", an int): its images and videos on
 * the media tab, its documents on the other.
 */
public class MediaActivity extends AppCompatActivity {

    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        realm = WhatsCloneApplication.getRealmInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        ButterKnife.bind(this);
        viewPager.setAdapter(new TabsMediaAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * The conversation's messages, oldest first; each tab keeps those with its kind of file.
     */
    public List<MessagesModel> getMessages() {
        return realm.where(MessagesModel.class).equalTo("conversationID", getIntent().getIntExtra("conversationID", 0)).findAllSorted("id");
    }

    /**
     * A message's file field holds "null" (or nothing) when the message has no such file.
     */
    public static boolean hasFile(String file) {
        return file != null && !file.equals("null");
    }

    /**
     * Hands a file of this device to the app the system picks for its type.
     */
    public void openFile(String name, String type) {
        File file = FilesManager.getLocalFile(this, name);
        if (!file.isFile()) {
            AppHelper.showMessage(this, getString(R.string.file_not_on_device));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", file), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppHelper.showMessage(this, getString(R.string.no_app_to_open));
        }
    }
}
