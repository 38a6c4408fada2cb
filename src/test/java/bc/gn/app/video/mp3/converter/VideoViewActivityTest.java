/*
 * Drives VideoViewActivity, the player opened with a file path in the "videourl" extra, through
 * playback and seeking, sharing and deleting. Each test makes a real empty file in a
 * TemporaryFolder so share and delete have something on disk. It opens the activity on that file,
 * clicks its buttons, and checks labels, icons, started intents and the content resolver's
 * deletions. Dialog choices go through answer, which clicks a button on the latest AlertDialog and
 * then drains the main looper, so the click handler has run before the asserts.
 */
package bc.gn.app.video.mp3.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import bc.gn.app.video.mp3.converter.view.VideoViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners
     * exist before the first click.
     */
    private VideoViewActivity open(File file) {
        Intent intent = new Intent().putExtra("videourl", file.getPath());
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playerPlaysSeeksAndResetsAtCompletion() throws Exception {
        File song = folder.newFile("song.mp3");
        VideoViewActivity activity = open(song);
        assertEquals(song.getPath(), Media.text(activity, R.id.txt_path));
        VideoView videoView = activity.findViewById(R.id.vvScreen);
        // 65_000 ms is 1 min 5 s, so the end label must read 01:05, with minutes and seconds
        // zero-padded.
        Media.prepare(videoView, 65_000);
        assertEquals("01:05", Media.text(activity, R.id.tvEndVideo));

        ImageView play = activity.findViewById(R.id.btnPlayVideo);
        play.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The SeekBar listener is called directly with fromUser true, as the framework does for a
        // user drag. A 2000 ms value must move the video there and show 00:02 in the start label.
        activity.onProgressChanged((SeekBar) activity.findViewById(R.id.sbVideo), 2000, true);
        assertEquals(2000, videoView.getCurrentPosition());
        assertEquals("00:02", Media.text(activity, R.id.tvStartVideo));

        // This fires the completion listener the activity registered on the VideoView. Completion
        // must put the start label and the bar back to zero and bring back the play icon.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertEquals("00:00", Media.text(activity, R.id.tvStartVideo));
        assertEquals(0, ((SeekBar) activity.findViewById(R.id.sbVideo)).getProgress());
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareOffersTheFile() throws Exception {
        File song = folder.newFile("song.mp3");
        VideoViewActivity activity = open(song);
        activity.findViewById(R.id.btnShareVideo).performClick();
        // Sharing goes through a chooser, and the wrapped EXTRA_INTENT must carry the file as a
        // file: Uri in EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(song), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow() throws Exception {
        File song = folder.newFile("song.mp3");
        VideoViewActivity activity = open(song);
        activity.findViewById(R.id.btnDeleteVideo).performClick();
        // The first round answers No, so the file, the finishing state and the resolver's
        // deletions must all stay as they were.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue("No keeps the file", song.exists());
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(activity.getContentResolver()).getDeletedUris().isEmpty());

        activity.findViewById(R.id.btnDeleteVideo).performClick();
        // The second round answers Yes, which must delete the file and issue a delete on the
        // external audio table. Only the Uri of that delete is checked, not its selection.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(song.exists());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getDeletedUris().get(0));
        // The test advances the main looper's fake clock by two seconds before expecting the
        // activity to finish with RESULT_OK, which lets the finish come from a delayed post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
