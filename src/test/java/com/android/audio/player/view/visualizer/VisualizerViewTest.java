/*
 * Plays one 5-second WAV through PlayerManager, opens MainPlayActivity, and takes the Visualizer
 * that the activity keeps in its private "visualizers" map for the playing track's audio session.
 * A shadow source feeds that visualizer a sine waveform and flat FFT data, and one capture is
 * triggered. The test then draws the visualizer view into a recording Canvas on each page reached
 * with scrollLeft and scrollRight. On each page it counts the lines and circles drawn and checks
 * whether the texture view is shown.
 */
package com.android.audio.player.view.visualizer;

import android.app.Application;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;

import com.android.audio.player.PlayerManager;
import com.dalbevio.offline.music.player.MainPlayActivity;
import com.dalbevio.offline.music.player.R;
import com.dalbevio.offline.music.player.host.Host;
import com.dalbevio.offline.music.player.tool.library.MusicLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player screen's visualizer pages, fed by the Visualizer linked to the playing track's session.
 * LEGACY graphics records the lines and circles drawn; the taller screen leaves the visualizer room
 * beside the banner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "h800dp")
public class VisualizerViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playerScreenShowsThePlayingTrackOnEachPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.writeWav(new File(tmp.getRoot(), "Artist/Album"), "Song.wav", 5);
        Host.serveMusic(app, tmp.getRoot());
        Host.bindPlayer(app);
        // The loaded list holds the single served WAV, so playAt(0) plays it.
        PlayerManager.getInstance().setPlaylist(MusicLoader.loadMusic(app, false));
        PlayerManager.getInstance().playAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("_player_playing_", PlayerManager.getInstance().getStatus());
        MainPlayActivity activity = Robolectric.buildActivity(MainPlayActivity.class).setup().get();

        // The map is keyed by audio session id, so the playing session's entry is the visualizer
        // fed below.
        Map<Integer, Visualizer> visualizers = ReflectionHelpers.getField(activity, "visualizers");
        Visualizer visualizer = visualizers.get(PlayerManager.getInstance().getAudioSessionId());
        assertTrue(visualizer.getEnabled());
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    // Samples sit around the unsigned 8-bit midpoint 128 and range from 28 to 228;
                    // the byte cast stores values above 127 as negatives, which read back as
                    // unsigned.
                    waveform[i] = (byte) (128 + 100 * Math.sin(i / 10.0));
                }
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                // Every FFT byte is 40, giving a flat spectrum.
                Arrays.fill(fft, (byte) 40);
                return Visualizer.SUCCESS;
            }
        });
        // A single capture hands this data to the activity before any page is drawn.
        shadowOf(visualizer).triggerDataCapture();
        View view = activity.findViewById(R.id.main_visualizerView);
        View texture = activity.findViewById(R.id.textureView);
        // Joining N waveform points takes N-1 segments, for example 1023 for a capture size of
        // 1024; page 1 must draw exactly these plus 32 more lines.
        int waveLines = visualizer.getCaptureSize() - 1;

        ShadowCanvas page1 = draw(view);
        assertEquals(waveLines + 32, page1.getLinePaintHistoryCount());
        assertEquals(View.GONE, texture.getVisibility());

        // scrollLeft from page 1 reaches a page that draws six circles and no lines, with the
        // texture view still hidden.
        activity.scrollLeft(null);
        ShadowCanvas page3 = draw(view);
        assertEquals(6, page3.getCirclePaintHistoryCount());
        assertTrue(page3.getDrawnCircle(0).radius > 0);
        assertEquals(0, page3.getLinePaintHistoryCount());
        assertEquals(View.GONE, texture.getVisibility());

        // scrollRight returns to the line page; a second scrollRight reaches the page where the
        // texture view shows and the visualizer view draws nothing.
        activity.scrollRight(null);
        assertEquals(waveLines + 32, draw(view).getLinePaintHistoryCount());

        activity.scrollRight(null);
        assertEquals(View.VISIBLE, texture.getVisibility());
        ShadowCanvas page2 = draw(view);
        assertEquals(0, page2.getLinePaintHistoryCount() + page2.getCirclePaintHistoryCount());
    }

    /**
     * Draws into a plain Canvas, which the LEGACY graphics mode lets ShadowCanvas record line by
     * line and circle by circle.
     */
    private static ShadowCanvas draw(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return shadowOf(canvas);
    }
}
