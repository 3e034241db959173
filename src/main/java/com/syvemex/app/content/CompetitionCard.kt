/*
 * Holds a competition's name, sport slug and number of events.
 */
package com.syvemex.app.content

data class CompetitionCard(val name: String, val sportSlug: String, val eventCount: Int)
