package com.syvemex.app.bootstrap

import android.content.Context

// SKELETON (base-compiles): replaced by the real class.
class ConfigClient(private val context: Context) {
    fun load(): SignedConfig = TODO()
}
