/*
 * Plays one local video, lets the user bound a range on a two-thumb slice bar, and runs ffmpeg
 * over that range as a separate process in a background task. The path to the video comes from the
 * launching intent or from the retained trimState. The prepared listener then sizes the bar, and
 * every thumb move writes the range back into trimState, which the trim task reads to build the
 * command. While the process runs, each stderr line is parsed on the UI thread into a percentage
 * for the circular dial. On exit code 0 the output is announced to the media scanner and opened in
 * VideoViewActivity. Playback is polled every 50 ms by PlaybackHandler, and the wake lock is held
 * only between onResume and onPause.
 */
package bc.gn.app.video.mp3.converter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import bc.gn.app.video.mp3.converter.R;
import bc.gn.app.video.mp3.converter.b.TimeRange;
import bc.gn.app.video.mp3.converter.util.CursorUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.white.progressview.CircleProgressView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the video named by the "videofilename" extra and lets the user pick a range on the slice
 * bar. ffmpeg then cuts that range with -vn, and the result opens in VideoViewActivity. trimState
 * survives a configuration change, and its label gives the video back.
 */
@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
public class ViewVideo extends Activity {
    ImageView backButton;
    VideoView videoView;
    File thumbFile;
    String videoFileName;
    ImageView screenImage;
    // Range length in whole seconds, set in parseProgress and read by the runnable posted from
    // updateProgress; it is 0 for ranges shorter than 1000 ms.
    private float durationSeconds;
    // Last value parseProgress returned; it is handed back for lines without "time=", so chatter
    // lines leave the dial where it was.
    int lastPercent = 0;
    boolean isCutting = false;
    // Starts as the source video's path, which setupVideo plays; extractAudio then replaces it
    // with the output path that the command writes and finishExtraction announces and opens.
    String outputPath = null;
    double progressPercent = 0;
    // Tracks the play button's icon, set by the click, touch and completion listeners
    // independently of videoView.isPlaying().
    Boolean isPlaying = false;
    String rightTime;
    String leftTime = "00";
    VideoSliceSeekBar sliceSeekBar;
    ImageView playButton;
    // Screen-dim lock created in onCreate, acquired in onResume and released in onPause; the lock
    // is reference counted by default, so those calls must stay paired.
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    private TextView leftPointer;
    private TextView rightPointer;

    // Matches ffmpeg's progress field, e.g. "time=00:01:05.40"; parseProgress splits the part
    // after '=' on colons.
    String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";

    /**
     * The range to which the trimming operation is restricted.
     */
    private TimeRange trimState = new TimeRange();

    // Built during construction on the main thread, so its messages and delayed runnables run on
    // the UI thread that owns the views.
    private PlaybackHandler playbackHandler = new PlaybackHandler();

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.act_cut_view);
        adView = findViewById(R.id.banner_adView);
        // The ad is requested only when a network is up; the listener below is attached either way
        // and only logs.
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TAG", "onAdFailedToLoad: fail" );
            }

            @Override
            public void a() {
                Log.e("TAG", "onAdLoaded: loaded" );
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void d() {

            }
        });

        try {
            // A failure here is printed and swallowed, so the screen still opens; trimming relies
            // on the binary the library prepares.
            initFfmpeg();
        } catch (com.github.hiteshsondhi88.libffmpeg.a.a e) {
            e.printStackTrace();
        }

        leftPointer = this.findViewById(R.id.left_pointer);
        rightPointer = this.findViewById(R.id.right_pointer);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new BackClickListener());
        playButton = findViewById(R.id.buttonply);
        screenImage = findViewById(R.id.ivScreen);
        sliceSeekBar = findViewById(R.id.seek_bar);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; onResume, which always follows onCreate, acquires it.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

        // On recreation trimState comes back, and its label is the video's path.
        Object retained = getLastNonConfigurationInstance();
        videoView = findViewById(R.id.videoView);

        // Restore the trim state if the activity was recreated
        if (retained != null) {

            // Restore state, since the activity was destroyed previously
            trimState = (TimeRange) retained;
            // The label was seeded from the intent extra on first creation, so both fields get the
            // same path back.
            outputPath = videoFileName = trimState.getLabel();
        } else {

            // Fetch the passed intent and attempt to resume the state
            Bundle extras = getIntent().getExtras();
            // The one extra seeds three fields: the label survives recreation, outputPath is
            // played by setupVideo, and videoFileName drives the MediaStore thumbnail lookups.
            trimState.setLabel(extras.getString("videofilename"));

            outputPath = extras.getString("videofilename");
            videoFileName = extras.getString("videofilename");
        }

        try {
            // Any failure, such as no matching MediaStore row, is ignored, and the screen simply
            // shows no preview image.
            showMatchingThumbnail(getApplicationContext(), videoFileName);
        } catch (Exception e) {

        }
        // Must run after outputPath is set, since setupVideo hands that path to the VideoView.
        setupVideo();
        findViewById(R.id.trimbut).setOnClickListener(createTrimListener());

    }

    // Method for showing matching thumbnail
    public void showMatchingThumbnail(Context context, String videoName) {
        String[] mMediaColumns = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns._ID};
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Finds every MediaStore video whose path contains videoName anywhere, newest _ID first;
        // the loop replaces the image on each row, so the last row, the smallest _ID, is what
        // stays shown.
        Cursor cursor = managedQuery(videos, mMediaColumns, MediaStore.Video.VideoColumns.DATA + "  like ?", new String[]{"%" + videoName + "%"}, MediaStore.Video.VideoColumns._ID + " DESC");

        int count = cursor.getCount();
        Log.e("", "count" + count);

        if (count > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                Long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));

                Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, CursorUtils.getIdAsString(cursor));
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                screenImage.setImageBitmap(bitmap);
                cursor.moveToNext();
            }
        }
    }

    // Method for saving matching thumbnail
    public void saveMatchingThumbnail(Context context, String videoName, String outputName) {
        String[] mMediaColumns = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns._ID};
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Same query as showMatchingThumbnail; every matching row writes to the same output name,
        // so the file ends up holding the last row's thumbnail.
        Cursor cursor = managedQuery(videos, mMediaColumns, MediaStore.Video.VideoColumns.DATA + "  like ?", new String[]{"%" + videoName + "%"}, MediaStore.Video.VideoColumns._ID + " DESC");

        int count = cursor.getCount();
        Log.e("", "count" + count);

        if (count > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                Long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));

                Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, CursorUtils.getIdAsString(cursor));
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                saveThumbnail(bitmap, outputName);
                cursor.moveToNext();
            }
        }
    }

    // Save thumbnail into file
    private void saveThumbnail(Bitmap bitmap, String audioOutputName) {
        String state = Environment.getExternalStorageState();
        // The name gains ".jpg", e.g. "clip" becomes "clip.jpg", and the storage-state check picks
        // the directory.
        audioOutputName = audioOutputName + ".jpg";
        if ("Tobin".equals(state)) {
            thumbFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName(), audioOutputName);
        } else {
            thumbFile = new File(getFilesDir(), audioOutputName);

        }
        // Any earlier file of that name is deleted before writing, so thumbnails from earlier runs
        // are replaced.
        if (thumbFile.exists()) {
            thumbFile.delete();
        }
        try {
            Log.e("", ":::: File name ::::" + thumbFile);
            try (FileOutputStream fileOutputStream = new FileOutputStream(thumbFile)) {
                // JPEG at quality 90; any failure, including a null bitmap from getThumbnail, is
                // printed and the method returns quietly.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Duration formatter
    public static String formatDuration(int duration, boolean padMinutes) {
        // Hours come from whole milliseconds, minutes from the total and printed modulo 60, and
        // seconds from the remainder; e.g. 125000 ms with padMinutes gives "00:02:05".
        int hours = duration / (1000 * 60 * 60);
        int minutes = duration / (1000 * 60);
        int seconds = (duration % (1000 * 60)) / 1000;
        String durationString = (padMinutes && hours < 10 ? "0" : "") + hours + ":";
        durationString += (padMinutes && minutes < 10 ? "0" : "") + minutes % 60 + ":";
        durationString += (seconds < 10 ? "0" : "") + seconds;
        return durationString;
    }

    /**
     * Loads the ffmpeg binary.
     */
    private void initFfmpeg() throws com.github.hiteshsondhi88.libffmpeg.a.a {
        // Every callback on the listener is empty, so the only outcome onCreate sees is a thrown
        // exception.
        com.github.hiteshsondhi88.libffmpeg.c.a(this).a(new FfmpegLoadListener());
    }

    private void setupVideo() {
        videoView.setVideoPath(outputPath);
        try {
            // The seek happens before the player is prepared; any exception it raises is ignored.
            videoView.seekTo(200);
        } catch (Exception e) {

        }
        videoView.setOnErrorListener(new ErrorListener());
        videoView.setOnCompletionListener(new CompletionListener());

        videoView.setOnTouchListener(new TouchPauseListener());
        videoView.setOnPreparedListener(new PreparedListener());
        // The player is not prepared yet here; PreparedListener sets rightTime again from the real
        // duration.
        rightTime = formatDuration(videoView.getDuration(), true);

    }

    /**
     * Toggles the playback state of the video clip.
     */
    private void togglePlayback() {
        // Pausing unblocks the slice bar and clears its marker. Playing always restarts from the
        // left thumb, not where it paused, and starts the polling loop that stops at the right
        // thumb.
        if (videoView.isPlaying()) {
            videoView.pause();
            sliceSeekBar.setSliceBlocked(false);
            sliceSeekBar.clearPlaybackPosition();

        } else {
            videoView.seekTo(sliceSeekBar.getLeftProgress());
            videoView.start();
            sliceSeekBar.setPlaybackPosition(sliceSeekBar.getLeftProgress());
            playbackHandler.scheduleUpdate();
        }
    }

    /**
     * Creates the click listener for the trim button.
     */
    private View.OnClickListener createTrimListener() {
        return new TrimClickListener();
    }

    //Method for check Network Availability
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting; a missing
        // network info counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Log.i("VideoView", "In on create dialog");

        // Only id 1 builds a dialog: an indeterminate spinner that cannot be cancelled. Any other
        // id gets null.
        if (id != 1) return null;

        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Video To MP3 Converting...", true, true);
        progressDialog.setCancelable(false);

        return progressDialog;
    }

    @Override
    protected void onPause() {
        // Releases before super, pairing with the acquire in onResume so the reference count
        // returns to zero.
        wakeLock.release();
        super.onPause();
        Log.i("VideoView", "In on pause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        Log.i("VideoView", "In on resume");
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        Log.i("VideoView", "In on retain");
        // Handed back through getLastNonConfigurationInstance in onCreate, so the chosen range and
        // the video label survive rotation.
        return trimState;
    }

    public static String formatTime(int millis, boolean forceMinutes) {
        // Minutes are not folded into hours, so 3725000 ms gives "62:05" and 125000 ms gives
        // "02:05"; forceMinutes pads minutes under 10.
        int minutes = millis / (1000 * 60);
        int seconds = (millis - minutes * (1000 * 60)) / 1000;
        String result = (forceMinutes && minutes < 10 ? "0" : "") + minutes + ":";
        return result + (seconds < 10 ? "0" : "") + seconds;
    }

    /**
     * Parses time values from the ffmpeg output.
     *
     * @param line The ffmpeg output line containing the time= pattern
     * @return The parsed (estimated) progress
     */
    private int parseProgress(String line) {
        Pattern pattern = Pattern
                .compile(timePattern);
        Matcher matcher = pattern.matcher(line);
        float totalSecond = 0;
        int progress = 0;

        // A line with "time=" but no full hh:mm:ss.cc match, such as "time=N/A", skips the loop
        // and resets lastPercent to 0.
        if (TextUtils.isEmpty(line) || !line.contains("time=")) {
            Log.e("time", "not contain time " + line);
            return lastPercent;
        }

        while (matcher.find()) {
            String text = matcher.group();

            int start = text.lastIndexOf('=');
            text = text.substring(start + 1);

            String[] splitDate = text.split(":");
            // E.g. "00:01:05.40" gives 0*3600 + 1*60 + 5.4 = 65.4 seconds.
            totalSecond = Float.valueOf(splitDate[0]) * 3600 + Float.valueOf(splitDate[1]) * 60 + Float.valueOf(splitDate[2]);
            Log.e("time", "totalSecond:" + totalSecond);
            // Integer division on the millisecond length: 95500 ms becomes 95.
            durationSeconds = trimState.getLength() / 1000;
            // For 65.4 s of 95 s this gives (int) 68.8 = 68. With durationSeconds 0 the float
            // division gives infinity, and the cast turns it into Integer.MAX_VALUE, or 0 when
            // totalSecond is also 0.
            progress = (int) (100.0F * totalSecond / durationSeconds);
            updateProgress(totalSecond);
        }
        lastPercent = progress;
        return progress;
    }

    private void updateProgress(final float totalSecond) {
        // Posts to the main looper. The value is the elapsed share plus 15 points, capped at 100:
        // 65.4 of 95 gives 83.8, while 90 of 95 gives 100.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                progressPercent = totalSecond * 100.0 / durationSeconds;
                if ((progressPercent + 15.0) > 100) {
                    progressPercent = 100;
                    return;
                }
                progressPercent = progressPercent + 15.0;
            }
        });
    }

    /**
     * The playback handler submits update events to the UI thread and animates
     * the progress indicator.
     */
    private class PlaybackHandler extends Handler {

        /**
         * A single reused runnable re-enters scheduleUpdate after each 50 ms delay.
         */
        private Runnable tickRunnable = new PlaybackTickRunnable();

        private boolean scheduled = false;

        private void scheduleUpdate() {
            // The flag keeps at most one message pending, so repeated calls from togglePlayback
            // and the tick never stack up parallel loops.
            if (!scheduled) {
                scheduled = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message m) {
            // Cleared first, so the delayed tick can schedule the next message.
            scheduled = false;

            sliceSeekBar.setPlaybackPosition(videoView.getCurrentPosition());
            // Polling continues while the video plays and is before the right thumb. With the
            // right thumb at 30000 ms, a position of 30020 ms pauses playback, resets the icon and
            // unblocks the bar.
            if (videoView.isPlaying() && videoView.getCurrentPosition() < sliceSeekBar.getRightProgress()) {
                postDelayed(tickRunnable, 50);
            } else {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    isPlaying = false;
                    playButton.setImageResource(R.drawable.ic_play);
                }
                sliceSeekBar.setSliceBlocked(false);
                sliceSeekBar.clearPlaybackPosition();
            }
        }

        class PlaybackTickRunnable implements Runnable {

            public void run() {
                scheduleUpdate();
            }
        }
    }


    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ViewVideo.this.onBackPressed();
        }
    }


    class TrimClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Playback is paused before the background task starts, so the polling loop sees a
            // stopped player and resets the bar.
            if (videoView.isPlaying()) {
                videoView.pause();
                playButton.setImageResource(R.drawable.ic_play);
                isPlaying = false;
            }

            // When trimState.isNonEmpty() is false the click only pauses.
            if (trimState.isNonEmpty()) {
                new ExtractAudioTask().execute();
            }
        }
    }

    private class ExtractAudioTask extends AsyncTask<Void, Integer, Boolean> {
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so progressView is assigned from this
            // dialog's layout before any stderr line posts to it.
            progressDialog = new Dialog(ViewVideo.this, R.style.Theme_CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressView = progressDialog.findViewById(R.id.circle_progress_normal);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Boolean extractAudio(Void... params) {

            // Integer division truncates to whole seconds: a start of 12750 ms passes "12" and a
            // length of 95500 ms passes "95".
            String startNumberInString = String.valueOf(trimState.getStart() / 1000);
            String lengthNumberInString = String.valueOf(trimState.getLength() / 1000);
            String fileToConvert = trimState.getLabel();
            try {
                // The output name is derived from the source path. The thumbnail is saved under
                // that name minus its extension, e.g. ".../clip.mp3" gives "clip". Any exception
                // here is swallowed, leaving outputPath as it was.
                outputPath = com.github.hiteshsondhi88.libffmpeg.f.b(fileToConvert);
                String absName = outputPath.substring(outputPath.lastIndexOf("/") + 1);
                saveMatchingThumbnail(getApplicationContext(), videoFileName, absName.substring(0, absName.lastIndexOf(".")));
            } catch (Exception e) {
            }
            // With "-ss" before "-i", ffmpeg seeks the input before reading it. "-t" limits the
            // output to the length, and "-y" lets it overwrite an existing file at outputPath.
            String[] command = new String[]{com.github.hiteshsondhi88.libffmpeg.f.b(ViewVideo.this), "-y", "-ss", startNumberInString, "-i", fileToConvert, "-t", lengthNumberInString, "-vn", "-vcodec", "copy", "-preset", "ultrafast", outputPath};
            java.lang.Process ffmpeg = null;
            System.gc();
            try {
                ffmpeg = Runtime.getRuntime().exec(command);
                // The outer loop repeats while the helper returns false for the process. Each pass
                // reads stderr, where ffmpeg prints its progress, line by line until end of
                // stream.
                while (!com.github.hiteshsondhi88.libffmpeg.i.b(ffmpeg)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpeg.getErrorStream()));
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        if (line != null) {
                            Log.e("process", line);
                            // A final copy is needed for the anonymous runnable; parseProgress and
                            // the dial update both run on the UI thread.
                            final String progressLine = line;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressView.setProgress(parseProgress(progressLine));
                                }
                            });
                        }

                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on success and on IOException alike, so the process, or null if exec threw,
                // is always passed to the helper.
                com.github.hiteshsondhi88.libffmpeg.i.a(ffmpeg);
            }


            // True only when ffmpeg ran and exited with 0.
            return ffmpeg.exitValue() == 0;
        }


        @SuppressLint("WrongConstant")
        protected void finishExtraction(Boolean result) {
            // The dialog closes first; on failure the method returns without any message to the
            // user.
            progressDialog.dismiss();
            if (!result) {
                return;
            }

            // The media scanner is notified by broadcast here, again by the version branch below,
            // and then directly through MediaScannerConnection.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            File f = new File(outputPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            ViewVideo.this.sendBroadcast(mediaScanIntent);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                Intent mediaIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                contentUri = Uri.fromFile(new File(outputPath));
                mediaIntent.setData(contentUri);
                ViewVideo.this.sendBroadcast(mediaIntent);
            } else {
                ViewVideo.this.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(new File(outputPath))));
            }
            MediaScannerConnection.scanFile(ViewVideo.this,
                    new String[]{outputPath}, null,
                    new ScanCompletedListener());


            // Opens the output path in VideoViewActivity with "isfrommain" true; the flags start
            // it in a new task and clear any activities above an existing instance.
            Intent intent = new Intent(ViewVideo.this, VideoViewActivity.class);
            intent.putExtra("videourl", outputPath);
            intent.putExtra("isfrommain", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }


        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the UI thread; its Boolean result reaches onPostExecute on the UI thread.
            return extractAudio(params);
        }

        @Override
        @SuppressLint("WrongConstant")
        protected void onPostExecute(Boolean result) {
            finishExtraction(result);
        }
    }

    class PlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The flag and icon flip first; screenImage covers the video while paused and hides
            // when playing. togglePlayback then acts on the player's own state.
            if (isPlaying) {
                screenImage.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_play);
                isPlaying = false;
            } else {
                screenImage.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.ic_pause);
                isPlaying = true;
            }
            togglePlayback();
        }
    }

    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The range listener and the play button are wired only once the player is prepared,
            // so no range event or play tap arrives before the bar's maximum is known.
            sliceSeekBar.setSeekBarChangeListener(new SliceChangeListener());
            rightTime = formatDuration(mp.getDuration(), true);
            sliceSeekBar.setMaxValue(mp.getDuration());
            // A range kept through a recreation comes back; a new screen takes the whole video.
            boolean kept = trimState.isNonEmpty();
            // E.g. a kept start of 12000 and length of 30000 put the thumbs at 12000 and 42000.
            int end = kept ? trimState.getStart() + trimState.getLength() : mp.getDuration();
            sliceSeekBar.setLeftProgress(kept ? trimState.getStart() : 0);
            sliceSeekBar.setRightProgress(end);
            // A minimum difference of 0 lets the two thumbs meet.
            sliceSeekBar.setProgressMinDiff(0);
            playButton.setOnClickListener(new PlayClickListener());
        }

        class SliceChangeListener implements VideoSliceSeekBar.SeekBarChangeListener {
            @Override
            public void onRangeChanged(int index, int value) {
                // The video seeks to the left thumb only while thumb 1 is being dragged. index and
                // value are the left and right positions in milliseconds.
                if (sliceSeekBar.getSelectedThumb() == 1) {
                    videoView.seekTo(sliceSeekBar.getLeftProgress());
                }

                leftPointer.setText(formatTime(index, true));
                rightPointer.setText(formatTime(value, true));

                leftTime = formatDuration(index, true);
                // trimState follows every change, so the retained state and the trim command
                // always use the bar's latest range.
                trimState.setStart(index);
                rightTime = formatDuration(value, true);
                trimState.setEnd(value);

            }
        }
    }

    class ErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
            // Returning true marks the error as handled, so the player does not also call
            // CompletionListener.
            return true;
        }
    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Resets the icon and flag when the clip ends; the polling loop sees the player
            // stopped and unblocks the bar on its own.
            videoView.pause();
            playButton.setImageResource(R.drawable.ic_play);
            isPlaying = false;
        }
    }

    class TouchPauseListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pauses only when the flag says playing. Returning true consumes every touch on the
            // video, playing or not.
            if (isPlaying) {
                videoView.pause();
                isPlaying = false;
                playButton.setImageResource(R.drawable.ic_play);
            }
            return true;
        }
    }

    class FfmpegLoadListener implements com.github.hiteshsondhi88.libffmpeg.d {
        @Override
        public void a() {

        }

        @Override
        public void b() {

        }

        @Override
        public void c() {

        }
    }

    class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Only logs the scanned path and the resulting content URI.
            Log.i("ExternalStorage", "Scanned " + path + "5");
            Log.i("ExternalStorage", "-> uri=" + uri);
        }
    }


    AdView adView;
    // Assigned in ExtractAudioTask.onPreExecute from the progress dialog and updated from
    // parseProgress results.
    CircleProgressView progressView;
}
