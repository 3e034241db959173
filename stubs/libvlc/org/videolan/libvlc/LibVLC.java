// Stand-in for LibVLC (libvlc-android): no native code. It keeps the instance options, which the
// media it plays read alongside their own.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    final List<String> options;

    public LibVLC(Context context, List<String> options) {
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }
}
