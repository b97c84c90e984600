/*
 * Shared base for the app's screens: it holds the preference keys and storage paths that
 * subclasses read, plus static helpers for moving files, hashing secrets, deleting folder trees,
 * rescanning media, scaling views and switching screens. Every path is fixed when the class loads,
 * from the external storage root: each media kind has a hidden folder under .secureVault and a
 * visible "Unlocked" folder. A secret is stored through hashSecret and checked through
 * matchesSecret, and both go through derive, so the same salt and parameters rebuild the stored
 * hash. openActivity and openLauncherActivity both finish the current screen after starting the
 * next one.
 */
package com.gartefen.flashvault.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PNA_BaseActivity extends AppCompatActivity {

    /**
     * Keys into the SHARED_PREF_NAME preference file, read and written by subclasses.
     */
    protected static final String KEY_FINGERPRINT = "isFingerPrintEnabled";
    protected static final String KEY_CHANGE_PASSWORD = "changePassword";
    protected static final String KEY_FIRST_LAUNCH = "appLaunchedFirstTime";
    public static final String KEY_ALBUM_NAME = "albumUri";
    public static final String KEY_FILE_PATH = "filePath";
    protected static final String KEY_SAVED_PASSCODE = "savedPasscode";
    protected static final String KEY_ENTERED_PASSCODE = "enteredPasscode";
    protected static final String KEY_SELECTED_QUESTION = "selectedQuestion";
    protected static final String KEY_SELECTED_ANSWER = "selectedAnswer";
    protected static final String SHARED_PREF_NAME = "secureVaultPref";

    /**
     * Resolved once when the class loads; every PATH_ constant below is built from it and ends in
     * a slash, so a file name can be appended directly.
     */
    public static final File externalFile = Environment.getExternalStorageDirectory();
    public static final String PATH_SECURE_IMAGES = externalFile.getAbsolutePath() + "/.secureVault/.images/";
    public static final String PATH_UNLOCKED_IMAGES = externalFile.getAbsolutePath() + "/Unlocked Images/";
    public static final String PATH_SECURE_VIDEOS = externalFile.getAbsolutePath() + "/.secureVault/.videos/";
    public static final String PATH_UNLOCKED_VIDEOS = externalFile.getAbsolutePath() + "/Unlocked Videos/";
    public static final String PATH_SECURE_AUDIO = externalFile.getAbsolutePath() + "/.secureVault/.audio/";
    public static final String PATH_UNLOCKED_AUDIO = externalFile.getAbsolutePath() + "/Unlocked Audio/";
    public static final String PATH_SECURE_DOCUMENTS = externalFile.getAbsolutePath() + "/.secureVault/.documents/";
    public static final String PATH_UNLOCKED_DOCUMENTS = externalFile.getAbsolutePath() + "/Unlocked Documents/";

    public static final byte SELECTION_SECURE = 1;
    public static final byte SELECTION_UNSECURE = 2;

    public PNA_BaseActivity() {
    }

    /**
     * Moves by copying and then deleting rather than renaming, and keeps the source's name inside
     * destFileDir.
     */
    public static void moveFile(File sourceFile, File destFileDir) throws IOException {
        File destFile = new File(destFileDir, sourceFile.getName());
        //a file of the same name there (or the source itself) would be overwritten and lost
        if (destFile.exists()) {
            throw new IOException(destFile + " already exists");
        }

        //get the source channel first, so a missing source leaves no empty destination file;
        //both streams are closed even when the copy throws
        try (FileInputStream fis = new FileInputStream(sourceFile);
             FileOutputStream fos = new FileOutputStream(destFile)) {
            FileChannel sourceChannel = fis.getChannel();
            FileChannel outChannel = fos.getChannel();

            //copy data from source to destination; transferTo may copy less than asked
            long size = sourceChannel.size();
            for (long copied = 0; copied < size; ) {
                copied += sourceChannel.transferTo(copied, size - copied, outChannel);
            }
        }

        //now delete secured file, once the whole copy is written and closed
        sourceFile.delete();
    }

    /**
     * A passcode or recovery answer is kept as "salt:hash" (PBKDF2, Base64), never as typed.
     */
    protected static String hashSecret(String secret) {
        // A fresh 16-byte random salt on each call, so hashing the same passcode twice gives
        // different strings. The salt is stored in front of the colon so that matchesSecret can
        // rebuild the hash.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + derive(secret, salt);
    }

    /**
     * Splits the stored value at its first colon, decodes the Base64 salt before it, derives a
     * hash from the candidate with that salt and compares the result with the text after the
     * colon. A null stored value, or one with no colon, returns false.
     */
    protected static boolean matchesSecret(String savedHash, String secret) {
        int separator = savedHash == null ? -1 : savedHash.indexOf(':');
        if (separator < 0) {
            return false;
        }
        String hash = derive(secret, Base64.decode(savedHash.substring(0, separator), Base64.NO_WRAP));
        return MessageDigest.isEqual(hash.getBytes(), savedHash.substring(separator + 1).getBytes());
    }

    /**
     * PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key, returned as Base64 with no line
     * breaks. Both hashSecret and matchesSecret rely on these parameters staying identical. A
     * missing algorithm surfaces as an unchecked IllegalStateException.
     */
    private static String derive(String secret, byte[] salt) {
        try {
            PBEKeySpec keySpec = new PBEKeySpec(secret.toCharArray(), salt, 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first: every child, and each child's own children, is deleted before dir itself,
     * because File.delete fails on a non-empty directory. It stops and returns false at the first
     * failed deletion and leaves the remaining entries in place. A plain file skips the loop and
     * is simply deleted.
     */
    protected static boolean deleteSelectedFiles(File dir) {

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteSelectedFiles(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Asks the media scanner to index the given path, so gallery apps show files that were added
     * or removed; the completion callback does nothing.
     */
    protected static void refreshGallery(Context context, File fileToScan) {
        //refresh the gallery view
        MediaScannerConnection.scanFile(context,
                new String[]{fileToScan.toString()}, null,
                (path, uri) -> {
                    //nothing needs to be done in here
                });
    }

    /**
     * Scales a size designed for a 1080x1920 screen to this screen and centers the view in a
     * RelativeLayout parent. A screen exactly 1080 wide uses the sizes as given. Otherwise the
     * width scales by screenWidth/1080 and the height by (screenHeight-60)/1920, using integer
     * division. Example: on a 720x1280 screen, 849x402 becomes 720*849/1080 = 566 by 1220*402/1920
     * = 255.
     */
    public static void setLayoutOfView(@NonNull Context context, @NonNull View view, int width, int height) {

        RelativeLayout.LayoutParams layoutParams;

        int heightOfScreen = context.getResources().getDisplayMetrics().heightPixels;
        int widthOfScreen = context.getResources().getDisplayMetrics().widthPixels;

        if (widthOfScreen == 1080) {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        } else {
            if (heightOfScreen > 1280) {
                heightOfScreen = heightOfScreen - 60;
                layoutParams = new RelativeLayout.LayoutParams((widthOfScreen * width) / 1080, (heightOfScreen * height) / 1920);
            } else {
                heightOfScreen = heightOfScreen - 60;
                layoutParams = new RelativeLayout.LayoutParams((widthOfScreen * width) / 1080, (heightOfScreen * height) / 1920);
            }
        }

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
    }

    // function open launcher activity
    protected void openLauncherActivity() {
        Intent intent = new Intent(PNA_BaseActivity.this, PNA_FlashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    // function to open new activity
    protected void openActivity(Context context, Class activity) {
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
