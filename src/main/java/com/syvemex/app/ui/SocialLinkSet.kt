/*
 * Holds the Telegram, Facebook and WhatsApp links from the signed config, or empty strings by
 * default.
 */
package com.syvemex.app.ui

import com.syvemex.app.bootstrap.SignedConfig

data class SocialLinkSet(
    val telegram: String = "",
    val facebook: String = "",
    val whatsapp: String = ""
) {
    companion object {
        fun from(config: SignedConfig?): SocialLinkSet = config?.socialLinks ?: SocialLinkSet()
    }
}
