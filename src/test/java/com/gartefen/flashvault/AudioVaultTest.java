/*
 * Drives the audio vault end to end: three files are written under shared storage, the secure
 * screen opens the phone picker, both listed rows are checked and locked, and the secure list then
 * unlocks one of them. The picker is expected to list only the two audio files, so the image
 * written beside them never appears as a row.
 */
package com.gartefen.flashvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.gartefen.flashvault.activity.PNA_BaseActivity;
import com.gartefen.flashvault.functionality.audio.PNA_PhoneAudioActivity;
import com.gartefen.flashvault.functionality.audio.PNA_SecureAudioActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class AudioVaultTest extends AppTestSupport {

    @Test
    public void audioFoundOnThePhoneIsLockedListedAndUnlocked() throws Exception {
        startApp();
        writeFile("Music/song.mp3", "song");
        writeFile("Recordings/voice.wav", "voice");
        writeFile("Music/cover.jpg", "cover");
        PNA_SecureAudioActivity secure = launch(PNA_SecureAudioActivity.class);

        click(secure, R.id.iv_add_more);
        PNA_PhoneAudioActivity phone = follow(secure, PNA_PhoneAudioActivity.class);
        RecyclerView found = phone.findViewById(R.id.rv_linear_list);
        assertEquals(Arrays.asList("song.mp3", "voice.wav"), rowNames(found));
        checkRows(found, "song.mp3", "voice.wav");
        click(phone, R.id.iv_lock);

        secure = follow(phone, PNA_SecureAudioActivity.class);
        RecyclerView secured = secure.findViewById(R.id.rv_linear_list);
        assertEquals(Arrays.asList("song.mp3", "voice.wav"), rowNames(secured));
        // Only the second row is checked, so unlocking must move just that file to the unlocked
        // folder and drop its row, leaving the first one listed.
        checkRows(secured, "voice.wav");
        click(secure, R.id.iv_unlock);
        assertTrue(new File(PNA_BaseActivity.PATH_UNLOCKED_AUDIO, "voice.wav").exists());
        assertEquals(Arrays.asList("song.mp3"), rowNames(secured));
    }
}
