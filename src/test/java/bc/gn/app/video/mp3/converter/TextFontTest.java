/*
 * Checks under Robolectric that inflating the player layout builds the path label as a TextFont.
 * Its typeface's family name, read back through the shadow's font description, must be the
 * Bungasai.ttf asset.
 */
package bc.gn.app.video.mp3.converter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bc.gn.app.video.mp3.converter.util.TextFont;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextFontTest {

    @Test
    public void inflatedTextCarriesTheAssetFont() {
        // A null parent is enough here, because only the view's class and typeface are checked,
        // not its layout params.
        View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.act_video_view, null);
        TextView path = layout.findViewById(R.id.txt_path);
        assertEquals(TextFont.class, path.getClass());
        assertEquals("Bungasai.ttf", shadowOf(path.getTypeface()).getFontDescription().getFamilyName());
    }
}
