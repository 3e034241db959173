// SKELETON (base-compiles): replaced by the LibVLC stand-in.
package org.videolan.libvlc;

public class MediaPlayer {
    public boolean isPlaying() { return false; }

    public static class Event {
        public final int type;
        public Event(int type) { this.type = type; }
    }

    public interface EventListener {
        void onEvent(Event event);
    }
}
