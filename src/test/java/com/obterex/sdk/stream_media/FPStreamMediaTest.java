/*
 * Plays a video through FPStreamMedia on Robolectric's ShadowMediaPlayer, whose clock moves only
 * when the main looper is advanced. Checks the single JSON message the SDK listener gets when the
 * video dialog closes: reason 0 at the natural end, 1 on Skip, 2 on a play error. Also checks that
 * a second open while one plays is ignored, and that a video opened from the close listener can
 * still be closed.
 */
package com.obterex.sdk.stream_media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FPStreamMediaTest {
    private static final String URL = "http://127.0.0.1:18760/video/intro.mp4";
    private final List<String> messages = new ArrayList<>();
    private Activity activity;
    private ShadowMediaPlayer.MediaInfo media;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 3000 ms clip with no preparation delay, registered for URL so the shadow player can
        // play it.
        media = new ShadowMediaPlayer.MediaInfo(3000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), media);
        // Set in each test, replacing any listener an earlier test left behind.
        FPStreamMedia.initSDKListener(messages::add);
    }

    private static void play(long ms) {
        // Advances the main looper clock by ms, which drives playback and runs any posted task due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertClosed(int reason, int code, String message, String videoName) throws Exception {
        assertEquals(1, messages.size());
        JSONObject json = new JSONObject(messages.get(0));
        assertEquals("videoPlayOnClose", json.getString("type"));
        assertEquals(reason, json.getInt("reason"));
        assertEquals(code, json.getInt("code"));
        assertEquals(message, json.getString("message"));
        assertEquals(videoName, json.getString("videoName"));
        // The latest dialog is the video's, so it must have been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void endsByItself() throws Exception {
        FPStreamMedia.openVideo(activity, URL, "intro", false, true);
        // 2000 ms is inside the 3000 ms clip, so nothing may be reported yet; 1500 ms more passes
        // its end.
        play(2000);
        assertEquals(0, messages.size());
        play(1500);
        assertClosed(0, 0, "ok", "intro");
    }

    @Test
    public void skipClosesIt() throws Exception {
        FPStreamMedia.openVideo(activity, URL, "intro", true, false);
        play(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "Skip", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertClosed(1, 0, "ok", "intro");
    }

    @Test
    public void playErrorClosesIt() throws Exception {
        // At 1000 ms the player fails with these values, which the close message must carry.
        media.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        FPStreamMedia.openVideo(activity, URL, "intro", false, true);
        play(1500);
        assertClosed(2, MediaPlayer.MEDIA_ERROR_UNKNOWN, "play error, extra: " + MediaPlayer.MEDIA_ERROR_IO, "intro");
    }

    @Test
    public void secondOpenIsDropped() throws Exception {
        FPStreamMedia.openVideo(activity, URL, "intro", false, true);
        Dialog first = ShadowDialog.getLatestDialog();
        FPStreamMedia.openVideo(activity, URL, "other", false, true);
        // No new dialog was made for the second call.
        assertEquals(first, ShadowDialog.getLatestDialog());
        play(3500);
        // Only the first video's close is reported.
        assertClosed(0, 0, "ok", "intro");
    }

    @Test
    public void videoOpenedFromCloseCallbackCanBeClosed() {
        // On the close message of intro, this listener opens next right away.
        FPStreamMedia.initSDKListener(message -> FPStreamMedia.openVideo(activity, URL, "next", true, false));
        FPStreamMedia.openVideo(activity, URL, "intro", false, true);
        play(3500);
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next.isShowing());
        FPStreamMedia.closeVideo(activity);
        assertFalse(next.isShowing());
    }
}
