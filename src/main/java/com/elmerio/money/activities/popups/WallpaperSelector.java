/*
 * Both choices end with RESULT_OK so the caller can reload the wallpaper. Choosing the default
 * removes the cached image, and a gallery pick replaces it under the same key and tags. If copying
 * the picked image fails, an upload-problem message is shown and the screen stays open with no
 * result set.
 */
package com.elmerio.money.activities.popups;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.helpers.Files.cache.MemoryCache;
import com.elmerio.money.helpers.PreferenceManager;

import java.io.File;
import java.io.IOException;

/**
 * Chooses the chats' wallpaper: the default one, or a picture from the gallery, cached where the
 * chat screen reads it ("wallpaper" of the user, "ur"/"rwppr").
 */
public class WallpaperSelector extends AppCompatActivity {
    @BindView(R.id.defaultBtnText)
    TextView defaultBtnTxt;
    @BindView(R.id.galleryBtnText)
    TextView galleryBtnText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_selector);
        ButterKnife.bind(this);
    }

    void setDefaultBtn() {
        ImageLoader.deleteCachedBitmap("wallpaper", this, PreferenceManager.getCurrentUserId(this), "ur", "rwppr");
        setResult(RESULT_OK);
        finish();
    }

    void setGalleryBtn() {
        // Request code 1 is not checked in onActivityResult, which acts on any successful result.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here and leaves the current wallpaper untouched.
        if (resultCode != RESULT_OK) return;
        try {
            // The picked content URI is copied to a local file. That file is needed only until the
            // cache holds the image, so it is deleted right after.
            File file = FilesManager.copyToFile(this, data.getData(), "wallpaper");
            ImageLoader.cacheFile(new MemoryCache(), file, "wallpaper", this, PreferenceManager.getCurrentUserId(this), "ur", "rwppr");
            file.delete();
            setResult(RESULT_OK);
            finish();
        } catch (IOException e) {
            AppHelper.showMessage(this, getString(R.string.problem_upload_your_file));
        }
    }
}
