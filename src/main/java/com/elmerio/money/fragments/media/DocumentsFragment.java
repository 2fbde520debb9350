/*
 * Lists the documents of the host activity's messages as plain text rows, each showing a file
 * name; a tap hands the file and a MIME type to the activity to open. The list is built once, in
 * onCreateView, from the messages MediaActivity holds at that moment. The layout's two views are
 * bound there and unbound in onDestroyView, and the empty-state text is shown only when no message
 * carries a document.
 */
package com.elmerio.money.fragments.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elmerio.money.R;
import com.elmerio.money.activities.media.MediaActivity;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.models.messages.MessagesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation's documents in a list; a tap opens one with the app the system picks.
 */
public class DocumentsFragment extends Fragment {

    @BindView(R.id.mediaList)
    RecyclerView mediaList;
    @BindView(R.id.emptyMedia)
    TextView emptyMedia;
    private Unbinder unbinder;

    public static DocumentsFragment newInstance(String type) {
        DocumentsFragment fragment = new DocumentsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The host must be a MediaActivity; any other activity makes this cast throw
        // ClassCastException.
        MediaActivity activity = (MediaActivity) getActivity();
        List<String> documents = new ArrayList<>();
        // A message counts only when MediaActivity.hasFile accepts its document path, so messages
        // without a document are skipped; messages added later appear only when the view is
        // created again.
        for (MessagesModel message : activity.getMessages()) {
            if (MediaActivity.hasFile(message.getDocumentFile())) {
                documents.add(message.getDocumentFile());
            }
        }
        // Converts 16dp to pixels for the row padding, e.g. a density of 2.0 gives 32 px on each
        // side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mediaList.setLayoutManager(new LinearLayoutManager(activity));
        mediaList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Rows are plain TextViews built in code, full width and as tall as their text, so
                // no row layout resource is involved.
                TextView textView = new TextView(parent.getContext());
                textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setPadding(padding, padding, padding, padding);
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                String document = documents.get(position);
                ((TextView) holder.itemView).setText(FilesManager.getFileName(document));
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(document));
                holder.itemView.setOnClickListener(v -> activity.openFile(document, type != null ? type : "*/*"));
            }

            @Override
            public int getItemCount() {
                return documents.size();
            }
        });
        emptyMedia.setText(R.string.no_documents);
        // The list and the empty text share the layout; the text is hidden as soon as one document
        // exists.
        emptyMedia.setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so they are not used after the view is gone; onCreateView must
        // have run first, or unbinder is null.
        unbinder.unbind();
    }
}
