/*
 * Robolectric tests of the launcher: it must start an ACTION_PICK for external videos, turn a
 * picked row into its DATA path passed to ViewVideo, and finish either way. A cancelled pick must
 * start nothing further.
 */
package bc.gn.app.video.mp3.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import bc.gn.app.video.mp3.converter.view.ViewVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickedVideoOpensTrimScreenOnItsPath() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The picker is started for a result, so it is read from the for-result queue.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // The shadow resolver returns the cursor only for this exact row URI, the one the result
        // carries.
        Uri row = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Video.VideoColumns.DATA));
        cursor.setResults(new Object[][]{{"/sdcard/DCIM/clip.mp4"}});
        shadowOf(activity.getContentResolver()).setCursor(row, cursor);
        // Delivers the pick as the picker would, which runs onActivityResult.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(row));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewVideo.class.getName(), opened.getComponent().getClassName());
        // The path comes from the cursor's DATA column, not from the URI.
        assertEquals("/sdcard/DCIM/clip.mp4", opened.getStringExtra("videofilename"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPickOpensNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The for-result pick is also returned here, which is all a cancel needs.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // A cancel with null data must fail the checks before any cursor query.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // Nothing else was started after the picker.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
