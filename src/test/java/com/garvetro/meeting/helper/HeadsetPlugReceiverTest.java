/*
 * Sends ACTION_HEADSET_PLUG intents straight to HeadsetPlugReceiver.onReceive and reads the music
 * stream volume from Robolectric's AudioManager. A state extra of 1 must set the volume to half
 * the maximum with integer division, so a maximum of 15 would give 7, and a state of 0 must set it
 * to zero. Plugging runs first, so the unplug check starts from a non-zero volume whenever the
 * maximum is at least 2.
 */
package com.garvetro.meeting.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadsetPlugReceiverTest {

    @Test
    public void plugSetsHalfVolumeAndUnplugMutes() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        HeadsetPlugReceiver receiver = new HeadsetPlugReceiver();

        receiver.onReceive(context, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        receiver.onReceive(context, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
