/*
 * Lets the user cut a ringtone out of an audio file: the intent's data gives the path, a
 * MediaPlayer is prepared on it, and two markers set a start and end in milliseconds that are
 * shown both as marker positions and as times. Marker callbacks turn pixel moves into milliseconds
 * through pixelsToMs and clamp them in moveMarker. Play runs from the start marker while a polling
 * Runnable on the main Handler stops it at the end marker. Save hands a snapshot of the selection
 * to a background task that runs ffmpeg, inserts a MediaStore row and sets it as the default
 * ringtone.
 */
package bc.gn.app.video.mp3.converter;

import android.app.Activity;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bc.gn.app.video.mp3.converter.c.AppConstants;
import bc.gn.app.video.mp3.converter.view.MarkerView;
import bc.gn.app.video.mp3.converter.view.VideoViewActivity;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The ringtone editor: two markers choose a selection of the file named by the intent's data,
 * which plays, and which ffmpeg saves into the ringtones folder as the phone's ringtone.
 */
public class EditAudioActivity extends Activity implements MarkerView.MarkerListener {
    /**
     * Created on the main thread, so playbackWatcher runs there too and may touch the player and
     * views.
     */
    private final Handler handler = new Handler();
    private final MediaPlayer player = new MediaPlayer();
    private String path;
    /**
     * Length in milliseconds, read once after prepare; both markers range over 0..duration.
     */
    private int duration;
    /**
     * Kept as 0 <= startMs <= endMs <= duration by moveMarker; the two may be equal.
     */
    private int startMs;
    private int endMs;
    /**
     * Finger x and marker time at the press, so a drag moves by total travel from the press
     * instead of adding up per-event deltas.
     */
    private float touchStartX;
    private int touchStartMs;
    private View track;
    private MarkerView startMarker;
    private MarkerView endMarker;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView playButton;

    /** Polls the playing position and stops at the end marker. */
    private final Runnable playbackWatcher = new Runnable() {
        @Override
        public void run() {
            // Checked every 50 ms, so playback can run up to about 50 ms past the end marker
            // before it pauses.
            if (player.getCurrentPosition() >= endMs) {
                stopPlayback();
            } else {
                handler.postDelayed(this, 50);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_audio);
        // The caller passes the raw path as the intent's data.
        path = getIntent().getData().toString();
        try {
            player.setDataSource(path);
            // Synchronous prepare, so getDuration below already has the real length.
            player.prepare();
        } catch (IOException e) {
            Toast.makeText(this, R.string.ringtone_failed, Toast.LENGTH_SHORT).show();
            finish();
            // Returning skips all view setup, so nothing below ever uses a player that failed to
            // prepare.
            return;
        }
        duration = player.getDuration();
        // A new editor starts with the whole file selected.
        endMs = duration;

        ((TextView) findViewById(R.id.tvFileName)).setText(new File(path).getName());
        track = findViewById(R.id.track);
        startMarker = findViewById(R.id.markerStart);
        endMarker = findViewById(R.id.markerEnd);
        startMarker.setListener(this);
        endMarker.setListener(this);
        startTimeView = findViewById(R.id.tvStartTime);
        endTimeView = findViewById(R.id.tvEndTime);
        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    stopPlayback();
                } else {
                    startPlayback();
                }
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Before layout the widths are 0 and trackSpan falls back to 1, so the markers are placed
        // again once real widths are known.
        track.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                updateDisplay();
            }
        });
        updateDisplay();
    }

    /** The pixels over which a marker moves from 0 to the full length. */
    private int trackSpan() {
        // Subtracting the marker's width keeps a marker at full length inside the track; the floor
        // of 1 avoids dividing by zero before layout.
        return Math.max(1, track.getWidth() - startMarker.getWidth());
    }

    private int pixelsToMs(float pixels) {
        // Example: duration 5000 ms and span 500 px give 100 px = 1000 ms.
        return Math.round(pixels * duration / trackSpan());
    }

    private void updateDisplay() {
        // Inverse of pixelsToMs; the float cast makes the product float, so long files (3,600,000
        // ms × 1000 px) cannot overflow int.
        startMarker.setTranslationX((float) startMs * trackSpan() / duration);
        endMarker.setTranslationX((float) endMs * trackSpan() / duration);
        startTimeView.setText(VideoViewActivity.formatTime(startMs));
        endTimeView.setText(VideoViewActivity.formatTime(endMs));
    }

    private int markerMs(MarkerView marker) {
        // Compares by identity; any marker other than the start one counts as the end.
        return marker == startMarker ? startMs : endMs;
    }

    /** Moves a marker, kept on the track and the start never past the end. */
    private void moveMarker(MarkerView marker, int ms) {
        if (marker == startMarker) {
            // The start is clamped to 0..endMs and the end to startMs..duration, so neither can
            // cross the other.
            startMs = Math.max(0, Math.min(ms, endMs));
        } else {
            endMs = Math.max(startMs, Math.min(ms, duration));
        }
        updateDisplay();
    }

    private void startPlayback() {
        // Always seeks to the start marker, so Play never resumes from where the last run paused.
        player.seekTo(startMs);
        player.start();
        playButton.setText(R.string.stop);
        handler.postDelayed(playbackWatcher, 50);
    }

    private void stopPlayback() {
        // Removed first so a pending watcher cannot run again after this stop.
        handler.removeCallbacks(playbackWatcher);
        if (player.isPlaying()) {
            player.pause();
        }
        playButton.setText(R.string.play);
    }

    private void save() {
        stopPlayback();
        // Equal markers give an empty selection, which would make ffmpeg cut nothing.
        if (endMs <= startMs) {
            Toast.makeText(this, R.string.empty_selection, Toast.LENGTH_SHORT).show();
            return;
        }
        new SaveRingtoneTask().execute();
    }

    private static String seconds(int ms) {
        // Locale.US keeps a '.' decimal separator that ffmpeg reads; 1500 gives "1.500".
        return String.format(Locale.US, "%.3f", ms / 1000f);
    }

    @Override
    protected void onDestroy() {
        // The watcher is removed before release so it never queries a released player.
        handler.removeCallbacks(playbackWatcher);
        player.release();
        super.onDestroy();
    }

    @Override
    public void onMarkerPressed(MarkerView marker, float x) {
        touchStartX = x;
        touchStartMs = markerMs(marker);
    }

    @Override
    public void onMarkerDragged(MarkerView marker, float x) {
        // Example: press at x=40 on a start at 1000 ms, drag to x=90 with 100 ms per px gives 1000
        // + 5000 = 6000 ms, then clamped.
        moveMarker(marker, touchStartMs + pixelsToMs(x - touchStartX));
    }

    @Override
    public void onMarkerMovedLeft(MarkerView marker, int step) {
        // The key step arrives in pixels and is converted at the current scale before clamping.
        moveMarker(marker, markerMs(marker) - pixelsToMs(step));
    }

    @Override
    public void onMarkerMovedRight(MarkerView marker, int step) {
        moveMarker(marker, markerMs(marker) + pixelsToMs(step));
    }

    @Override
    public void onMarkerClicked(MarkerView marker) {
        // Stopping first resets the watcher, so a click restarts play from the start marker.
        stopPlayback();
        startPlayback();
    }

    @Override
    public void onMarkerReleased(MarkerView marker) {
    }

    @Override
    public void onMarkerFocused(MarkerView marker) {
    }

    @Override
    public void onMarkerDraw() {
    }

    @Override
    public void onKeyReleased() {
    }

    /** Cuts the selection with ffmpeg, adds it to MediaStore as a ringtone and sets it. */
    private class SaveRingtoneTask extends AsyncTask<Void, Void, Uri> {
        /**
         * Read when the task is constructed on the main thread, so marker moves after Save do not
         * change the cut.
         */
        private final int start = startMs;
        private final int length = endMs - startMs;

        @Override
        protected Uri doInBackground(Void... params) {
            new File(AppConstants.ringtonesDir).mkdirs();
            String name = new File(path).getName();
            // The output keeps the source's file name, and "-y" overwrites an earlier ringtone of
            // that name.
            String output = AppConstants.ringtonesDir + name;
            // "-ss" before "-i" seeks the input to the start, "-t" limits the output to the
            // selection length and "-vn" drops any video stream.
            String[] command = {com.github.hiteshsondhi88.libffmpeg.f.b(EditAudioActivity.this), "-y",
                    "-ss", seconds(start), "-i", path, "-t", seconds(length), "-vn", output};
            try {
                // Output is merged and discarded so ffmpeg never blocks on a full pipe while
                // waitFor waits.
                Process ffmpeg = new ProcessBuilder(command).redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                // A non-zero exit yields null, which onPostExecute shows as a failure.
                if (ffmpeg.waitFor() != 0) {
                    return null;
                }
            } catch (IOException | InterruptedException e) {
                return null;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, output);
            // Only the last extension is stripped: "tone.mp3" becomes "tone", "a.b.mp3" becomes
            // "a.b".
            values.put(MediaStore.MediaColumns.TITLE, name.replaceFirst("\\.[^.]*$", ""));
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            // A null from insert also reaches the failure branch.
            return getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }

        @Override
        protected void onPostExecute(Uri ringtone) {
            if (ringtone == null) {
                Toast.makeText(EditAudioActivity.this, R.string.ringtone_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only after a row exists does its URI become the default phone ringtone; the screen
            // then closes.
            RingtoneManager.setActualDefaultRingtoneUri(EditAudioActivity.this, RingtoneManager.TYPE_RINGTONE, ringtone);
            Toast.makeText(EditAudioActivity.this, R.string.ringtone_set, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
