/*
 * Immutable value whose equality compares id, slug, status string and the hasStream flag.
 */
package com.syvemex.app.content

data class StreamSnap(
    val id: String,
    val slug: String,
    val status: String,
    val hasStream: Boolean,
)
