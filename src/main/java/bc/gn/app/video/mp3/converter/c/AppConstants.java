/*
 * Static, mutable values shared across the app: a network endpoint, a store page link, a display
 * name, a height value and a folder layout rooted on external storage.
 */
package bc.gn.app.video.mp3.converter.c;

import android.os.Environment;

import java.util.ArrayList;

public class AppConstants {

    public static String storeUrl = "http://vendor.example/api/service/storeGCM/connect_app_zone";
    public static int height = 336;
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=bc.gn.app.video.mp3.converter&hl=en";
    public static String appName = "VideoToAudio";

    /**
     * Built once when the class initializes, so the root and the four subfolders derived from it
     * stay fixed afterwards; each subfolder path ends in a slash so a file name can be appended
     * directly.
     */
    public static String rootDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/VideoToMP3";
    public static String alarmsDir = rootDir + "/alarms/";
    public static ArrayList<String> dirList = new ArrayList<>();
    public static String musicDir = rootDir + "/music/";
    public static String notificationsDir = rootDir + "/notifications/";
    public static String ringtonesDir = rootDir + "/ringtones/";

}
