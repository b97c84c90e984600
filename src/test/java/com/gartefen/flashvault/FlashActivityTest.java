/*
 * Tests the torch start screen: its first launch creates the eight vault folders and shows a hint
 * overlay that a tap dismisses, and the torch button switches the camera torch on and off. Without
 * the flash feature a toast is shown instead; the second test then declares the feature and a
 * camera with id 0 so the torch can be driven.
 */
package com.gartefen.flashvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.view.View;

import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.activity.PNA_FlashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import java.io.File;

public class FlashActivityTest extends AppTestSupport {

    @Test
    public void startCreatesTheVaultFoldersAndShowsTheHintOnTheFirstLaunchOnly() {
        PNA_FlashActivity first = launch(PNA_FlashActivity.class);

        for (String path : new String[]{PNA_BaseActivity.PATH_SECURE_IMAGES, PNA_BaseActivity.PATH_SECURE_VIDEOS,
                PNA_BaseActivity.PATH_SECURE_AUDIO, PNA_BaseActivity.PATH_SECURE_DOCUMENTS,
                PNA_BaseActivity.PATH_UNLOCKED_IMAGES, PNA_BaseActivity.PATH_UNLOCKED_VIDEOS,
                PNA_BaseActivity.PATH_UNLOCKED_AUDIO, PNA_BaseActivity.PATH_UNLOCKED_DOCUMENTS}) {
            assertTrue(path, new File(path).isDirectory());
        }
        View pop = first.findViewById(R.id.pop);
        assertEquals(View.VISIBLE, pop.getVisibility());
        click(first, R.id.ll);
        assertEquals(View.GONE, pop.getVisibility());

        // A second launch must not show the hint again, so dismissing it has to outlast the first
        // activity.
        PNA_FlashActivity second = launch(PNA_FlashActivity.class);
        assertEquals(View.GONE, second.findViewById(R.id.pop).getVisibility());
    }

    @Test
    public void toggleSwitchesTheTorchAndADeviceWithoutFlashIsTold() {
        PNA_FlashActivity withoutFlash = launch(PNA_FlashActivity.class);
        // No flash feature or camera is registered yet, so launching alone is expected to raise
        // this toast.
        assertEquals("No tourch detected", lastToast());

        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ShadowCameraManager camera = shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE));
        camera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        PNA_FlashActivity flash = launch(PNA_FlashActivity.class);

        // Two clicks on the same button toggle: the first turns camera 0's torch on, the second
        // off.
        click(flash, R.id.tourch_star_stop);
        assertTrue(camera.getTorchMode("0"));
        click(flash, R.id.tourch_star_stop);
        assertFalse(camera.getTorchMode("0"));
    }
}
