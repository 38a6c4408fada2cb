/*
 * Reads the MediaStore audio ID of the cursor's current row as a decimal string, throwing if that
 * column is missing.
 */
package bc.gn.app.video.mp3.converter.util;

import android.database.Cursor;
import android.provider.MediaStore;

public class CursorUtils {
    public static String getIdAsString(Cursor cursor) {
        return "" + cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
    }
}
