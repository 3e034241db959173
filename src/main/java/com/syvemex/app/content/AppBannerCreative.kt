/*
 * Holds one banner creative; hasContent() needs an image, HTML or an http click URL.
 */
package com.syvemex.app.content

data class AppBannerCreative(
    val image: String = "",
    val clickUrl: String = "",
    val html: String = "",
    val id: String = "",
) {
    fun hasContent(): Boolean = image.isNotBlank() || html.isNotBlank() || clickUrl.startsWith("http")
}
