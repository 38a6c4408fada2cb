/*
 * Robolectric test of the ringtone editor on a real 5 s mp3 made by the host's ffmpeg. It opens
 * the editor the way the player's button does, checks that an empty selection is refused, then
 * sets the start to 30% by drag and nudges the end by one key press. It plays until the watcher
 * stops at the end marker, and saves, checking the cut length with ffprobe, the MediaStore row and
 * the default ringtone setting.
 */
package bc.gn.app.video.mp3.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;

import bc.gn.app.video.mp3.converter.c.AppConstants;
import bc.gn.app.video.mp3.converter.view.MarkerView;
import bc.gn.app.video.mp3.converter.view.VideoViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditAudioActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The editor that the player's make-ringtone button opens on the file. */
    private EditAudioActivity openFromPlayer(File song) {
        // Goes through VideoViewActivity's make-ringtone button, so the intent the editor gets is
        // the one the player really builds.
        Intent intent = new Intent().putExtra("videourl", song.getPath());
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        player.findViewById(R.id.btn_makering).performClick();
        Intent edit = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        return Robolectric.buildActivity(EditAudioActivity.class, edit).setup().get();
    }

    @Test
    public void markersChooseSelectionThatPlaysAndSavesAsRingtone() throws Exception {
        File song = Media.make(folder.getRoot(), "tone.mp3", 5);
        // Gives the shadow player a 5000 ms duration for this path, which the editor reads as its
        // length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        File ringtone = new File(AppConstants.ringtonesDir, "tone.mp3");
        // Removes a file left by an earlier run so the exists() check below means something.
        ringtone.delete();

        EditAudioActivity empty = openFromPlayer(song);
        MarkerView start = empty.findViewById(R.id.markerStart);
        // A drag far past the track clamps the start to endMs (5000), leaving an empty selection.
        Media.drag(start, 0, 10_000);
        assertEquals("00:05", Media.text(empty, R.id.tvStartTime));
        empty.findViewById(R.id.btnSave).performClick();
        assertEquals(empty.getString(R.string.empty_selection), ShadowToast.getTextOfLatestToast());
        assertFalse(ringtone.exists());

        EditAudioActivity editor = openFromPlayer(song);
        assertEquals("tone.mp3", Media.text(editor, R.id.tvFileName));
        assertEquals("00:05", Media.text(editor, R.id.tvEndTime));
        start = editor.findViewById(R.id.markerStart);
        MarkerView end = editor.findViewById(R.id.markerEnd);
        // The same span trackSpan computes, so fractions of it map to exact milliseconds.
        int span = editor.findViewById(R.id.track).getWidth() - start.getWidth();
        // 0.3 × span px gives round(0.3 × 5000) = 1500 ms.
        Media.drag(start, 0, span * 0.3f);
        assertEquals("00:01", Media.text(editor, R.id.tvStartTime));
        end.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // One key press should take one pixel's worth off the full length: with a 500 px span that
        // is 10 ms, giving 4990.
        int endMs = 5000 - Math.round(5000f / span);
        assertEquals("00:04", Media.text(editor, R.id.tvEndTime));

        editor.findViewById(R.id.btnPlay).performClick();
        assertEquals(editor.getString(R.string.stop), Media.text(editor, R.id.btnPlay));
        // Playing from 1500 to the end takes endMs − 1500 ms; the extra 100 ms covers the 50 ms
        // polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(endMs - 1500 + 100));
        assertEquals(editor.getString(R.string.play), Media.text(editor, R.id.btnPlay));

        editor.findViewById(R.id.btnSave).performClick();
        // Saving runs on a background thread, so the looper is idled until the editor finishes.
        Media.idleUntil(editor::isFinishing);
        // The cut should last the selection's length within 0.1 s.
        assertEquals((endMs - 1500) / 1000.0, Media.length(ringtone.getPath()), 0.1);
        ContentValues row = shadowOf(editor.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(ringtone.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(row.getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
        // The default ringtone should now point at a row under the external audio URI.
        assertTrue(Settings.System.getString(editor.getContentResolver(), Settings.System.RINGTONE)
                .startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()));
        assertEquals(editor.getString(R.string.ringtone_set), ShadowToast.getTextOfLatestToast());
    }
}
