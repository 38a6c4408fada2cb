// Stand-in for the ffmpeg loader library's exception: thrown when this machine has no ffmpeg.
package com.github.hiteshsondhi88.libffmpeg.a;

public class a extends Exception {
    public a(String message) {
        super(message);
    }
}
