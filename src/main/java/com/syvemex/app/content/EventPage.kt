/*
 * One page of events with its total count, page number and stale flag.
 */
package com.syvemex.app.content

data class EventPage(val items: List<MatchEvent>, val total: Int, val page: Int, val stale: Boolean)
