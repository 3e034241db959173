// Stand-in for LibVLC's IMedia: the media calls the player makes, and the input/demux/decode counters.
package org.videolan.libvlc.interfaces;

public interface IMedia {
    void addOption(String option);

    Stats getStats();

    /** Counters of one media since it was created. */
    class Stats {
        public final int readBytes;
        public final int demuxReadBytes;
        public final int demuxCorrupted;
        public final int decodedVideo;
        public final int decodedAudio;
        public final int displayedPictures;

        public Stats(int readBytes, int demuxReadBytes, int demuxCorrupted, int decodedVideo,
                     int decodedAudio, int displayedPictures) {
            this.readBytes = readBytes;
            this.demuxReadBytes = demuxReadBytes;
            this.demuxCorrupted = demuxCorrupted;
            this.decodedVideo = decodedVideo;
            this.decodedAudio = decodedAudio;
            this.displayedPictures = displayedPictures;
        }
    }
}
