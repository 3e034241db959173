// Stand-in for LibVLC's MediaPlayer: no decoding or rendering. play() opens the media's URL
// (HttpURLConnection) and reads the MPEG-TS on a background thread at the pace of its PCR, counting
// bytes, TS packets and video/audio PES starts into the media's stats; the player events are raised on
// the main thread from what really happens; record(dir) writes the TS packets it reads into a file in
// that folder.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {
    public enum ScaleType { SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_FILL }

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile EventListener listener;
    private volatile Media media;
    private volatile Thread reader;
    private volatile HttpURLConnection connection;
    private volatile boolean playing;
    private volatile boolean pictured;
    private boolean paused;
    private OutputStream record;
    private ScaleType scale = ScaleType.SURFACE_BEST_FIT;
    /** The layout the video would be drawn on; the stand-in draws nothing. */
    private VLCVideoLayout views;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void attachViews(VLCVideoLayout layout, Object displayManager, boolean subtitles, boolean textureView) {
        views = layout;
    }

    /** Stops what is playing, as a new input replaces the old one. */
    public void setMedia(IMedia media) {
        stop();
        this.media = (Media) media;
    }

    public IMedia getMedia() {
        return media;
    }

    public void setVideoScale(ScaleType type) {
        scale = type;
    }

    public ScaleType getVideoScale() {
        return scale;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Resumes a paused input, or starts reading the media (again, after its end or an error). */
    public void play() {
        Media m = media;
        if (m == null) return;
        synchronized (this) {
            if (paused) {
                paused = false;
                notifyAll();
                if (pictured) {
                    playing = true;
                    raise(Event.Playing);
                }
                return;
            }
            if (reader != null) return;
            Thread t = new Thread(() -> read(m), "libvlc-stand-in");
            t.setDaemon(true);
            reader = t;
            t.start();
        }
    }

    /** Holds the reader: nothing more is read until play(). */
    public synchronized void pause() {
        if (reader == null || paused) return;
        paused = true;
        playing = false;
        raise(Event.Paused);
    }

    public void stop() {
        Thread t;
        synchronized (this) {
            t = reader;
            if (t == null) return;
            reader = null;
            paused = false;
            notifyAll();
            closeRecord();
        }
        HttpURLConnection c = connection;
        // Closing the connection ends a read blocked on the socket.
        if (c != null) c.disconnect();
        playing = false;
        raise(Event.Stopped);
    }

    public void release() {
        stop();
        listener = null;
        views = null;
    }

    /** Starts writing the input's TS packets to a new file in directory; null stops. */
    public synchronized boolean record(String directory) {
        closeRecord();
        if (directory == null) return true;
        if (reader == null) return false;
        File dir = new File(directory);
        dir.mkdirs();
        try {
            record = new BufferedOutputStream(new FileOutputStream(new File(dir, "vlc-record-" + System.currentTimeMillis() + ".ts")));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void closeRecord() {
        if (record == null) return;
        try {
            record.close();
        } catch (IOException ignored) {
        }
        record = null;
    }

    private synchronized void writeRecord(byte[] packet) {
        if (record == null) return;
        try {
            record.write(packet);
        } catch (IOException e) {
            closeRecord();
        }
    }

    private void raise(int type) {
        main.post(() -> {
            EventListener l = listener;
            if (l != null) l.onEvent(new Event(type));
        });
    }

    private void read(Media m) {
        Thread self = Thread.currentThread();
        pictured = false;
        raise(Event.Opening);
        // ":http-continuous": a resource that keeps being updated is read again from its start at its end.
        boolean continuous = m.option("http-continuous") != null;
        String agent = m.option("http-user-agent");
        byte[] buf = new byte[188 * 64];
        byte[] packet = new byte[188];
        long lastPcr = -1;
        HttpURLConnection c = null;
        try {
            do {
                c = (HttpURLConnection) new URL(m.url).openConnection();
                connection = c;
                c.setConnectTimeout(8000);
                if (agent != null) c.setRequestProperty("User-Agent", agent);
                int code = c.getResponseCode();
                if (code < 200 || code > 299) throw new IOException("HTTP " + code);
                if (lastPcr < 0) raise(Event.Buffering);
                InputStream in = c.getInputStream();
                int have = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    synchronized (this) {
                        while (paused && reader == self) wait();
                    }
                    if (reader != self) return;
                    int demuxed = 0, corrupted = 0, video = 0, audio = 0;
                    for (int i = 0; i < n; ) {
                        // Outside a packet, bytes are skipped up to the next 0x47 sync byte.
                        if (have == 0 && buf[i] != 0x47) {
                            corrupted++;
                            i++;
                            continue;
                        }
                        int take = Math.min(188 - have, n - i);
                        System.arraycopy(buf, i, packet, have, take);
                        have += take;
                        i += take;
                        if (have < 188) continue;
                        have = 0;
                        demuxed += 188;
                        int stream = pesStreamId(packet);
                        if (stream >= 0xE0 && stream <= 0xEF) video++;
                        else if (stream >= 0xC0 && stream <= 0xDF) audio++;
                        writeRecord(packet);
                        // The stream is taken in at the pace of its clock (PCR, 90 kHz base); a jump
                        // back or of a second or more is a discontinuity, not a wait.
                        long pcr = pcr(packet);
                        if (pcr >= 0) {
                            if (lastPcr >= 0 && pcr > lastPcr && pcr - lastPcr < 90_000) Thread.sleep((pcr - lastPcr) / 90);
                            lastPcr = pcr;
                            if (reader != self) return;
                        }
                    }
                    m.count(n, demuxed, corrupted, video, audio);
                    if (video > 0 && !pictured) {
                        pictured = true;
                        synchronized (this) {
                            if (!paused && reader == self) {
                                playing = true;
                                raise(Event.Playing);
                            }
                        }
                    }
                }
                c.disconnect();
            } while (continuous && reader == self);
            if (reader == self) {
                playing = false;
                raise(Event.EndReached);
            }
        } catch (IOException | InterruptedException e) {
            if (reader == self) {
                playing = false;
                raise(Event.EncounteredError);
            }
        } finally {
            if (c != null) c.disconnect();
            synchronized (this) {
                if (reader == self) {
                    reader = null;
                    closeRecord();
                }
            }
        }
    }

    /** Program clock reference base of this packet's adaptation field, or -1. */
    private static long pcr(byte[] p) {
        if ((p[3] & 0x20) == 0 || (p[4] & 0xFF) < 7 || (p[5] & 0x10) == 0) return -1;
        return (p[6] & 0xFFL) << 25 | (p[7] & 0xFF) << 17 | (p[8] & 0xFF) << 9 | (p[9] & 0xFF) << 1 | (p[10] & 0xFF) >> 7;
    }

    /** Stream id of the PES that starts in this packet, or -1. */
    private static int pesStreamId(byte[] p) {
        if ((p[1] & 0x40) == 0) return -1;
        int control = (p[3] >> 4) & 0x3;
        if ((control & 1) == 0) return -1;
        int at = control == 3 ? 5 + (p[4] & 0xFF) : 4;
        if (at + 4 > 188 || p[at] != 0 || p[at + 1] != 0 || p[at + 2] != 1) return -1;
        return p[at + 3] & 0xFF;
    }
}
