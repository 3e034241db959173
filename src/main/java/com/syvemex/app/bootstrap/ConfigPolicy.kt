package com.syvemex.app.bootstrap

// SKELETON (base-compiles): replaced by the real class.
object ConfigPolicy {
    fun sanitizeHost(raw: String): String? = TODO()
}
