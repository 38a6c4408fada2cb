/*
 * Exercises the trim screen ViewVideo, opened with a "videofilename" extra, and its two-thumb
 * range bar VideoSliceSeekBar. The tests drag thumbs and read the activity's private trimState
 * TimeRange by reflection. They check that the selected start and length follow the bar and that
 * playback stops at the range's end. They also check that trimming writes an MP3 of the range's
 * length and opens VideoViewActivity on it, that ffmpeg progress lines become percents, and that a
 * recreated activity keeps its video and range. Positions on the bar assume a 12 dp thumb radius,
 * so the usable track runs from radius to width minus radius.
 */
package bc.gn.app.video.mp3.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.VideoView;

import bc.gn.app.video.mp3.converter.b.TimeRange;
import bc.gn.app.video.mp3.converter.c.AppConstants;
import bc.gn.app.video.mp3.converter.view.VideoSliceSeekBar;
import bc.gn.app.video.mp3.converter.view.VideoViewActivity;
import bc.gn.app.video.mp3.converter.view.ViewVideo;
import com.google.android.gms.ads.AdView;
import com.white.progressview.CircleProgressView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewVideoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ActivityController<ViewVideo> open(String path) {
        Intent intent = new Intent().putExtra("videofilename", path);
        return Robolectric.buildActivity(ViewVideo.class, intent).setup();
    }

    /**
     * trimState is read by reflection, and the returned TimeRange is the activity's own object. So
     * calling setStart or setEnd on it changes the activity's state, which progressAndTimeRules
     * relies on.
     */
    private static TimeRange trimState(ViewVideo activity) throws Exception {
        Field field = ViewVideo.class.getDeclaredField("trimState");
        field.setAccessible(true);
        return (TimeRange) field.get(activity);
    }

    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dragOfRightThumbSetsRangeAndPlayStopsThere() throws Exception {
        ViewVideo activity = open("/sdcard/clip.mp4").get();
        assertTrue(activity.findViewById(R.id.banner_adView) instanceof AdView);
        VideoView videoView = activity.findViewById(R.id.videoView);
        Media.prepare(videoView, 5000);
        VideoSliceSeekBar bar = activity.findViewById(R.id.seek_bar);
        // The right thumb sits at width minus radius, and the track is width minus two radii long.
        // Dragging back by half the track therefore lands the thumb on the midpoint.
        float radius = 12 * activity.getResources().getDisplayMetrics().density;
        float right = bar.getWidth() - radius;
        Media.drag(bar, right, right - (bar.getWidth() - 2 * radius) / 2);

        // The midpoint of 5000 ms is 2500, so the range is start 0 and length 2500. The label
        // shows whole seconds only, so it reads 00:02.
        assertEquals("00:02", Media.text(activity, R.id.right_pointer));
        assertEquals(0, trimState(activity).getStart());
        assertEquals(2500, trimState(activity).getLength());

        ImageView play = activity.findViewById(R.id.buttonply);
        play.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.ic_pause, imageOf(play));
        // Seeking to the range end and letting 100 ms of fake time pass must be enough for the
        // activity to notice, pause and restore the play icon.
        videoView.seekTo(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.ic_play, imageOf(play));

        // The sequence is play, complete, play. After a completion, a single click must start
        // playback rather than toggle it to paused.
        play.performClick();
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        play.performClick();
        assertTrue("a play after completion plays", videoView.isPlaying());
        assertEquals(R.drawable.ic_pause, imageOf(play));
    }

    @Test
    public void sliceBarKeepsThumbsInRangeAndApart() {
        ViewVideo activity = open("/sdcard/clip.mp4").get();
        VideoSliceSeekBar bar = activity.findViewById(R.id.seek_bar);
        // The range is 0 to 1000, with thumbs at 200 and 600 and a minimum gap of 100.
        bar.setMaxValue(1000);
        bar.setLeftProgress(200);
        bar.setRightProgress(600);
        bar.setProgressMinDiff(100);
        float left = 12 * activity.getResources().getDisplayMetrics().density;
        float width = bar.getWidth();

        // A drag starting at 20% of the track grabs the left thumb. Pulling it to the far right
        // stops it at 600 − 100 = 500.
        Media.drag(bar, left + (width - 2 * left) * 0.2f, width);
        assertEquals("left thumb stops short of the right by the gap", 500, bar.getLeftProgress());
        // With the left thumb now at 500, a drag from 60% grabs the right thumb. Pulling it to 0
        // holds it at 500 + 100 = 600.
        Media.drag(bar, left + (width - 2 * left) * 0.6f, 0);
        assertEquals("right thumb stops short of the left by the gap", 600, bar.getRightProgress());
        // A drag past the view's edge clamps the right thumb to the maximum, 1000.
        Media.drag(bar, left + (width - 2 * left) * 0.6f, width * 2);
        assertEquals("right thumb stops at the end", 1000, bar.getRightProgress());
        // A drag from 50% grabs the left thumb, which is still at 500. Pulling it to −width clamps
        // it to 0.
        Media.drag(bar, left + (width - 2 * left) * 0.5f, -width);
        assertEquals("left thumb stops at 0", 0, bar.getLeftProgress());

        bar.setSliceBlocked(true);
        Media.drag(bar, left, width);
        assertEquals("a blocked bar keeps its thumbs", 0, bar.getLeftProgress());
    }

    @Test
    public void trimConvertsRangeToMp3AndOpensPlayer() throws Exception {
        File clip = Media.make(folder.getRoot(), "clip.mp4", 5);
        // The MediaStore cursor returns the clip's path with id 7. ShadowMediaStore answers every
        // thumbnail request with the 8×6 bitmap, so the preview ImageView must hold a
        // BitmapDrawable.
        RoboCursor videos = new RoboCursor();
        videos.setColumnNames(Arrays.asList(MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns._ID));
        videos.setResults(new Object[][]{{clip.getPath(), 7L}});
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos);

        ViewVideo activity = open(clip.getPath()).get();
        assertTrue(((ImageView) activity.findViewById(R.id.ivScreen)).getDrawable() instanceof BitmapDrawable);
        Media.prepare(activity.findViewById(R.id.videoView), 5000);
        VideoSliceSeekBar bar = activity.findViewById(R.id.seek_bar);
        // Selecting 1000 to 4000 ms must give an MP3 about 3 s long, checked within 0.1 s.
        bar.setLeftProgress(1000);
        bar.setRightProgress(4000);
        activity.findViewById(R.id.trimbut).performClick();
        CircleProgressView progress = ShadowDialog.getLatestDialog().findViewById(R.id.circle_progress_normal);
        // The progress view is taken from the dialog first. The test then idles until the activity
        // has started another one and treats that as the end of the conversion.
        Media.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The expected path follows the f.b(String) helper: the music folder, the input's name
        // without its extension, then ".mp3".
        String mp3 = AppConstants.musicDir + "clip.mp3";
        assertEquals(3.0, Media.length(mp3), 0.1);
        assertTrue(progress.getProgress() > 0);
        // The new MP3 must have been handed to the media scanner, and the percent view must have
        // moved above zero.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(mp3));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(mp3, player.getStringExtra("videourl"));
        // The player opened from that intent must show the thumbnail bitmap as well.
        VideoViewActivity playerActivity = Robolectric.buildActivity(VideoViewActivity.class, player).setup().get();
        assertTrue(((ImageView) playerActivity.findViewById(R.id.ivScreen)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void progressAndTimeRules() throws Exception {
        ViewVideo activity = open("/sdcard/clip.mp4").get();
        // The duration is 200 s and the range is 50 to 150 s. The percents below follow the 100 s
        // range length, not the duration: time=00:00:50 gives 50 and 00:01:30 gives 90, whereas
        // the duration would give 25.
        shadowOf((VideoView) activity.findViewById(R.id.videoView)).setDuration(200_000);
        trimState(activity).setStart(50_000);
        trimState(activity).setEnd(150_000);
        Method parse = ViewVideo.class.getDeclaredMethod("parseProgress", String.class);
        parse.setAccessible(true);
        assertEquals(50, parse.invoke(activity, "size=  512kB time=00:00:50.00 bitrate= 83.9kbits/s speed=99x"));
        assertEquals("a line without time= keeps the last percent", 50, parse.invoke(activity, "video:0kB audio:781kB"));
        assertEquals(90, parse.invoke(activity, "size=  900kB time=00:01:30.00 bitrate= 81.9kbits/s"));

        // 3_725_000 ms is 62 min 5 s. Minutes are not folded into hours, so both formatters must
        // give 62:05.
        assertEquals("62:05", ViewVideo.formatTime(3_725_000, true));
        assertEquals("02:05", VideoViewActivity.formatTime(125_000));
        assertEquals("62:05", VideoViewActivity.formatTime(3_725_000));
    }

    @Test
    public void recreatedTrimScreenKeepsVideoAndRange() throws Exception {
        // The controller is kept so the same activity can be recreated, as on a configuration
        // change.
        ActivityController<ViewVideo> controller = open("/sdcard/clip.mp4");
        Media.prepare(controller.get().findViewById(R.id.videoView), 5000);
        VideoSliceSeekBar bar = controller.get().findViewById(R.id.seek_bar);
        bar.setLeftProgress(1000);
        bar.setRightProgress(3000);

        // After recreate, the video path must be set again. Once the new video is prepared to 5000
        // ms, the bar must read 1000 to 3000 and the range length must be 2000.
        ViewVideo recreated = controller.recreate().get();
        VideoView videoView = recreated.findViewById(R.id.videoView);
        assertEquals("/sdcard/clip.mp4", shadowOf(videoView).getVideoPath());
        Media.prepare(videoView, 5000);
        VideoSliceSeekBar newBar = recreated.findViewById(R.id.seek_bar);
        assertEquals(1000, newBar.getLeftProgress());
        assertEquals(3000, newBar.getRightProgress());
        assertEquals(2000, trimState(recreated).getLength());
    }
}
