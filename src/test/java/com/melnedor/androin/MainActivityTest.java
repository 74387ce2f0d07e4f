/*
 * Robolectric tests that launch MainActivity and check its info text, tablet line, mascot picture
 * and tap, the stereo tone each button produces, vibration, and teardown of its audio thread and
 * track. The custom AudioTrack shadow copies every short[] write into static state that all tests
 * share. bufferAfterClicking reads that state to get a buffer made after a click. Each test stores
 * its controller in the field so closeActivity can destroy whatever is still open.
 */
package com.melnedor.androin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowShortWrites.class)
public class MainActivityTest {
    /** Robolectric's ShadowAudioTrack does not see short writes; this keeps the latest buffer. */
    @Implements(AudioTrack.class)
    public static class ShadowShortWrites extends ShadowAudioTrack {
        /**
         * Static and never reset, so it keeps counting across tests; callers compare against a
         * snapshot, not an absolute value.
         */
        static final AtomicInteger writes = new AtomicInteger();
        /**
         * Written by whichever thread writes to the track and read by the test thread; volatile
         * lets the test see the newest array.
         */
        static volatile short[] latest;

        @Implementation
        protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts,
                                         int format, boolean isBlocking) {
            // Copies just the written slice, since the caller may refill the same array for its
            // next write.
            latest = Arrays.copyOfRange(audioData, offsetInShorts, offsetInShorts + sizeInShorts);
            writes.incrementAndGet();
            // Reports the whole slice as written.
            return sizeInShorts;
        }
    }

    private ActivityController<MainActivity> controller;

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void closeActivity() {
        // Tests that destroy the activity themselves leave a destroyed controller, which is
        // skipped here.
        if (controller != null && !controller.get().isDestroyed()) controller.destroy();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the button, then returns a buffer whose mode was read after the click. */
    private static short[] bufferAfterClicking(MainActivity activity, int buttonId) throws InterruptedException {
        activity.findViewById(buttonId).performClick();
        // The snapshot is taken after the click, and the loop waits for two more writes. The first
        // of these may come from a buffer that was already being filled in the old mode; the
        // second was surely made after the click. With the count at 10, it waits until 12.
        int clickedAt = ShadowShortWrites.writes.get();
        long deadline = System.currentTimeMillis() + 5000;
        while (ShadowShortWrites.writes.get() < clickedAt + 2) {
            assertTrue("no buffer written after the click", System.currentTimeMillis() < deadline);
            Thread.sleep(1);
        }
        return ShadowShortWrites.latest;
    }

    private static int peak(short[] buffer, int channel) {
        int peak = 0;
        // Samples are interleaved stereo: even indices are channel 0 (left), odd are channel 1
        // (right). For {100, -3, -200, 4}, channel 0 gives 200 and channel 1 gives 4.
        for (int i = channel; i < buffer.length; i += 2) peak = Math.max(peak, Math.abs(buffer[i]));
        return peak;
    }

    private static String mascot(MainActivity activity) {
        ImageView image = activity.findViewById(R.id.mascot_gjinka);
        return activity.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void infoScreenShowsTheDeviceFigures() {
        ShadowBuild.setBrand("Melnedor");
        ShadowBuild.setModel("M1");
        ShadowBuild.setBoard("bordo");
        ShadowBuild.setVersionRelease("15");
        // 7199 s is one second short of two hours, so the expected "1 hours" shows the figure is
        // rounded down.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7199));
        // Built without setup, so memory and storage figures can be planted on this activity's
        // services before setup runs its lifecycle.
        controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 MiB plus 1000 bytes, expected as "512 MB": bytes are divided by 1048576 and rounded
        // down.
        memory.availMem = 512L * 1048576 + 1000;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Arguments are block count, free blocks and available blocks, with 4096-byte blocks.
        // Internal space: 500000 × 4096 / 1048576 = 1953 MB free, and 3906 MB total. Free space
        // comes from available blocks, since free blocks are 0.
        ShadowStatFs.registerStats(activity.getFilesDir(), 1_000_000, 0, 500_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 0, 250_000);
        controller.setup();

        assertEquals("Android 15", activity.getTitle().toString());
        assertEquals("Melnedor M1", text(activity, R.id.androidtext));
        // Total memory is not planted, so only its form is checked.
        assertTrue(text(activity, R.id.androidtext3).matches("RAMies: 512 MB / [1-9][0-9]* MB"));
        assertEquals("suffering for 1 hours", text(activity, R.id.androidtext4));
        assertEquals("bord: bordo", text(activity, R.id.androidtext6));
        assertEquals("storage: internal 1953MB free / 3906MB, external 976MB free / 7812MB",
                     text(activity, R.id.androidtext8));
    }

    @Test
    public void tabletLineFollowsTheScreenWidth() {
        assertEquals("Is Tablet: nah, phone", text(launch(), R.id.androidtext10));
        controller.destroy();
        // A smallest width of 600dp is expected to count as a tablet.
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertEquals("Is Tablet: yes, big boi", text(launch(), R.id.androidtext10));
    }

    @Test
    public void mascotFollowsTheApiLevelAndAnswersATap() {
        MainActivity activity = launch();
        assertEquals("gjinka_vannela", mascot(activity));
        activity.findViewById(R.id.mascot_gjinka).performClick();
        assertEquals("stop tapping", ShadowToast.getTextOfLatestToast());
        controller.destroy();

        // The SDK string is changed, then a fresh activity is launched for each value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "25");
        assertEquals("gjinka_nina", mascot(launch()));
        controller.destroy();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "2");
        assertEquals("gjinka_apphie", mascot(launch()));
    }

    @Test
    public void leftRightAndStopPlayTheToneOnTheirSide() throws InterruptedException {
        MainActivity activity = launch();
        short[] left = bufferAfterClicking(activity, R.id.btnLeft);
        assertTrue(peak(left, 0) > 11000 && peak(left, 0) <= 12000);
        assertEquals(0, peak(left, 1));
        short[] right = bufferAfterClicking(activity, R.id.btnRight);
        assertEquals(0, peak(right, 0));
        assertTrue(peak(right, 1) > 11000 && peak(right, 1) <= 12000);
        short[] stopped = bufferAfterClicking(activity, R.id.btnStop);
        assertEquals(0, peak(stopped, 0) + peak(stopped, 1));
    }

    @Test
    public void bothSilencesTheToneAndVibrates() throws InterruptedException {
        MainActivity activity = launch();
        bufferAfterClicking(activity, R.id.btnLeft);
        short[] both = bufferAfterClicking(activity, R.id.btnBoth);
        assertEquals(0, peak(both, 0) + peak(both, 1));
        // After a left tone, Both is expected to give a silent buffer and a 400 ms vibration.
        assertEquals(400, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void closingEndsTheAudioThreadAndReleasesTheTrack() {
        MainActivity activity = launch();
        controller.destroy();
        // Private fields are read by reflection to confirm that destroy stopped the thread and
        // released the track.
        assertFalse(ReflectionHelpers.<Thread>getField(activity, "playThread").isAlive());
        AudioTrack track = ReflectionHelpers.getField(activity, "audioTrack");
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void failingBufferSizeQueriesGive4096ByteBuffers() throws InterruptedException {
        // A minimum buffer size of 0 stands for a failed query. 2048 16-bit samples are 4096
        // bytes.
        ShadowAudioTrack.setMinBufferSize(0);
        assertEquals(2048, bufferAfterClicking(launch(), R.id.btnLeft).length);
    }
}
