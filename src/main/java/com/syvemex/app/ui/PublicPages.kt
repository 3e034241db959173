/*
 * Holds the home page display settings read from a signed config, with defaults when none is
 * given, and derives from its show flags which home tabs appear and in what order. It also works
 * out which tab opens first.
 */
package com.syvemex.app.ui

import com.syvemex.app.bootstrap.SignedConfig

data class PublicPages(
    val siteName: String = "PUM Sports",
    val noticeEnabled: Boolean = false,
    val noticeMessage: String = "",
    val noticeStyle: String = "brand",
    val watchLabel: String = "Watch live",
    val defaultTab: String = "live",
    val showLive: Boolean = true,
    val showUpcoming: Boolean = true,
    val showResults: Boolean = true,
    val showRequest: Boolean = true,
    val showScore: Boolean = true,
    val showVenue: Boolean = true,
    val showCompetition: Boolean = true,
    val showLogos: Boolean = true,
    val showCountdown: Boolean = true,
    val heroTitle: String = "Match centre",
    val heroSubtitle: String = ""
) {
    /**
     * Tabs are added in this fixed order, and "leagues" is added whatever the flags say.
     */
    fun visibleHomeTabs(): List<String> = buildList {
        if (showUpcoming) add("upcoming")
        add("leagues")
        if (showRequest) add("request")
        if (showLive) add("live")
        if (showResults) add("results")
        if (isEmpty()) add("live")
    }

    fun startTab(): String {
        val tabs = visibleHomeTabs()
        // If the default is hidden, the first visible tab wins: with defaultTab "live", showLive
        // false and showUpcoming true, this returns "upcoming".
        return if (defaultTab in tabs) defaultTab else tabs.first()
    }

    companion object {
        fun from(config: SignedConfig?): PublicPages = config?.publicPages ?: PublicPages()
    }
}
