package com.syvemex.app.ui

import android.view.View
import androidx.fragment.app.Fragment
import com.syvemex.app.R
import com.syvemex.app.content.LeagueGroup
import com.syvemex.app.content.MatchEvent
import com.syvemex.app.content.SportCard
import java.io.Serializable

// SKELETON (base-compiles): replaced by the real class.
class LeaguesFragment : Fragment(R.layout.fragment_leagues) {
    companion object {
        fun new(embedded: Boolean): LeaguesFragment = TODO()
        @JvmStatic fun dateLabel(f: LeaguesFragment): String = TODO()
        @JvmStatic fun isOpenGroup(f: LeaguesFragment, group: LeagueGroup): Boolean = TODO()
        @JvmStatic fun openEvent(f: LeaguesFragment, event: MatchEvent): Any = TODO()
        @JvmStatic fun openDatePicker(f: LeaguesFragment, root: View, clicked: View) { TODO() }
        @JvmStatic fun previousDay(f: LeaguesFragment, root: View, clicked: View) { TODO() }
        @JvmStatic fun nextDay(f: LeaguesFragment, root: View, clicked: View) { TODO() }
        @JvmStatic fun goToToday(f: LeaguesFragment, root: View, clicked: View) { TODO() }
        @JvmStatic fun selectSport(f: LeaguesFragment, sport: SportCard, root: View, clicked: View) { TODO() }
        @JvmStatic fun loadData(f: LeaguesFragment, root: View) { TODO() }
        @JvmStatic fun applyLoadResult(root: View, result: Serializable, f: LeaguesFragment) { TODO() }
    }
}
