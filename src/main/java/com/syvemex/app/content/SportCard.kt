/*
 * Holds one sport's slug, name and event count; icon defaults to blank and sortOrder to zero.
 */
package com.syvemex.app.content

data class SportCard(
    val slug: String,
    val name: String,
    val eventCount: Int,
    val icon: String = "",
    val sortOrder: Int = 0,
)
