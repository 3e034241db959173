/*
 * Immutable team record holding id, name, slug, short name, logo and sport, all as strings.
 */
package com.syvemex.app.content

data class TeamCard(
    val id: String,
    val name: String,
    val slug: String,
    val shortName: String,
    val logo: String,
    val sport: String,
)
