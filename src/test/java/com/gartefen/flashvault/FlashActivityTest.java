package com.gartefen.flashvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.activity.PNA_FlashActivity;

import org.junit.Test;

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

        PNA_FlashActivity second = launch(PNA_FlashActivity.class);
        assertEquals(View.GONE, second.findViewById(R.id.pop).getVisibility());
    }
}
