// Stand-in for LibVLC's Media: a URL plus ":name[=value]" options, and the counters the player's
// reader fills as it reads and demuxes the stream (MPEG-TS only; nothing is decoded or rendered).
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.IMedia;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Media implements IMedia {
    final LibVLC libVLC;
    final String url;
    private final List<String> options = new CopyOnWriteArrayList<>();
    private int readBytes, demuxReadBytes, demuxCorrupted, decodedVideo, decodedAudio, displayedPictures;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.url = uri.toString();
    }

    @Override
    public void addOption(String option) {
        options.add(option);
    }

    /** Value of a media option ":name[=value]", else of an instance option "--name[=value]"; "" for a bare flag, null if unset. */
    String option(String name) {
        for (String o : options) if (o.equals(":" + name) || o.startsWith(":" + name + "=")) return o.substring(Math.min(o.length(), name.length() + 2));
        for (String o : libVLC.options) if (o.equals("--" + name) || o.startsWith("--" + name + "=")) return o.substring(Math.min(o.length(), name.length() + 3));
        return null;
    }

    @Override
    public synchronized Stats getStats() {
        return new Stats(readBytes, demuxReadBytes, demuxCorrupted, decodedVideo, decodedAudio, displayedPictures);
    }

    synchronized void count(int read, int demuxed, int corrupted, int video, int audio) {
        readBytes += read;
        demuxReadBytes += demuxed;
        demuxCorrupted += corrupted;
        decodedVideo += video;
        displayedPictures += video;
        decodedAudio += audio;
    }
}
