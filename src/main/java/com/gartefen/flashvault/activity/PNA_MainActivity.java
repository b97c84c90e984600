/*
 * Home menu with a full-screen background and buttons for settings, the four vault sections, and
 * links to the store, sharing and the privacy policy. initialize scales every view from 1080x1920
 * design sizes and sends all clicks to onClick, which switches on the view id. The four section
 * buttons go through checkForPermissionAndOpenActivity, which opens the section only when both
 * storage permissions are held and otherwise asks for them. The answer arrives in
 * onRequestPermissionsResult, which only shows toasts. Opening settings or a section finishes this
 * screen.
 */
package com.gartefen.flashvault.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ShareCompat;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.functionality.audio.PNA_SecureAudioActivity;
import com.gartefen.flashvault.functionality.document.PNA_SecureDocumentsActivity;
import com.gartefen.flashvault.functionality.image.activity.PNA_SecureAlbumActivity;
import com.gartefen.flashvault.functionality.video.activity.PNA_SecureVideosAlbumActivity;


public class PNA_MainActivity extends PNA_BaseActivity implements View.OnClickListener {

    private ImageView ivMainBg;
    private ImageView ivMoreApp;
    private ImageView ivShareApp;
    private ImageView ivRateApp;
    private ImageView ivPrivacyPolicy;
    private Button btnSettings;
    private Button btnImages;
    private Button btnVideos;
    private Button btnAudio;
    private Button btnDocuments;

    // byte used for permission request code
    private static final byte PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window's features cannot be changed once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pna_activity_main);
        initialize();

    }

    // function to initialize view elements of the activity
    private void initialize() {
        ivMainBg = findViewById(R.id.iv_main_bg);

        btnSettings = findViewById(R.id.btn_settings);
        btnImages = findViewById(R.id.btn_images);
        btnVideos = findViewById(R.id.btn_videos);
        btnAudio = findViewById(R.id.btn_audio);
        btnDocuments = findViewById(R.id.btn_documents);
        ivShareApp = findViewById(R.id.iv_share_app);
        ivMoreApp = findViewById(R.id.iv_more_app);
        ivRateApp = findViewById(R.id.iv_rate_app);
        ivPrivacyPolicy = findViewById(R.id.iv_privacy);



        btnSettings.setOnClickListener(this);
        btnImages.setOnClickListener(this);
        btnVideos.setOnClickListener(this);
        btnAudio.setOnClickListener(this);
        btnDocuments.setOnClickListener(this);
        ivShareApp.setOnClickListener(this);
        ivMoreApp.setOnClickListener(this);
        ivRateApp.setOnClickListener(this);
        ivPrivacyPolicy.setOnClickListener(this);


        // The background is sized here rather than through setLayoutOfView. A screen 1080 wide
        // gets 1080x1920; any other screen gets its full width and its height minus 60, since
        // multiplying and dividing by the same number leaves each value unchanged. Example: a
        // 720x1280 screen gives 720x1220, with no centering rule added.
        int heightOfScreen = getResources().getDisplayMetrics().heightPixels;
        int widthOfScreen = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams layoutParams;
        if (widthOfScreen == 1080) {
            layoutParams = new RelativeLayout.LayoutParams(1080, 1920);
        } else {
            if (heightOfScreen > 1280) {
                heightOfScreen = heightOfScreen - 60;
                layoutParams = new RelativeLayout.LayoutParams((widthOfScreen * 1080) / 1080, (heightOfScreen * 1920) / 1920);
            } else {
                heightOfScreen = heightOfScreen - 60;
                layoutParams = new RelativeLayout.LayoutParams(
                        (widthOfScreen * 1080) / 1080, (heightOfScreen * 1920) / 1920 );
            }
        }

        ivMainBg.setLayoutParams(layoutParams);

        // Design sizes in the 1080x1920 frame; setLayoutOfView also centers each view in its own
        // parent.
        setLayoutOfView(this, btnSettings, 100, 100);
        setLayoutOfView(this, btnAudio, 265, 215);
        setLayoutOfView(this, btnDocuments, 265, 215);
        setLayoutOfView(this, btnImages, 265, 215);
        setLayoutOfView(this, btnVideos, 265, 215);
        setLayoutOfView(this, ivShareApp, 180, 206);
        setLayoutOfView(this, ivMoreApp, 180, 206);
        setLayoutOfView(this, ivRateApp, 180, 206);
        setLayoutOfView(this, ivPrivacyPolicy, 180, 206);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_settings:
                // Settings needs no storage permission, so it opens directly.
                openActivity(this, PNA_SettingsActivity.class);
                break;

            case R.id.btn_images:
                checkForPermissionAndOpenActivity(PNA_SecureAlbumActivity.class);
                break;

            case R.id.btn_videos:
                checkForPermissionAndOpenActivity(PNA_SecureVideosAlbumActivity.class);
                break;

            case R.id.btn_audio:
                checkForPermissionAndOpenActivity(PNA_SecureAudioActivity.class);
                break;

            case R.id.btn_documents:
                checkForPermissionAndOpenActivity(PNA_SecureDocumentsActivity.class);
                break;
            case R.id.iv_more_app:

                try {
                    // Opens the store app's publisher search. When no app handles the market:
                    // scheme, the same search opens as a web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Publisher")));
                }

                catch (android.content.ActivityNotFoundException anfe1) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                            ("http://play.google.com/store/apps/developer?id=Example Publisher")));
                }

                break;
            case R.id.iv_privacy:
                // Started without finish, so pressing Back on the policy page returns here.
                Intent i = new Intent(getApplicationContext(), PNA_PrivacyPolicy.class);
                startActivity(i);
                break;
            case R.id.iv_rate_app:

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // From API 21 the store opens as a separate document in its own task and is not
                // kept once the user leaves it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

                break;

            case R.id.iv_share_app:
                // Plain-text share through the system chooser, with a store link built from this
                // app's package name.
                ShareCompat.IntentBuilder.from(this)
                        .setType("text/plain")
                        .setChooserTitle("Share the app on ")
                        .setText("Secure your vulnerable data from thieves and always stay one step ahead of them. Vault for your device is here. Click on the download link below now... " + "http://play.google.com/store/apps/details?id=" + getPackageName())
                        .startChooser();
                break;
            default:
                break;
        }
    }

    // function to check for permission
    private void checkForPermissionAndOpenActivity(Class activity) {
        // Below API 23, permissions are granted at install time, so the section opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                // When a request is made, the section is not opened; the user has to tap the
                // button again after granting.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE);
            } else {
                openActivity(this, activity);
            }
        } else {
            openActivity(this, activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {

            // Shows one toast per permission in the request, so the read and write pair gives two
            // toasts. An empty result array, as from a cancelled request, shows none.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
