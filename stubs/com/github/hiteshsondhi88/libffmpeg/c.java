// Stand-in for the ffmpeg loader library: it readies this machine's ffmpeg (Debian's package)
// instead of a bundled binary.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.a.a;

import java.io.File;

public class c {
    private final Context context;

    private c(Context context) {
        this.context = context;
    }

    public static c a(Context context) {
        return new c(context);
    }

    /**
     * Tells the listener a() as loading starts, then b() once ffmpeg can run and c() at the end.
     * Throws when there is no ffmpeg to run.
     */
    public void a(d listener) throws a {
        listener.a();
        String program = f.b(context);
        if (!new File(program).canExecute()) {
            throw new a("ffmpeg not found at " + program);
        }
        listener.b();
        listener.c();
    }
}
