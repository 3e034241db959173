/*
 * Turns a flat list of MatchEvent items into per-series summary rows for one day, and offers
 * helpers to filter rows by sport and to build lowercase dash-separated slugs. forDate keeps the
 * events whose startsAt maps to the given date key and buckets them by the slug of seriesTitle. It
 * sorts each bucket by start time, then derives a display name, secondary label, status counts and
 * next start per bucket before ordering the rows. The object holds no state and is reached through
 * INSTANCE.
 */
package com.syvemex.app.content;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;


/** Builds simple league/tournament activity cards from flat match events. */
public final class LeagueGroups {
  public static final LeagueGroups INSTANCE = new LeagueGroups();

  private LeagueGroups() {
  }

  /**
   * Groups the selected day by series title slug and sorts by live count, upcoming count and
   * next start.
   */
  public final List<LeagueGroup> forDate(List<MatchEvent> events, String dateKey) {
    Intrinsics.checkNotNullParameter(events, "events");
    Intrinsics.checkNotNullParameter(dateKey, "dateKey");
    ArrayList day = new ArrayList();
    Iterator<MatchEvent> iterator = events.iterator();
    while (true) {
      boolean condition;
      if (!iterator.hasNext()) {
        break;
      }
      Object element = iterator.next();
      MatchEvent item = (MatchEvent) element;
      // Events with a blank startsAt are dropped before dateKey is asked for them.
      if (!StringsKt.isBlank(item.getStartsAt())) {
        ContentTimes contentTimes = ContentTimes.INSTANCE;
        condition = Intrinsics.areEqual(contentTimes.dateKey(item.getStartsAt()), dateKey);
      } else {
        condition = false;
      }
      if (condition) {
        day.add(element);
      }
    }

    // LinkedHashMap keeps groups in first-seen order; because sortedWith is stable, that order
    // decides ties left after live, upcoming and nextStartsAt.
    LinkedHashMap groups = new LinkedHashMap();
    for (Object element : day) {
      MatchEvent item = (MatchEvent) element;
      // Titles that differ only in case or punctuation share a slug and so land in one group; for
      // example "Pro League" and "pro-league" both give "pro-league".
      String slug = INSTANCE.slug(item.seriesTitle());
      Object obj = groups.get(slug);
      if (obj == null) {
        List arrayList = new ArrayList();
        groups.put(slug, arrayList);
        obj = arrayList;
      }
      ((List) obj).add(item);
    }

    ArrayList rows = new ArrayList(groups.size());
    for (Map.Entry entry : (Set<Map.Entry>) groups.entrySet()) {
      String key = (String) entry.getKey();
      // Within a group, matches are ordered by startsAt. firstMatch, secondary and
      // the fallback nextMatch all depend on this order.
      List matches = CollectionsKt.sortedWith((List) entry.getValue(), new Comparator() {
        @Override
        public final int compare(Object a, Object b) {
          return ComparisonsKt.compareValues(((MatchEvent) a).getStartsAt(), ((MatchEvent) b).getStartsAt());
        }
      });
      String displayName = INSTANCE.bestName(matches);
      MatchEvent firstMatch = (MatchEvent) CollectionsKt.first(matches);
      // secondary stays empty when every tournamentShort is blank or equals displayName ignoring
      // case; otherwise it holds the first such label in start order.
      String secondary = "";
      Iterator it = matches.iterator();
      while (it.hasNext()) {
        String shortName = StringsKt.trim(((MatchEvent) it.next()).getTournamentShort()).toString();
        if (!StringsKt.isBlank(shortName) && !shortName.equalsIgnoreCase(displayName)) {
          secondary = shortName;
          break;
        }
      }

      int liveCount = 0;
      for (Object x : matches) {
        if (StringsKt.equals(((MatchEvent) x).getStatus(), "live", true)) {
          if (++liveCount < 0) {
            throw new ArithmeticException("Count overflow has happened.");
          }
        }
      }

      int upcomingCount = 0;
      for (Object x : matches) {
        // Lowercasing with Locale.ROOT keeps the status match independent of the device locale.
        String status = ((MatchEvent) x).getStatus().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(status, "toLowerCase(...)");
        if (status.equals("upcoming") || status.equals("scheduled")) {
          if (++upcomingCount < 0) {
            throw new ArithmeticException("Count overflow has happened.");
          }
        }
      }

      // A status outside every listed value adds to none of the three counts but still counts
      // toward matches.size().
      int completedCount = 0;
      for (Object x : matches) {
        String status = ((MatchEvent) x).getStatus().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(status, "toLowerCase(...)");
        if (status.equals("completed") || status.equals("result") || status.equals("cancelled")) {
          if (++completedCount < 0) {
            throw new ArithmeticException("Count overflow has happened.");
          }
        }
      }

      // nextMatch is the earliest live match, else the earliest upcoming or scheduled one, else
      // the earliest match; for example, statuses completed, upcoming, live pick the live one.
      Object liveMatch = null;
      for (Object x : matches) {
        if (StringsKt.equals(((MatchEvent) x).getStatus(), "live", true)) {
          liveMatch = x;
          break;
        }
      }
      MatchEvent nextMatch = (MatchEvent) liveMatch;
      if (nextMatch == null) {
        for (Object x : matches) {
          String status = ((MatchEvent) x).getStatus().toLowerCase(Locale.ROOT);
          Intrinsics.checkNotNullExpressionValue(status, "toLowerCase(...)");
          if (status.equals("upcoming") || status.equals("scheduled")) {
            nextMatch = (MatchEvent) x;
            break;
          }
        }
        if (nextMatch == null) {
          nextMatch = matches.isEmpty() ? null : (MatchEvent) matches.get(0);
        }
      }

      // Sport and sportSlug come from the earliest match alone, and nextStartsAt is "" only when
      // nextMatch is null.
      rows.add(new LeagueGroup(key, displayName, secondary, firstMatch.getSport(), firstMatch.getSportSlug(), liveCount, upcomingCount, completedCount, matches.size(), nextMatch == null ? "" : nextMatch.getStartsAt(), matches));
    }

    // Final order puts more live matches first, then more upcoming ones, then nextStartsAt via
    // compareValues, earliest first. A group with live 2 and upcoming 0 sorts ahead of one with live 1 and upcoming 5.
    Comparator<LeagueGroup> byLive = new Comparator<LeagueGroup>() {
      @Override
      public final int compare(LeagueGroup a, LeagueGroup b) {
        // Passing b before a reverses the order, so higher counts sort first.
        return ComparisonsKt.compareValues(b.getLiveCount(), a.getLiveCount());
      }
    };
    Comparator<LeagueGroup> byLiveThenUpcoming = new Comparator<LeagueGroup>() {
      @Override
      public final int compare(LeagueGroup a, LeagueGroup b) {
        int comparison = byLive.compare(a, b);
        return comparison == 0
          ? ComparisonsKt.compareValues(b.getUpcomingCount(), a.getUpcomingCount())
          : comparison;
      }
    };
    return CollectionsKt.sortedWith(rows, new Comparator<LeagueGroup>() {
      @Override
      public final int compare(LeagueGroup a, LeagueGroup b) {
        int comparison = byLiveThenUpcoming.compare(a, b);
        return comparison == 0
          ? ComparisonsKt.compareValues(a.getNextStartsAt(), b.getNextStartsAt())
          : comparison;
      }
    });
  }

  /**
   * sport is matched case-sensitively against the lowercased slug and name, first by equality and
   * then by substring, so a lowercase "ball" matches the slug "basketball".
   */
  public final boolean matchesSport(LeagueGroup group, String sport) {
    Intrinsics.checkNotNullParameter(group, "group");
    Intrinsics.checkNotNullParameter(sport, "sport");
    // A blank sport matches every group.
    if (StringsKt.isBlank(sport)) {
      return true;
    }

    String slug = group.getSportSlug().toLowerCase(Locale.ROOT);
    Intrinsics.checkNotNullExpressionValue(slug, "toLowerCase(...)");
    String name = group.getSportName().toLowerCase(Locale.ROOT);
    Intrinsics.checkNotNullExpressionValue(name, "toLowerCase(...)");
    return slug.equals(sport) || name.equals(sport) || StringsKt.contains(slug, sport, false) || StringsKt.contains(name, sport, false);
  }

  /**
   * Lowercases the label, turns each run of characters outside a-z and 0-9 into one dash, strips
   * dashes at both ends and keeps at most 96 characters. For example, "Pro League #7!" becomes
   * "pro-league-7", and a label with no letters or digits gives "other".
   */
  public final String slug(String label) {
    Intrinsics.checkNotNullParameter(label, "label");
    String lower = label.toLowerCase(Locale.ROOT);
    Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
    Pattern pattern = Pattern.compile("[^a-z0-9]+");
    Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
    String slugged = pattern.matcher(lower).replaceAll("-");
    Intrinsics.checkNotNullExpressionValue(slugged, "replaceAll(...)");
    // Trim leading and trailing dashes.
    int start = 0;
    int end = slugged.length() - 1;
    boolean startFound = false;
    // The loop first moves start past leading dashes, then moves end back past trailing dashes; if
    // every character is a dash, start passes end and the substring is empty.
    while (start <= end) {
      boolean isDash = slugged.charAt(startFound ? end : start) == '-';
      if (!startFound) {
        if (!isDash) {
          startFound = true;
        } else {
          start++;
        }
      } else {
        if (!isDash) {
          break;
        }
        end--;
      }
    }
    String trimmed = slugged.subSequence(start, end + 1).toString();
    // take runs after trimming, so a cut at 96 characters can end on a dash.
    return StringsKt.take(StringsKt.isBlank(trimmed) ? "other" : trimmed, 96);
  }

  /**
   * matches must be non-empty, since first throws otherwise. Starting from the first seriesTitle
   * and walking in start order, a different non-blank title replaces best when its event has a
   * tournament or tour name, when it is longer, when best is 2 to 6 uppercase letters or digits,
   * or when best is a matchup label. Each candidate is judged against the updated best, so the
   * last qualifying title wins.
   */
  private final String bestName(List<MatchEvent> matches) {
    String best = CollectionsKt.first(matches).seriesTitle();
    for (Object obj : matches) {
      MatchEvent item = (MatchEvent) obj;
      String candidate = item.seriesTitle();
      if (!StringsKt.isBlank(candidate) && !Intrinsics.areEqual(candidate, best)) {
        boolean looksNamed = !StringsKt.isBlank(item.getTournament()) || !StringsKt.isBlank(item.getTourName());
        Pattern pattern = Pattern.compile("^[A-Z0-9]{2,6}$");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        boolean replaceable = best.length() < candidate.length()
          || pattern.matcher(best).matches()
          || MatchEvent.Companion.isMatchupLabel(best);
        if (looksNamed || replaceable) {
          best = candidate;
        }
      }
    }

    return StringsKt.isBlank(best) ? CollectionsKt.first(matches).getTitle() : best;
  }
}
