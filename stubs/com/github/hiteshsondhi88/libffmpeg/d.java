// Stand-in for the ffmpeg loader library's listener, with the names the app's code calls.
package com.github.hiteshsondhi88.libffmpeg;

public interface d {
    void a();

    void b();

    void c();
}
