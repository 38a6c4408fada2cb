/*
 * Acts as the entry point: it asks the system picker for a video, looks up the picked row's DATA
 * column to get a file path, opens ViewVideo with it under "videofilename", and always finishes
 * itself after the result.
 */
package bc.gn.app.video.mp3.converter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import bc.gn.app.video.mp3.converter.view.ViewVideo;

/**
 * The launcher: asks the system for a video and opens the trim screen on the picked file's path.
 */
public class MainActivity extends Activity {
    static final int PICK_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the earlier pick's result still comes back, and
        // asking again would open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Cursor cursor = getContentResolver().query(data.getData(),
                    new String[]{MediaStore.Video.VideoColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The first row's DATA column is the path; an empty cursor opens nothing.
                    startActivity(new Intent(this, ViewVideo.class).putExtra("videofilename", cursor.getString(0)));
                }
                cursor.close();
            }
        }
        // Finishes on every result, including a cancel or a failed lookup.
        finish();
    }
}
