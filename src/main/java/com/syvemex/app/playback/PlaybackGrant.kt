package com.syvemex.app.playback

/** A playback grant returned by the grant and refresh endpoints. */
data class PlaybackGrant(
    val grantId: String,
    val eventId: String,
    val expiresAt: String,
    val ttlSeconds: Int,
    val refreshSeconds: Int,
    val mediaPath: String,
    val macKey: String,
    val keyId: String,
    val uncapturable: Boolean,
)
