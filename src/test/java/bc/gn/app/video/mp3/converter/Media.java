/*
 * Test helpers that make real media with the host's ffmpeg and measure it with ffprobe, both
 * through run, so both tools must be on the PATH. They also do the host's side of a VideoView
 * preparing its file, drive the main looper while background work finishes, send a press-move-lift
 * gesture and read a TextView's text.
 */
package bc.gn.app.video.mp3.converter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Real media files made with this machine's ffmpeg, and the host's part of playing and touching them. */
final class Media {

    /** A clip of the given seconds: a test picture with a tone for .mp4, the tone alone for .mp3. */
    static File make(File dir, String name, int seconds) throws Exception {
        File file = new File(dir, name);
        // "-v error" keeps normal output quiet, so run's captured output only holds error
        // messages.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
        if (name.endsWith(".mp4")) {
            // An .mp4 gets a test picture as a second input; "-shortest" ends the file with the
            // shorter stream.
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10"));
        }
        command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest", file.getPath()));
        run(command.toArray(new String[0]));
        return file;
    }

    /** The file's length in seconds, as ffprobe reads it. */
    static double length(String path) throws Exception {
        // "nokey=1" makes ffprobe print only the number, such as "5.000000", which trim then
        // parses.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", path).trim());
    }

    private static String run(String... command) throws IOException, InterruptedException {
        // Errors are merged into the output, and all of it is read before waitFor, so the process
        // never stalls on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            // A failed command raises with its arguments and output, so the failing test shows
            // why.
            throw new IOException(String.join(" ", command) + ": " + output);
        }
        return output;
    }

    /** What the host does once a VideoView has read its file: reports the duration. */
    static void prepare(VideoView videoView, int duration) throws IOException {
        String path = shadowOf(videoView).getVideoPath();
        // The shadow player needs media info for this path before prepare will succeed with this
        // duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(videoView).setDuration(duration);
        // Calling the VideoView's own prepared listener runs the screen's code as the framework
        // would.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
    }

    /** Runs the main looper until the condition holds, as background work posts back to it. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Wall-clock limit of 60 s; the condition is checked before each idle.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs what background threads posted to the main looper; the sleep gives those
            // threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A finger pressed at one x, moved to another and lifted, halfway down the view. */
    static void drag(View view, float from, float to) {
        // All three events share one time, so no gesture timing comes into play.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? from : to;
            // The move jumps straight to the end x, so a view sees one large step, not a series.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
