/*
 * Front screen that works as a torch and hides the vault entry behind a long press on the title
 * image. onCreate sizes the views, sets the toggle from isFlashlightOn, wires the torch toggle and
 * the long press, makes sure the vault and Unlocked folders exist, and then shows the help popup
 * if no earlier launch is recorded in preferences. The torch calls use the first camera id from
 * CameraManager, and they change isFlashlightOn only after the torch call has run. The long press
 * opens the fingerprint screen when KEY_FINGERPRINT is true, otherwise the passcode screen, and
 * finishes this one.
 */
package com.gartefen.flashvault.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.fingerprint.PNA_FingerprintActivity;
import com.gartefen.flashvault.passcode.PNA_PasscodeActivity;

import java.io.File;

public class PNA_FlashActivity extends PNA_BaseActivity implements View.OnClickListener {

    /**
     * Help popup, shown on the first launch and hidden by a tap on the ll container.
     */
    ImageView pop;
    boolean isCameraFlash;
    /**
     * Mirrors the torch state that this screen last set. It starts false, so the toggle begins
     * unchecked.
     */
    boolean isFlashlightOn = false;

    ImageView ivTitle;
    ToggleButton btnTorch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pna_activity_flash);
        btnTorch = findViewById(R.id.tourch_star_stop);
        ivTitle = findViewById(R.id.ttiel);
        LinearLayout ll = findViewById(R.id.ll);
        // pop is looked up a few lines later, but this listener only runs on a tap, after onCreate
        // has finished.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.setVisibility(View.GONE);
            }
        });
        pop = findViewById(R.id.pop);
        // Design sizes in the 1080x1920 frame, scaled to the screen by setLayoutOfView.
        setLayoutOfView(this, pop, 849, 402);
        setLayoutOfView(this, ivTitle, 310, 100);
        setLayoutOfView(this, btnTorch, 85, 191);

        // flash switch button
        isCameraFlash = getApplicationContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // Without a flash the toggle stays wired, and only a toast warns the user.
        if (!isCameraFlash) {
            Toast.makeText(PNA_FlashActivity.this, "No tourch detected", Toast.LENGTH_SHORT).show();
        } else {

            if (isFlashlightOn == true) {
                btnTorch.setChecked(true);
            } else {
                btnTorch.setChecked(false);
            }
        }

        ivTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SharedPreferences pref = getSharedPreferences(PNA_BaseActivity.SHARED_PREF_NAME, MODE_PRIVATE);
                // The default is false, so when no preference has been saved the passcode screen
                // opens.
                if (pref.getBoolean(PNA_BaseActivity.KEY_FINGERPRINT, false)) {
                    openActivity(getApplicationContext(), PNA_FingerprintActivity.class);
                } else {
                    openActivity(getApplicationContext(), PNA_PasscodeActivity.class);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        btnTorch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Decided from isFlashlightOn, not from the toggle's checked state.
                if (isFlashlightOn) {
                    setFlashlightOff();
                } else {
                    setFlashlightOn();
                }
            }
        });
        //create directory if not present
        createDirectoryIfNotPresent();

        //show dialog only on first launch
        showDialogOnFirstLaunch();

    }

    /**
     * Torch mode needs API 23. On API 21-22 a toast is shown, and below 21 nothing happens. When
     * camera access fails, isFlashlightOn stays unchanged.
     */
    private void setFlashlightOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                String[] cameraIdList = camManager.getCameraIdList();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    camManager.setTorchMode(cameraIdList[0], true);
                    isFlashlightOn = true;
                } else {
                    Toast.makeText(PNA_FlashActivity.this, "opreation not supported", Toast.LENGTH_SHORT).show();

                }

            } catch (CameraAccessException e) {
                Toast.makeText(PNA_FlashActivity.this, "Opreation not supported", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Mirror of setFlashlightOn, except that on API 21-22 it does nothing and shows no toast.
     */
    private void setFlashlightOff() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            String cameraId = null;
            try {
                cameraId = camManager.getCameraIdList()[0];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    camManager.setTorchMode(cameraId, false);
                    isFlashlightOn = false;

                }

            } catch (CameraAccessException e) {
                Toast.makeText(PNA_FlashActivity.this, "" + e, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests storage read/write and camera access, with request code 0, when either read-storage
     * or camera permission is missing. It returns true in every branch, whether or not a request
     * was made.
     */
    public boolean take_permissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);

                return true;
            } else {

                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @TargetApi(9)
    private void showDialogOnFirstLaunch() {
        // A missing key reads as false, which marks the first launch. Writing true means every
        // later start takes the branch that hides the popup.
        SharedPreferences sharedPref = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        boolean isAppLaunchedFirstTime = sharedPref.getBoolean(KEY_FIRST_LAUNCH, false);

        if (!isAppLaunchedFirstTime) {

            pop.setVisibility(View.VISIBLE);

            SharedPreferences.Editor editor = sharedPref.edit();

            editor.putBoolean(KEY_FIRST_LAUNCH, true);
            editor.apply();
            editor.commit();
        } else {
            pop.setVisibility(View.GONE);
        }
    }

    private void createDirectoryIfNotPresent() {
        // .secureVault is created here first, although the mkdirs calls in createSubDirectories
        // would also build it as a parent.
        File vaultFolder = new File(externalFile.getAbsolutePath(),
                ".secureVault");

        if (!vaultFolder.exists()) {
            try {
                vaultFolder.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //create unlock directories
        createUnlockDirectories("Unlocked Images");
        createUnlockDirectories("Unlocked Videos");
        createUnlockDirectories("Unlocked Audio");
        createUnlockDirectories("Unlocked Documents");

        //create all the subdirectories under secureVault folder
        createSubDirectories(".images");
        createSubDirectories(".videos");
        createSubDirectories(".audio");
        createSubDirectories(".documents");

    }

    private void createUnlockDirectories(String dirName) {
        File vaultFolder = new File(externalFile.getAbsolutePath(), dirName);
        if (!vaultFolder.exists()) {
            try {
                vaultFolder.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the path under .secureVault. For example, ".images" gives the folder named by
     * PATH_SECURE_IMAGES.
     */
    private void createSubDirectories(String dirName) {
        File vaultFolder = new File(externalFile.getAbsolutePath() + "/.secureVault", dirName);
        if (!vaultFolder.exists()) {
            try {
                vaultFolder.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
