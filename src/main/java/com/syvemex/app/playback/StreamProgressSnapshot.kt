package com.syvemex.app.playback

/**
 * Progress counters of the playing media at one moment (as the player's media statistics give
 * them). StreamProgressWatchdog counts a snapshot equal to the previous one as no progress.
 */
data class StreamProgressSnapshot(
    val readBytes: Long,
    val demuxReadBytes: Long,
    val decodedVideo: Long,
    val displayedPictures: Long,
)
