/*
 * Pre-fills the text field with the "username" extra and wires three buttons. Cancel finishes,
 * save validates the name and hands it to EditProfilePresenter, and the emoji button focuses the
 * field and shows the soft keyboard. The presenter is created in onCreate and released in
 * onDestroy.
 */
package com.elmerio.money.activities.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmerio.money.R;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.presenters.users.EditProfilePresenter;

/**
 * Edits my name (extra "username"): save sends it to the server through the presenter, which
 * stores it and closes; an empty name is refused; cancel closes.
 */
public class EditUsernameActivity extends AppCompatActivity {
    @BindView(R.id.close_status)
    TextView cancelStatusBtn;
    @BindView(R.id.save_status)
    TextView OkStatusBtn;
    @BindView(R.id.wrapper_status)
    EditText StatusWrapper;
    @BindView(R.id.emoji_picker)
    ImageView emoticonBtn;

    private EditProfilePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_username);
        ButterKnife.bind(this);
        presenter = new EditProfilePresenter(this);
        StatusWrapper.setText(getIntent().getStringExtra("username"));
        cancelStatusBtn.setOnClickListener(v -> finish());
        OkStatusBtn.setOnClickListener(v -> save());
        emoticonBtn.setOnClickListener(v -> {
            // Focus comes first so the keyboard opens for this field.
            StatusWrapper.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(StatusWrapper, 0);
        });
    }

    void save() {
        // Trimming makes a name of only spaces count as empty and strips outer blanks, so "  Ann "
        // is sent as "Ann".
        String name = StatusWrapper.getText().toString().trim();
        if (name.isEmpty()) {
            AppHelper.showMessage(this, getString(R.string.username_empty));
            return;
        }
        presenter.updateUsername(name, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the presenter is released last.
        presenter.onDestroy();
    }
}
