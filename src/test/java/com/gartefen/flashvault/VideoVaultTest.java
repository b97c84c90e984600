/*
 * Runs the video vault screens end to end under Robolectric, using helpers inherited from
 * AppTestSupport. The cases cover locking device videos into a secure album, and playing, sharing,
 * unlocking and deleting secured videos. They also check where the app lands when an album is left
 * or found empty. Each case first writes real files into storage, then drives views by id. It then
 * checks both the resulting folder contents and which activity is started next.
 */
package com.gartefen.flashvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.functionality.video.activity.PNA_GalleryVideoAlbumsActivity;
import com.gartefen.flashvault.functionality.video.activity.PNA_GalleryVideosActivity;
import com.gartefen.flashvault.functionality.video.activity.PNA_SecureVideosActivity;
import com.gartefen.flashvault.functionality.video.activity.PNA_SecureVideosAlbumActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

public class VideoVaultTest extends AppTestSupport {

    private static final String ALBUM = PNA_BaseActivity.PATH_SECURE_VIDEOS + "cs_Holiday";
    private static final String UNLOCKED = PNA_BaseActivity.PATH_UNLOCKED_VIDEOS + "cs_Holiday";

    /**
     * The extra holds only the folder name, the same cs_Holiday folder that secureVideos fills.
     */
    private static PNA_SecureVideosActivity openAlbum() {
        return launch(PNA_SecureVideosActivity.class, new Intent().putExtra("albumUri", "cs_Holiday"));
    }

    /**
     * Each file's content is its own name, so every file is non-empty and distinct.
     */
    private static void secureVideos(String... names) throws Exception {
        for (String name : names) {
            writeFile(".secureVault/.videos/cs_Holiday/" + name, name);
        }
    }

    @Test
    public void mp4VideosOfADeviceAlbumAreLockedIntoASecureAlbum() throws Exception {
        startApp();
        writeFile("Movies/Holiday/beach.mp4", "beach");
        writeFile("Movies/Holiday/hills.mp4", "hills");
        writeFile("Movies/Holiday/old.3gp", "old");
        PNA_SecureVideosAlbumActivity secure = launch(PNA_SecureVideosAlbumActivity.class);
        click(secure, R.id.iv_add_more);

        PNA_GalleryVideoAlbumsActivity albums = follow(secure, PNA_GalleryVideoAlbumsActivity.class);
        RecyclerView albumGrid = albums.findViewById(R.id.rv_album);
        assertEquals(Arrays.asList("Holiday"), texts(albumGrid, R.id.tv_album_name));
        item(albumGrid, 0).performClick();

        PNA_GalleryVideosActivity videos = follow(albums, PNA_GalleryVideosActivity.class);
        RecyclerView grid = videos.findViewById(R.id.rv_gallery_exact);
        assertEquals(2, grid.getAdapter().getItemCount());
        item(grid, 0).findViewById(R.id.iv_image).performClick();
        click(videos, R.id.btn_select_all);
        click(videos, R.id.iv_lock);

        // The files leave the device folder rather than being copied, because only old.3gp remains
        // there afterwards.
        assertEquals(Arrays.asList("beach.mp4", "hills.mp4"), fileNames(ALBUM));
        assertEquals(Arrays.asList("old.3gp"), fileNames(STORAGE + "/Movies/Holiday"));
        secure = follow(videos, PNA_SecureVideosAlbumActivity.class);
        assertEquals(Arrays.asList("cs_Holiday"), texts(secure.findViewById(R.id.rv_album), R.id.tv_album_name));
    }

    @Test
    public void oneVideoPlaysPausesIsSharedUnlockedAndAnotherDeleted() throws Exception {
        secureVideos("beach.mp4", "hills.mp4");
        PNA_SecureVideosActivity videos = openAlbum();
        RecyclerView grid = videos.findViewById(R.id.rv_secured);
        item(grid, 0).findViewById(R.id.iv_image).performClick();
        // Queued work is run after the tap so that the player controls are in place before they
        // are clicked.
        idle();

        VideoView player = videos.findViewById(R.id.video_view);
        click(videos, R.id.iv_play_pause);
        assertTrue(player.isPlaying());
        click(videos, R.id.iv_play_pause);
        assertFalse(player.isPlaying());

        // Registers a share target with an ACTION_SEND filter for video/mp4, so that the share
        // button has an activity to resolve to.
        ComponentName shareApp = new ComponentName("com.example.share", "com.example.share.Send");
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(shareApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/mp4");
        shadowOf(packageManager).addIntentFilterForActivity(shareApp, filter);
        click(videos, R.id.btn_share);
        // The started activity wraps the real send intent in EXTRA_INTENT, so the send intent is
        // read from there.
        Intent send = shadowOf(videos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video is shared as a content Uri under the app's package authority, not as a raw
        // file path.
        assertEquals("com.gartefen.flashvault", shared.getAuthority());
        assertTrue(shared.getPath().startsWith("/external_files/.secureVault/.videos/cs_Holiday/"));

        // Unlocking moves the shown video to the unlocked folder, and it drops out of the secured
        // grid.
        click(videos, R.id.btn_unlock);
        assertEquals(1, fileNames(UNLOCKED).size());
        assertEquals(1, grid.getAdapter().getItemCount());

        // The remaining video is opened and deleted after a yes in the confirm dialog. This leaves
        // the album empty, so its folder is removed and the album list is started.
        item(grid, 0).findViewById(R.id.iv_image).performClick();
        idle();
        click(videos, R.id.btn_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.iv_yes).performClick();
        assertEquals("Deleted", lastToast());
        assertFalse(dialog.isShowing());
        assertFalse(new File(ALBUM).exists());
        follow(videos, PNA_SecureVideosAlbumActivity.class);
    }

    @Test
    public void selectedVideosAreUnlockedTogetherAndTheEmptiedAlbumRemoved() throws Exception {
        secureVideos("a.mp4", "b.mp4", "c.mp4");
        PNA_SecureVideosActivity videos = openAlbum();
        RecyclerView grid = videos.findViewById(R.id.rv_secured);

        // A long press on the third video starts the selection, and select all then extends it to
        // all three.
        item(grid, 2).findViewById(R.id.iv_image).performLongClick();
        click(videos, R.id.btn_select_all);
        click(videos, R.id.iv_unlock);

        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), fileNames(UNLOCKED));
        assertFalse(new File(ALBUM).exists());
        follow(videos, PNA_SecureVideosAlbumActivity.class);
    }

    @Test
    public void leavingAVideoAlbumLandsOnTheSecureVideoAlbums() throws Exception {
        secureVideos("a.mp4");
        PNA_SecureVideosActivity videos = openAlbum();
        click(videos, R.id.iv_back);
        follow(videos, PNA_SecureVideosAlbumActivity.class);

        // Removing the only video and reopening the album sends the empty album straight back to
        // the album list.
        new File(ALBUM, "a.mp4").delete();
        PNA_SecureVideosActivity empty = openAlbum();
        follow(empty, PNA_SecureVideosAlbumActivity.class);
    }
}
