// SKELETON (base-compiles): replaced by the LibVLC stand-in.
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context) { super(context); }
    public VLCVideoLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
