package com.syvemex.app.playback

/** The player's progress counters at one moment: equal snapshots mean the stream has not moved. */
data class StreamProgressSnapshot(
    val readBytes: Long,
    val demuxReadBytes: Long,
    val decodedVideo: Long,
    val displayedPictures: Long,
)
