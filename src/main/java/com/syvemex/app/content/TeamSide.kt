/*
 * Has the same fields as TeamCard, except that a side string replaces sport.
 */
package com.syvemex.app.content

data class TeamSide(
    val id: String,
    val name: String,
    val slug: String,
    val shortName: String,
    val logo: String,
    val side: String,
)
