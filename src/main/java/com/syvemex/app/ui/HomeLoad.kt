package com.syvemex.app.ui

import com.syvemex.app.content.EventPage
import com.syvemex.app.content.MatchEvent
import com.syvemex.app.content.SportCard

/**
 * Data for the Home screen: the tab pages, the sport chips, the request counts and
 * the web request events.
 */
internal data class HomeLoad(
    val live: EventPage,
    val upcoming: EventPage,
    val results: EventPage,
    val requests: EventPage,
    val sports: List<SportCard>,
    val counts: Map<String, Int>,
    val webRequests: List<MatchEvent>,
)
