/*
 * Plays one media file, named by the caller's "videourl" extra, in a VideoView with a play/pause
 * toggle, a seek bar and elapsed/total time labels, plus buttons to share, delete, open the
 * ringtone editor or open MyCreationActivity. onCreate wires every view and listener. The prepared
 * callback sets the seek bar range in milliseconds, and a Runnable posted on the shared Handler
 * every 200 ms moves the bar while playback runs. The isPlaying flag and the posted updater are
 * shared state: the play/pause, share, delete and completion paths each pause or stop, remove the
 * updater and leave the flag false. Deleting removes the file and its media store row, then
 * returns RESULT_OK to the caller after a short progress dialog.
 */
package bc.gn.app.video.mp3.converter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import bc.gn.app.video.mp3.converter.MyCreationActivity;
import bc.gn.app.video.mp3.converter.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class VideoViewActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    RelativeLayout videoContainer;
    ImageView backButton;
    ImageView thumbnailView;
    File thumbnailFile;
    Bitmap thumbnail;
    AdView adView;

    SeekBar seekBar;
    TextView startTimeView;
    TextView endTimeView;
    TextView makeRingtoneButton;
    TextView pathView;
    VideoView videoView;

    /**
     * Total length in milliseconds, filled in by PreparedListener; it stays 0 until the media is
     * prepared, so the seek bar max and the end label are unset before then.
     */
    int duration = 0;
    /**
     * One Handler shared by the progress updater and the delayed finish after a delete, so
     * removeCallbacks on it cancels only what this activity posted.
     */
    Handler handler = new Handler();

    ImageView playButton;
    ImageView shareButton;
    ImageView deleteButton;

    boolean fromMainScreen = false;
    /**
     * Drives PlayPauseClickListener: true means the next tap pauses. The share, delete and
     * completion paths set it back to false so the toggle stays in step with the view.
     */
    boolean isPlaying = false;

    /**
     * Before asking for confirmation, playback is paused and the updater removed, so the seek bar
     * does not keep moving behind the dialog.
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        public void onClick(View v) {
            if (videoView.isPlaying()) {
                videoView.pause();
                handler.removeCallbacks(progressUpdater);
                playButton.setImageResource(R.drawable.ic_play);
                isPlaying = false;
            }
            DeleteConfirmListener listener = new DeleteConfirmListener();
            new AlertDialog.Builder(v.getContext()).setMessage("Delete this MP3?")
                    .setPositiveButton("Yes", listener)
                    .setNegativeButton("No", listener).show();
        }

        class DeleteConfirmListener implements DialogInterface.OnClickListener {

            /**
             * Only the positive button acts. The file is deleted synchronously first, and the
             * progress dialog plus the 2000 ms delay only postpone closing the screen.
             */
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteAudioFile(videoPath);
                        progressDialog = new ProgressDialog(VideoViewActivity.this);
                        progressDialog.setMessage("Deleting...");
                        progressDialog.show();
                        handler.postDelayed(deleteFinishRunnable, 2000);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    View.OnClickListener playClickListener;
    View.OnClickListener shareListener;

    ProgressDialog progressDialog = null;
    /**
     * Sent back under the "position" result extra when a delete finishes; nothing in onCreate
     * reads it from the intent, so it keeps its initial value unless set elsewhere.
     */
    int position = 0;

    /**
     * Runs 2000 ms after a confirmed delete: it dismisses the dialog, reports RESULT_OK with the
     * position extra, and finishes the activity.
     */
    Runnable deleteFinishRunnable = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
            handler.removeCallbacks(deleteFinishRunnable);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("position",position);
            setResult(Activity.RESULT_OK,resultIntent);
            VideoViewActivity.this.finish();
        }
    };

    Runnable progressUpdater = new VideoViewActivity.ProgressUpdater();

    /**
     * Splits milliseconds into whole minutes and the seconds left over, each padded to two digits;
     * 125000 ms gives 2 min and 125 - 120 = 5 s, so "02:05". Minutes are not wrapped into hours,
     * so 3725000 ms gives "62:05".
     */
    public static String formatTime(long millis) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS
                        .toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes(millis)));
    }

    String videoPath = "";


    /**
     * Opens the editor activity by explicit class name within this package, passing the file path
     * as the intent data. Any exception while starting it is only logged, and the screen stays as
     * it is.
     */
    private void startRingtoneEditor() {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(this.videoPath));
            intent.putExtra("was_get_content_intent", false);
            intent.setClassName(getPackageName(), "bc.gn.app.video.mp3.converter.EditAudioActivity");
            startActivity(intent);
        } catch (Exception e) {
            Log.e("Ringdroid", "Couldn't start editor");
            return;
        }
    }


    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Playback is paused first so the updater stops while the chooser is in front.
            if(videoView.isPlaying()) {
                videoView.pause();
                handler.removeCallbacks(progressUpdater);
                playButton.setImageResource(R.drawable.ic_play);
                isPlaying  =false;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, "Video To MP3");
            share.setType("video/*");
            // The stream is a file Uri built from the same path that was played.
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
            share.putExtra(Intent.EXTRA_TEXT, "video");
            startActivity(Intent.createChooser(share, "Where to Share?"));
        }
    }

    class  BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Goes through onBackPressed so a running video is paused before finishing.
            onBackPressed();
        }
    }


    class PlayPauseClickListener implements View.OnClickListener {
        public void onClick(View v) {

            Log.e("","play status "+isPlaying);
            // Pausing shows the thumbnail again and swaps the icon to play. Starting seeks to the
            // seek bar's current value first, so playback resumes wherever the bar was left or
            // dragged.
            if (isPlaying) {
                videoView.pause();
                handler.removeCallbacks(progressUpdater);
                playButton.setVisibility(View.VISIBLE);
                thumbnailView.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_play);
            } else {
                videoView.seekTo(seekBar.getProgress());
                videoView.start();
                // The first progress tick runs 200 ms after start; ProgressUpdater reposts itself
                // from there.
                handler.postDelayed(progressUpdater, 200);
                videoView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_pause);
            }
            isPlaying = !isPlaying;
        }
    }

    public void deleteAudioFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            // After the file is gone, the matching row in the external audio media store is
            // removed by exact DATA path match. Nothing happens to either when the file does not
            // exist.
            file.delete();
            getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});        }
    }

    /**
     * False when there is no active network. Otherwise true while that network is connected or
     * still connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    @Override
    public void onBackPressed() {
        // videoView is checked for null because it is only assigned partway through onCreate.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }

        finish();
    }


    class CompletionShowPlayListener implements MediaPlayer.OnCompletionListener {
        public void onCompletion(MediaPlayer mp) {
            videoView.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.ic_play);
            playButton.setVisibility(View.VISIBLE);
            videoView.seekTo(0);
            seekBar.setProgress(0);
            startTimeView.setText("00:00");
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * On completion the video view is hidden and the thumbnail shown, and position, bar and label
     * go back to zero. The updater is removed and isPlaying reset, so the next tap starts playback
     * again.
     */
    class CompletionResetListener implements MediaPlayer.OnCompletionListener {
        public void onCompletion(MediaPlayer mp) {
            videoView.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.ic_play);
            videoView.seekTo(0);
            seekBar.setProgress(0);
            startTimeView.setText("00:00");
            handler.removeCallbacks(progressUpdater);
            isPlaying = false;
        }
    }

    /**
     * Polls every 200 ms while the view is playing, copying the current position into the bar and
     * the start label. When the position exactly equals the duration it resets to 00:00 and stops
     * posting. If the view is no longer playing, it snaps the bar and label to the full duration
     * and stops.
     */
    class ProgressUpdater implements Runnable {
        public void run() {
            if (videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                startTimeView.setText(formatTime(currentPosition));

                if (currentPosition == duration) {
                    seekBar.setProgress(0);
                    startTimeView.setText("00:00");
                    handler.removeCallbacks(progressUpdater);
                } else {
                    handler.postDelayed(progressUpdater, 200);
                }
            } else {
                seekBar.setProgress(duration);
                startTimeView.setText(formatTime(duration));
                handler.removeCallbacks(progressUpdater);
            }
        }
    }

    class PreparedListener implements MediaPlayer.OnPreparedListener {
        public void onPrepared(MediaPlayer mp) {
            // The bar's max is the duration, so progress values are milliseconds and can be passed
            // straight to seekTo.
            duration = videoView.getDuration();
            seekBar.setMax(duration);
            startTimeView.setText("00:00");
            endTimeView.setText(formatTime(duration));
        }
    }

    class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

            Toast.makeText(getApplicationContext(),"Video Player Not Supproting",Toast.LENGTH_SHORT).show();
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener after the toast.
            return true;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this activity exists; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_video_view);

        adView = findViewById(R.id.banner_adView);
        // An ad is requested only when a network is reachable; the listener is attached either
        // way.
        if (isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {
                Log.e("TAG", "onAdLoaded: loaded");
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

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TAG", "onAdFailedToLoad: fail");
            }
        });

        playClickListener = new PlayPauseClickListener();
        shareListener = new ShareClickListener();
        Intent intent = getIntent();

        // The rest of onCreate expects this extra: a null path fails in the substring calls below.
        videoPath = intent.getStringExtra("videourl");
        fromMainScreen = intent.getBooleanExtra("isfrommain", false);

        videoView = findViewById(R.id.vvScreen);

        seekBar = findViewById(R.id.sbVideo);
        seekBar.setOnSeekBarChangeListener(this);

        startTimeView = findViewById(R.id.tvStartVideo);
        endTimeView = findViewById(R.id.tvEndVideo);


        shareButton  = findViewById(R.id.btnShareVideo);
        shareButton.setOnClickListener(shareListener);

        deleteButton = findViewById(R.id.btnDeleteVideo);
        deleteButton.setOnClickListener(deleteListener);

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new BackClickListener());

        videoView.setVideoPath(videoPath);
        videoView.seekTo(100);
        Log.e("", "name ::" + videoPath);

        // The thumbnail name is the file name without its last extension; "/x/Music/song.mp3"
        // gives "song.mp3" and then "song". The file name needs a dot, since lastIndexOf returning
        // -1 would make substring(0, -1) throw.
        String name = videoPath.substring(videoPath.lastIndexOf("/") + 1);
        String baseName = name.substring(0, name.lastIndexOf("."));

        thumbnailView = findViewById(R.id.ivScreen);

        // The thumbnail directory is the app's folder under external storage when the storage
        // state string equals that literal, and the internal files directory otherwise.
        String imgdir = "Morgan".equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName()
                : getFilesDir().toString();

        thumbnailFile = new File(imgdir, baseName + ".jpg");

        // A thumbnail file that exists but cannot be decoded leaves the image view as the layout
        // set it. The default drawable is used only when no file exists.
        if (thumbnailFile.exists()) {
            thumbnail = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
            if (thumbnail != null) {
                thumbnailView.setImageBitmap(thumbnail);
            }
        } else {
            thumbnailView.setImageResource(R.drawable.audio_thumb_2);
        }


        videoView.setOnErrorListener(new PlaybackErrorListener());
        videoView.setOnPreparedListener(new PreparedListener());
        videoView.setOnCompletionListener(new CompletionShowPlayListener());
        playButton = findViewById(R.id.btnPlayVideo);


        // The completion listener set here is the one in effect, since VideoView keeps a single
        // completion listener.
        videoView.setOnCompletionListener(new CompletionResetListener());

        videoContainer = findViewById(R.id.flVideoView);

        playButton.setOnClickListener(playClickListener);
        // Tapping anywhere on the video container toggles playback the same way as the play
        // button.
        videoContainer.setOnClickListener(playClickListener);
        makeRingtoneButton = findViewById(R.id.btn_makering);
        makeRingtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "Ring tone path " + videoPath);
                startRingtoneEditor();
            }
        });

        findViewById(R.id.btn_visit_my_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with NEW_TASK brings MyCreationActivity to the front, clearing
                // activities above it, and this screen then finishes itself.
                startActivity(new Intent(VideoViewActivity.this,MyCreationActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        });


        pathView = findViewById(R.id.txt_path);
        pathView.setText(videoPath);
    }

    @Override
    protected void onDestroy() {
        // Undoes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the video; the updater's own setProgress calls come in with
        // fromUser false and are ignored here, so they cause no seeking.
        if (fromUser) {
            videoView.seekTo(progress);
            startTimeView.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
