/*
 * Shows the host activity's image and video messages as a three-column grid of square thumbnails;
 * a tap asks the activity to open the full image or video. The list is taken once from
 * MediaActivity's messages when the view is created. Each cell loads through Picasso, preferring
 * the device's copy of the file and falling back to the server only for images. The two layout
 * views are bound in onCreateView and unbound in onDestroyView.
 */
package com.elmerio.money.fragments.media;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elmerio.money.R;
import com.elmerio.money.activities.media.MediaActivity;
import com.elmerio.money.helpers.Files.FilesManager;
import com.elmerio.money.models.messages.MessagesModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation's images and videos in a grid; a tap opens one.
 */
public class MediaFragment extends Fragment {

    @BindView(R.id.mediaList)
    RecyclerView mediaList;
    @BindView(R.id.emptyMedia)
    TextView emptyMedia;
    private Unbinder unbinder;

    public static MediaFragment newInstance(String type) {
        MediaFragment fragment = new MediaFragment();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        unbinder = ButterKnife.bind(this, view);
        MediaActivity activity = (MediaActivity) getActivity();
        List<MessagesModel> media = new ArrayList<>();
        for (MessagesModel message : activity.getMessages()) {
            // A message is kept when it has an image file or a video file.
            if (MediaActivity.hasFile(message.getImageFile()) || MediaActivity.hasFile(message.getVideoFile())) {
                media.add(message);
            }
        }
        // The cell side is one third of the screen width, e.g. 1080 px wide gives 360 px cells.
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        mediaList.setLayoutManager(new GridLayoutManager(activity, 3));
        mediaList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                // The height is fixed to the cell side and the grid span gives roughly the same
                // width, so cells come out square.
                imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundColor(Color.DKGRAY);
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                MessagesModel message = media.get(position);
                // When a message has both an image and a video, it is treated as an image.
                boolean image = MediaActivity.hasFile(message.getImageFile());
                // A video cell shows the video's thumbnail file, never the video itself.
                String file = image ? message.getImageFile() : message.getVideoThumbnailFile();
                ImageView imageView = (ImageView) holder.itemView;
                RequestCreator request = null;
                // The local copy comes from getLocalFile, a sent picture first and otherwise the
                // received file; without it an image loads from the server, and a video gets no
                // request, so its cell keeps only the dark gray background.
                if (MediaActivity.hasFile(file) && FilesManager.getLocalFile(activity, file).isFile()) {
                    request = Picasso.with(activity).load(FilesManager.getLocalFile(activity, file));
                } else if (image) {
                    // Not on this device: the server's copy, as the chat shows it.
                    request = Picasso.with(activity).load("https://media.chat.example/image/messageImage/" + file);
                }
                if (request != null) {
                    // Resizing to the cell side before center-cropping keeps each decoded bitmap
                    // as small as its cell.
                    request.resize(size, size).centerCrop().into(imageView);
                }
                // The tap opens the original file, not the thumbnail, with a wildcard type of its
                // kind.
                imageView.setOnClickListener(v -> activity.openFile(image ? message.getImageFile() : message.getVideoFile(), image ? "image/*" : "video/*"));
            }

            @Override
            public int getItemCount() {
                return media.size();
            }
        });
        emptyMedia.setText(R.string.no_media);
        // The empty text shows only when no message has an image or a video.
        emptyMedia.setVisibility(media.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the binding can be cleared only once per view.
        unbinder.unbind();
    }
}
