// Stand-in for the ffmpeg loader library's process helpers.
package com.github.hiteshsondhi88.libffmpeg;

public class i {

    /** True once the process has ended. */
    public static boolean b(Process process) {
        return !process.isAlive();
    }

    /** Ends the process; a null process (exec failed) is passed over. */
    public static void a(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
