package com.syvemex.app.identity

/**
 * Local install identifiers: app instance, installation and device.
 */
data class LocalIds(
    val appInstanceId: String,
    val installationId: String,
    val deviceId: String,
)
