/*
 * Reads the video path from the "video" system property and fails early if it is not an existing
 * file. It builds the launcher, answers its pick with a cursor holding that path, then builds
 * whichever activity the launcher started, by class name, and prints the path its VideoView
 * received.
 */
package bc.gn.app.video.mp3.converter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.util.Collections;

/**
 * Starts the app from its launcher on the video named by -Dvideo, doing the host's part alone:
 * the system's video picker answers with that file's MediaStore row. Not part of the plain test
 * run: mvn -B test -Dtest=StartApp -Dvideo=/path/clip.mp4
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String video = System.getProperty("video");
        assertTrue("name a video file: -Dvideo=/path/clip.mp4", video != null && new File(video).isFile());
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent pick = shadowOf(launcher).getNextStartedActivity();

        // The row sits under whatever URI the launcher asked the picker for.
        Uri row = Uri.withAppendedPath(pick.getData(), "1");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Video.VideoColumns.DATA));
        cursor.setResults(new Object[][]{{video}});
        // The shadow resolver returns this cursor only for the exact row URI delivered next.
        shadowOf(launcher.getContentResolver()).setCursor(row, cursor);
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));

        Intent opened = shadowOf(launcher).getNextStartedActivity();
        // Taking the class from the started intent makes the harness follow whichever screen the
        // launcher opens.
        Class<? extends Activity> screen = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, opened).setup().get();
        VideoView videoView = activity.findViewById(R.id.videoView);
        // The printed path shows what the opened screen actually gave its VideoView.
        System.out.println("Opened " + screen.getSimpleName() + " on " + shadowOf(videoView).getVideoPath());
    }
}
