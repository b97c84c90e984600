/*
 * Covers the image vault: picking a device album and locking its photos into a secure album, then
 * working inside a secure album to share, unlock, delete and multi-select. A secure album is a
 * folder named with a cs_ prefix under the secure images path, and unlocking writes into a
 * matching folder under the unlocked path. Tests seed these folders directly, open the album
 * screen with the folder name as an extra, and check folder contents and the screen that opens
 * once an album is emptied.
 */
package com.gartefen.flashvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.functionality.image.activity.PNA_GalleryAlbumsActivity;
import com.gartefen.flashvault.functionality.image.activity.PNA_GalleryImagesActivity;
import com.gartefen.flashvault.functionality.image.activity.PNA_SecureAlbumActivity;
import com.gartefen.flashvault.functionality.image.activity.PNA_SecureImagesActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * Native graphics mode decodes real PNG pixels, which lets the full-size preview be checked for
 * its red colour.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageVaultTest extends AppTestSupport {

    /**
     * Device album Camera becomes secure album cs_Camera; these are its locked and unlocked
     * folders.
     */
    private static final String ALBUM = PNA_BaseActivity.PATH_SECURE_IMAGES + "cs_Camera";
    private static final String UNLOCKED = PNA_BaseActivity.PATH_UNLOCKED_IMAGES + "cs_Camera";

    /**
     * Writes a 32 by 24 PNG filled with pure red under the storage root, creating parent folders
     * first so the write has a place to go.
     */
    private static void writeRedImage(String path) throws Exception {
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, 0xFF0000);
            }
        }
        File file = new File(STORAGE, path);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    private static PNA_SecureImagesActivity openAlbum() {
        return launch(PNA_SecureImagesActivity.class, new Intent().putExtra("albumUri", "cs_Camera"));
    }

    @Test
    public void photosOfADeviceAlbumAreLockedIntoASecureAlbum() throws Exception {
        startApp();
        writeFile("DCIM/Camera/a.jpg", "a");
        writeFile("DCIM/Camera/b.jpg", "b");
        writeFile("Pictures/Trip/c.png", "c");
        PNA_SecureAlbumActivity secure = launch(PNA_SecureAlbumActivity.class);
        click(secure, R.id.iv_add_more);

        PNA_GalleryAlbumsActivity albums = follow(secure, PNA_GalleryAlbumsActivity.class);
        RecyclerView albumGrid = albums.findViewById(R.id.rv_album);
        // Albums are named after the folder holding the images and listed Camera then Trip;
        // clicking the first opens Camera's two photos.
        assertEquals(Arrays.asList("Camera", "Trip"), texts(albumGrid, R.id.tv_album_name));
        item(albumGrid, 0).performClick();

        PNA_GalleryImagesActivity photos = follow(albums, PNA_GalleryImagesActivity.class);
        RecyclerView grid = photos.findViewById(R.id.rv_gallery_exact);
        assertEquals(2, grid.getAdapter().getItemCount());
        // One tap starts selection, select all then covers both photos, and the lock moves both
        // into cs_Camera, leaving the device folder empty.
        item(grid, 0).findViewById(R.id.iv_image).performClick();
        click(photos, R.id.btn_select_all);
        click(photos, R.id.iv_lock);

        assertEquals(Arrays.asList("a.jpg", "b.jpg"), fileNames(ALBUM));
        assertEquals(Collections.emptyList(), fileNames(STORAGE + "/DCIM/Camera"));
        secure = follow(photos, PNA_SecureAlbumActivity.class);
        assertEquals(Arrays.asList("cs_Camera"), texts(secure.findViewById(R.id.rv_album), R.id.tv_album_name));
    }

    @Test
    public void onePhotoIsSharedUnlockedAndAnotherDeleted() throws Exception {
        writeRedImage(".secureVault/.images/cs_Camera/a.png");
        writeRedImage(".secureVault/.images/cs_Camera/b.png");
        PNA_SecureImagesActivity images = openAlbum();
        RecyclerView grid = images.findViewById(R.id.rv_secured);

        item(grid, 0).findViewById(R.id.iv_image).performClick();
        idle();
        click(images, R.id.btn_share);
        // The share goes through a chooser whose inner intent carries the stream Uri; it must
        // point into the secure folder through the app's own provider, with no copy left under
        // Pictures.
        Intent share = shadowOf(images).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.gartefen.flashvault", shared.getAuthority());
        assertTrue(shared.getPath().startsWith("/external_files/.secureVault/.images/cs_Camera/"));
        assertFalse("a copy was left in the public gallery", new File(STORAGE, "Pictures").exists());
        ImageView full = images.findViewById(R.id.iv_view_area);
        // The preview loads asynchronously, so the test waits until its bitmap shows the red pixel
        // written above.
        waitUntil(() -> full.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) full.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);

        click(images, R.id.btn_unlock);
        // Unlocking the shown photo moves one file out and leaves one row in the grid.
        assertEquals(1, fileNames(UNLOCKED).size());
        assertEquals(1, grid.getAdapter().getItemCount());

        item(grid, 0).findViewById(R.id.iv_image).performClick();
        idle();
        click(images, R.id.btn_delete);
        // Delete asks for confirmation; pressing yes removes the last photo and closes the dialog,
        // and with cs_Camera now empty its folder goes too and the album list opens.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.iv_yes).performClick();
        assertEquals("Deleted", lastToast());
        assertFalse(dialog.isShowing());
        assertFalse(new File(ALBUM).exists());
        follow(images, PNA_SecureAlbumActivity.class);
    }

    @Test
    public void selectedPhotosAreUnlockedTogetherAndTheEmptiedAlbumRemoved() throws Exception {
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            writeFile(".secureVault/.images/cs_Camera/" + name, name);
        }
        PNA_SecureImagesActivity images = openAlbum();
        RecyclerView grid = images.findViewById(R.id.rv_secured);

        // A long press on the middle photo starts selection; select all then marks all three for a
        // single unlock.
        item(grid, 1).findViewById(R.id.iv_image).performLongClick();
        click(images, R.id.btn_select_all);
        click(images, R.id.iv_unlock);

        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), fileNames(UNLOCKED));
        assertFalse(new File(ALBUM).exists());
        // Only the emptied album folder is removed; the secure images root stays.
        assertTrue(new File(PNA_BaseActivity.PATH_SECURE_IMAGES).isDirectory());
        follow(images, PNA_SecureAlbumActivity.class);
    }
}
