/*
 * Shows one image full size, with back, share, unlock and delete actions. The album name and file
 * path come from the fragment arguments read in onCreateView, and onViewCreated loads the file
 * with Glide. Unlock moves the file into PATH_UNLOCKED_IMAGES under the album name, and delete
 * removes it after a confirmation dialog. After either succeeds, the fragment removes itself and
 * passes the path to the listener so the host can drop the entry from its grid.
 */
package com.gartefen.flashvault.functionality.image.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartefen.flashvault.R;
import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.listener.PNA_OnImageMoveTaskFinished;

import java.io.File;
import java.io.IOException;

public class PNA_LargeImageFragment extends Fragment implements View.OnClickListener {
    private ImageView ivViewArea;
    private ImageView ivBack;
    /**
     * Both stay null when no arguments were set, and every action here depends on filePath.
     */
    private String filePath;
    private String albumName;
    private Button btnShare;
    private Button btnUnlock;
    private Button btnDelete;
    private LinearLayout toolbar;
    private PNA_OnImageMoveTaskFinished onImageMoveTaskFinished;

    /**
     * Must be set before unlock or delete is pressed, because onClick calls the listener
     * without a null check.
     */
    public void setOnImageMoveTaskFinished(PNA_OnImageMoveTaskFinished onImageMoveTaskFinished) {
        this.onImageMoveTaskFinished = onImageMoveTaskFinished;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.pna_fragment_exact, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        ivBack = view.findViewById(R.id.iv_back);
        ivViewArea = view.findViewById(R.id.iv_view_area);
        btnShare = view.findViewById(R.id.btn_share);
        btnUnlock = view.findViewById(R.id.btn_unlock);
        btnDelete = view.findViewById(R.id.btn_delete);
        ivBack.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnUnlock.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // The arguments are read each time a view is created, so a host can reuse one instance
        // with new arguments before adding it again.
        if (getArguments() != null) {
            albumName = getArguments().getString(PNA_BaseActivity.KEY_ALBUM_NAME);
            filePath = getArguments().getString(PNA_BaseActivity.KEY_FILE_PATH);
        }
        if (getContext() != null) {
            PNA_BaseActivity.setLayoutOfView(getContext(), ivBack, 90, 90);
            PNA_BaseActivity.setLayoutOfView(getContext(), btnShare, 90, 90);
            PNA_BaseActivity.setLayoutOfView(getContext(), btnUnlock, 90, 90);
            PNA_BaseActivity.setLayoutOfView(getContext(), btnDelete, 90, 90);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // DiskCacheStrategy.NONE keeps Glide from writing this image to its disk cache. The
        // placeholder shows until decoding finishes, and fitCenter scales the image to fit inside
        // the view.
        Glide.with(this).load(filePath).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.ic_launcher_background).into(ivViewArea);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                    // Hides the activity's container once this fragment is removed.
                    getActivity().findViewById(R.id.fragment_container).setVisibility(View.GONE);
                }
                break;
            case R.id.btn_share:
                if (getActivity() != null) {
                    // Shares the file on disk through the FileProvider, so no copy is left in the
                    // public gallery; the chosen app may only read this one content URI.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority string must match a FileProvider declared in the manifest.
                    // getUriForFile throws IllegalArgumentException for a file outside that
                    // provider's configured paths.
                    Uri uri = FileProvider.getUriForFile(getActivity(), "com.gartefen.flashvault", new File(filePath));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The chooser asks every time, even when the user has a default app for
                    // sending images.
                    startActivity(Intent.createChooser(intent, "Select an application"));
                }
                break;
            case R.id.btn_unlock:
                File oldFile = new File(filePath);
                // This is the same destination the host activity uses for bulk unlock, so single
                // and bulk unlocks land in one folder per album.
                File newFile = new File(PNA_BaseActivity.PATH_UNLOCKED_IMAGES, albumName);
                newFile.mkdirs();
                try {
                    // The fragment is removed and the host notified only after the move returns
                    // without an exception. If the fragment is detached, neither happens.
                    PNA_BaseActivity.moveFile(oldFile, newFile);
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                        onImageMoveTaskFinished.onImageMoved(filePath);
                    }
                } catch (IOException e) {
                    Toast.makeText(getActivity(), "File cannot be unlocked", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case R.id.btn_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The layout is inflated with a null root because the dialog supplies its own
                // window through setView.
                View dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.pna_dialog_confirmation_delete, null);
                builder.setView(dialogLayout);
                AlertDialog dialog = builder.create();
                // The transparent window background makes the inflated layout the dialog's only
                // visible frame.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                dialog.show();
                ImageView ivPopup = dialogLayout.findViewById(R.id.iv_popup);
                ImageView ivYes = dialogLayout.findViewById(R.id.iv_yes);
                ImageView ivNo = dialogLayout.findViewById(R.id.iv_no);
                PNA_BaseActivity.setLayoutOfView(getContext(), ivPopup, 850, 550);
                PNA_BaseActivity.setLayoutOfView(getContext(), ivYes, 250, 110);
                PNA_BaseActivity.setLayoutOfView(getContext(), ivNo, 250, 110);

                // Yes deletes the file permanently rather than moving it, and closes the dialog
                // first.
                ivYes.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    File file = new File(filePath);
                    // File.delete reports failure as false rather than throwing, so the fragment
                    // stays open on that path.
                    if (file.delete()) {
                        Toast.makeText(getContext(), "Deleted", Toast.LENGTH_SHORT).show();
                        // Like unlock: the view closes and the host drops the file from its grid.
                        if (getActivity() != null) {
                            // Inside the lambda, this still refers to the fragment, so the
                            // fragment removes itself as it does after unlock.
                            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                            onImageMoveTaskFinished.onImageMoved(filePath);
                        }
                    } else {
                        Toast.makeText(getContext(), "File cannot be deleted", Toast.LENGTH_SHORT).show();
                    }
                });

                // No only closes the dialog; the file and the fragment are left as they were.
                ivNo.setOnClickListener(v1 -> dialog.dismiss());
                break;
        }
    }
}
