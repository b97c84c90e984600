/*
 * Plays one vault video full-screen in a loop and offers share, unlock, delete and play/pause on
 * it. The host passes the album name and file path as arguments, which onCreateView() reads and
 * onViewCreated() hands to the VideoView. Delete and unlock both take the file out of the vault,
 * remove this fragment from the host's fragment manager and report the old path to the
 * PNA_OnImageMoveTaskFinished listener. Back only removes the fragment and hides the host's
 * fragment_container.
 */
package com.gartefen.flashvault.functionality.video.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.listener.PNA_OnImageMoveTaskFinished;

import java.io.File;
import java.io.IOException;

public class PNA_LargeVideoFragment extends Fragment implements View.OnClickListener {

    private PNA_OnImageMoveTaskFinished onImageMoveTaskFinished;

    private LinearLayout toolbar;

    private ImageView ivBack;
    private ImageView ivViewArea;
    private VideoView videoView;

    private Button btnShare;
    private Button btnUnlock;
    private Button btnDelete;
    private ImageView ivPlayPause;

    private String albumName;
    private String filePath;

    /**
     * Must be called before unlock or delete can be pressed, because both call onImageMoved() on
     * this field without a null check.
     */
    public void setOnImageMoveTaskFinished(PNA_OnImageMoveTaskFinished onImageMoveTaskFinished) {
        this.onImageMoveTaskFinished = onImageMoveTaskFinished;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pna_fragment_exact, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        ivBack = view.findViewById(R.id.iv_back);
        ivViewArea = view.findViewById(R.id.iv_view_area);
        videoView = view.findViewById(R.id.video_view);
        btnShare = view.findViewById(R.id.btn_share);
        btnUnlock = view.findViewById(R.id.btn_unlock);
        btnDelete = view.findViewById(R.id.btn_delete);
        ivPlayPause = view.findViewById(R.id.iv_play_pause);

        ivBack.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnUnlock.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        // The inflated layout also holds an image area, which is hidden here so only the VideoView
        // shows the file.
        ivViewArea.setVisibility(View.GONE);

        ivPlayPause.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);

        // onViewCreated() parses filePath without a check, so hosts must always pass KEY_FILE_PATH
        // in the arguments.
        if (getArguments() != null) {
            albumName = getArguments().getString(PNA_BaseActivity.KEY_ALBUM_NAME);
            filePath = getArguments().getString(PNA_BaseActivity.KEY_FILE_PATH);
        }

        if (getContext() != null) {
            PNA_BaseActivity.setLayoutOfView(getContext(), ivBack, 90, 90);
            PNA_BaseActivity.setLayoutOfView(getContext(), btnShare, 90, 90);
            PNA_BaseActivity.setLayoutOfView(getContext(), btnUnlock, 90, 90);
            PNA_BaseActivity.setLayoutOfView(getContext(), btnDelete, 90, 90);
            PNA_BaseActivity.setLayoutOfView(getContext(), ivPlayPause, 91, 90);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Uri videoUri = Uri.parse(filePath);
        videoView.setVideoURI(videoUri);

        // Playback starts only once the player is prepared. Looping makes the video restart at its
        // end, so isPlaying() stays true until the user pauses.
        videoView.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setLooping(true);
            videoView.start();
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                // Built from a custom layout with a transparent window background, so only the
                // layout's own images show. Its buttons are looked up and sized after show().
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View alertView = LayoutInflater.from(getContext()).inflate(R.layout.pna_dialog_confirmation_delete, null);
                builder.setView(alertView);
                AlertDialog dialog = builder.create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                dialog.show();

                final ImageView ivPopup = alertView.findViewById(R.id.iv_popup);
                final ImageView ivYes = alertView.findViewById(R.id.iv_yes);
                final ImageView ivNo = alertView.findViewById(R.id.iv_no);

                PNA_BaseActivity.setLayoutOfView(getContext(), ivPopup, 850, 550);
                PNA_BaseActivity.setLayoutOfView(getContext(), ivYes, 250, 110);
                PNA_BaseActivity.setLayoutOfView(getContext(), ivNo, 250, 110);

                // Inside the lambda, this still refers to the fragment, so remove(this) takes the
                // player off the host. The listener receives the path of the file just deleted.
                ivYes.setOnClickListener(view1 -> {
                    dialog.dismiss();
                    // File.delete() returns false rather than throwing. In that case only a toast
                    // is shown and the fragment stays open.
                    if (new File(filePath).delete()) {
                        Toast.makeText(getContext(), "Deleted", Toast.LENGTH_SHORT).show();
                        // Like unlock: the player closes and the host drops the file from its grid.
                        if (getActivity() != null) {
                            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                            onImageMoveTaskFinished.onImageMoved(filePath);
                        }
                    } else {
                        Toast.makeText(getContext(), "File cannot be deleted", Toast.LENGTH_SHORT).show();
                    }
                });

                ivNo.setOnClickListener(view1 -> dialog.dismiss());
                break;

            case R.id.btn_share:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    File file = new File(filePath);
                    Uri uri = FileProvider.getUriForFile(getContext(), "com.gartefen.flashvault", file);
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The chooser opens only if some app can receive a video/mp4 share.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(Intent.createChooser(intent, "Select an application"));
                    }
                } else {
                    if (getActivity() != null) {
                        Uri videoUri = Uri.fromFile(new File(filePath));
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("*/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        startActivity(Intent.createChooser(shareIntent, "Select an application"));
                    }
                }
                break;

            case R.id.btn_unlock:
                File file = new File(filePath);
                // The target is a folder named after the album under PATH_UNLOCKED_VIDEOS.
                // mkdirs() creates it and any missing parents, and returns false when it already
                // exists; that result is ignored here.
                File dest = new File(PNA_BaseActivity.PATH_UNLOCKED_VIDEOS, albumName);
                dest.mkdirs();

                try {
                    // If the move throws, the fragment stays open and only a toast appears. On
                    // success, filePath still holds the old vault path, and that is what the
                    // listener receives.
                    PNA_BaseActivity.moveFile(file, dest);

                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                        onImageMoveTaskFinished.onImageMoved(filePath);
                    }

                } catch (IOException e) {
                    Toast.makeText(getActivity(), "File cannot be unlocked", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;

            case R.id.iv_back:
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                    // The host activity's container is hidden here because removing the fragment
                    // does not hide it.
                    getActivity().findViewById(R.id.fragment_container).setVisibility(View.GONE);
                }
                break;

            case R.id.iv_play_pause:
                // The icon shows the action the next tap will take: play while paused, pause while
                // playing.
                if (videoView.isPlaying()) {
                    ivPlayPause.setBackgroundResource(R.drawable.ic_play);
                    videoView.pause();
                } else {
                    ivPlayPause.setBackgroundResource(R.drawable.ic_pause);
                    videoView.start();
                }
                break;

        }
    }
}
