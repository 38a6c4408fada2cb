// Stand-in for the ffmpeg loader library's file helpers: the program is this machine's ffmpeg
// (Debian's package), and outputs go to the app's music folder.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import bc.gn.app.video.mp3.converter.c.AppConstants;

import java.io.File;

public class f {

    public static String b(Context context) {
        return "/usr/bin/ffmpeg";
    }

    /**
     * The MP3 path for an input file: the music folder (made when missing), the input's name
     * without its extension, and ".mp3".
     */
    public static String b(String input) {
        new File(AppConstants.musicDir).mkdirs();
        String name = new File(input).getName();
        int dot = name.lastIndexOf('.');
        return AppConstants.musicDir + (dot > 0 ? name.substring(0, dot) : name) + ".mp3";
    }
}
