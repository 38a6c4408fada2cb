/*
 * Robolectric test of the album: it fills AppConstants.musicDir with two empty .mp3 files, checks
 * they are listed in order, taps one to check the player intent, and after each deletion sends
 * RESULT_OK to check the list reloads, down to the empty view.
 */
package bc.gn.app.video.mp3.converter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import bc.gn.app.video.mp3.converter.c.AppConstants;
import bc.gn.app.video.mp3.converter.view.VideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    @Test
    public void albumListsMp3sOpensOneAndReloadsAfterDelete() throws Exception {
        File music = new File(AppConstants.musicDir);
        music.mkdirs();
        // Clears earlier files so the counts below are exact.
        for (File old : music.listFiles()) {
            old.delete();
        }
        // Empty files are enough, since the album lists only names.
        new File(music, "a.mp3").createNewFile();
        new File(music, "b.mp3").createNewFile();

        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvCreations);
        assertEquals(2, list.getCount());
        // Sorting puts "b.mp3" second.
        assertEquals("b.mp3", list.getItemAtPosition(1));

        shadowOf(list).performItemClick(1);
        Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the directory string joined with the name.
        assertEquals(AppConstants.musicDir + "b.mp3", player.getStringExtra("videourl"));

        new File(music, "b.mp3").delete();
        // RESULT_OK is what makes the album read the directory again.
        shadowOf(activity).receiveResult(player, Activity.RESULT_OK, new Intent());
        assertEquals(1, list.getCount());
        assertEquals("a.mp3", list.getItemAtPosition(0));

        new File(music, "a.mp3").delete();
        shadowOf(activity).receiveResult(player, Activity.RESULT_OK, new Intent());
        assertEquals(0, list.getCount());
        // With no rows the list shows its empty view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }
}
