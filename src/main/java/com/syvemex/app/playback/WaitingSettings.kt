package com.syvemex.app.playback

// Waiting-room admission settings.
data class WaitingSettings(
    val enabled: Boolean = true,
    val separateCapacity: Boolean = false,
    val seatCapacity: Int = 0,
    val refreshSec: Int = 1
)
