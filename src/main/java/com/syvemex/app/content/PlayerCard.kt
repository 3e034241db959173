/*
 * Plain value holder for one player's id, name, team slug, role and photo.
 */
package com.syvemex.app.content

data class PlayerCard(
    val id: String,
    val name: String,
    val teamSlug: String,
    val role: String,
    val photo: String
)
