/*
 * Shows one RecyclerView row per league group: submit replaces the list and redraws, and
 * onBindViewHolder fills each row's sport, name, meta line and live, upcoming and result counters.
 * When the isOpen callback says a group is open, the expanded body of section headers and event
 * rows is built in code. Tapping a row's head only calls onToggle with the group; the adapter
 * keeps no open state, so the caller must change its own state and rebind for the row to open or
 * close.
 */
package com.syvemex.app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvemex.app.AppResources;
import com.syvemex.app.content.LeagueGroup;
import com.syvemex.app.content.MatchEvent;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

final class LeagueDayAdapter extends RecyclerView.Adapter {
    /**
     * Invoked once per bind for the date part of every row's meta line; the result is cast to
     * String.
     */
    private final Function0 dateLabel;
    private final PublicPages pages;
    private final Function1 onEvent;
    /**
     * Given a group, returns a Boolean deciding whether its row is drawn expanded.
     */
    private final Function1 isOpen;
    private final Function1 onToggle;
    /**
     * Owned by the adapter; submit copies into it, so later edits to the caller's list show only
     * after another submit.
     */
    private final List<LeagueGroup> items = new ArrayList();

    public LeagueDayAdapter(PublicPages pages, Function0 dateLabel, Function1 isOpen, Function1 onToggle, Function1 onEvent) {
        this.pages = pages;
        this.dateLabel = dateLabel;
        this.isOpen = isOpen;
        this.onToggle = onToggle;
        this.onEvent = onEvent;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so layout params come from it.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.item_league, parent, false);
        return new Holder(inflate);
    }

    /**
     * Hides the counter when n is zero or negative, so a group with no live matches shows no live
     * badge; otherwise shows the preformatted text s.
     */
    private final void bindCount(TextView textView, int n, String s) {
        if (n <= 0) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(s);
    }

    private final void bindExpand(LinearLayout linearLayout, LeagueGroup group) {
        // Recycled holders may still hold views from a group they showed before; without clearing,
        // sections would pile up on each rebind.
        linearLayout.removeAllViews();
        Context context = linearLayout.getContext();
        String string = context.getString(AppResources.string.league_section_live);
        // Sections go in the fixed order live, upcoming, results; bindSection skips empty lists,
        // so a group with only results shows just that section.
        bindSection(context, this, linearLayout, string, group.live());
        String string2 = context.getString(AppResources.string.league_section_upcoming);
        bindSection(context, this, linearLayout, string2, group.upcoming());
        String string3 = context.getString(AppResources.string.league_section_results);
        bindSection(context, this, linearLayout, string3, group.results());
    }

    public final void submit(List<LeagueGroup> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((Holder) holder, position);
    }

    public void onBindViewHolder(final Holder holder, int position) {
        final LeagueGroup group = this.items.get(position);
        Context context = holder.itemView.getContext();
        TextView sport = holder.getSport();
        String sportName = group.getSportName();
        // Falls back to the slug when the display name is blank or only whitespace.
        if (StringsKt.isBlank(sportName)) {
            sportName = group.getSportSlug();
        }
        sport.setText(sportName);
        holder.getName().setText(group.getName());

        // The meta line is the formatted match count, " · " and the date label, then " · " and the
        // short text only when short is not blank.
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(
                AppResources.string.league_matches, new Object[]{Integer.valueOf(group.getMatchCount())}));
        sb.append(" · ");
        sb.append((String) dateLabel.invoke());
        if (!StringsKt.isBlank(group.getShort())) {
            sb.append(" · ");
            sb.append(group.getShort());
        }
        String sb2 = sb.toString();
        holder.getMeta().setText(sb2);

        TextView live = holder.getLive();
        int liveCount = group.getLiveCount();
        // Each counter's text is formatted even when bindCount will hide the view; only the count
        // decides visibility.
        String string = context.getString(AppResources.string.league_live_n, new Object[]{Integer.valueOf(group.getLiveCount())});
        bindCount(live, liveCount, string);
        TextView upcoming = holder.getUpcoming();
        int upcomingCount = group.getUpcomingCount();
        String string2 = context.getString(AppResources.string.league_upcoming_n, new Object[]{Integer.valueOf(group.getUpcomingCount())});
        bindCount(upcoming, upcomingCount, string2);
        TextView result = holder.getResult();
        int resultCount = group.getResultCount();
        String string3 = context.getString(AppResources.string.league_result_n, new Object[]{Integer.valueOf(group.getResultCount())});
        bindCount(result, resultCount, string3);
        // isOpen returns a boxed Boolean; a null or non-Boolean result makes this unboxing throw.
        boolean booleanValue = ((Boolean) this.isOpen.invoke(group)).booleanValue();
        holder.getExpand().setVisibility(booleanValue ? View.VISIBLE : View.GONE);
        if (booleanValue) {
            bindExpand(holder.getExpand(), group);
        } else {
            // A collapsed row drops its expanded children so the holder does not keep event views
            // from an earlier bind.
            holder.getExpand().removeAllViews();
        }
        // A new listener is set on each bind so the head refers to the group shown now, not one
        // from a previous use of the recycled holder.
        holder.getHead().setOnClickListener(new LeagueClickListener(this, 0, group));
    }

    /**
     * Looks up the row's views once; the casts assume item_league's views with these ids are
     * TextViews and a LinearLayout, while head may be any View.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        private final View head;
        private final TextView sport;
        private final TextView name;
        private final TextView meta;
        private final TextView live;
        private final TextView upcoming;
        private final TextView result;
        private final LinearLayout expand;

        public final LinearLayout getExpand() {
            return this.expand;
        }

        public final View getHead() {
            return this.head;
        }

        public final TextView getLive() {
            return this.live;
        }

        public final TextView getMeta() {
            return this.meta;
        }

        public final TextView getName() {
            return this.name;
        }

        public final TextView getResult() {
            return this.result;
        }

        public final TextView getSport() {
            return this.sport;
        }

        public final TextView getUpcoming() {
            return this.upcoming;
        }

        public Holder(View view) {
            super(view);
            View findViewById = view.findViewById(AppResources.id.leagueHead);
            this.head = findViewById;
            View findViewById2 = view.findViewById(AppResources.id.leagueSport);
            this.sport = (TextView) findViewById2;
            View findViewById3 = view.findViewById(AppResources.id.leagueName);
            this.name = (TextView) findViewById3;
            View findViewById4 = view.findViewById(AppResources.id.leagueMeta);
            this.meta = (TextView) findViewById4;
            View findViewById5 = view.findViewById(AppResources.id.leagueLive);
            this.live = (TextView) findViewById5;
            View findViewById6 = view.findViewById(AppResources.id.leagueUpcoming);
            this.upcoming = (TextView) findViewById6;
            View findViewById7 = view.findViewById(AppResources.id.leagueResult);
            this.result = (TextView) findViewById7;
            View findViewById8 = view.findViewById(AppResources.id.leagueExpand);
            this.expand = (LinearLayout) findViewById8;
        }
    }

    /**
     * Delegates to toggle, which hands only the group to onToggle.
     */
    public static void headClicked(LeagueDayAdapter adapter, LeagueGroup group, View view) {
        toggle(adapter, group, view);
    }

    private static void bindSection(Context context, LeagueDayAdapter adapter, LinearLayout linearLayout, String str, List<MatchEvent> list) {
        // An empty list adds no header, so empty sections leave no trace.
        if (list.isEmpty()) {
            return;
        }
        TextView textView = new TextView(context);
        // The header is the section title, two spaces and the event count, so a title with 3
        // events ends in "  3".
        textView.setText(str + "  " + list.size());
        textView.setTextColor(context.getColor(AppResources.color.pum_muted));
        textView.setTextSize(12.0f);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setPadding(0, adapter.dp(linearLayout, 8), 0, adapter.dp(linearLayout, 4));
        linearLayout.addView(textView);
        for (MatchEvent matchEvent : list) {
            View inflate = LayoutInflater.from(context).inflate(AppResources.layout.item_event, (ViewGroup) linearLayout, false);
            // Each event row is inflated against the expand layout without attaching, bound
            // through EventAdapter.Holder with the shared pages and onEvent, then added by hand.
            new EventAdapter.Holder(inflate).bind(matchEvent, adapter.pages, adapter.onEvent);
            linearLayout.addView(inflate);
        }
    }

    private int dp(View view, int n) {
        Resources resources = view.getResources();
        // Scales by screen density and truncates: at density 2.75, 8 dp gives 22 pixels and 4 dp
        // gives 11.
        return (int) (n * resources.getDisplayMetrics().density);
    }

    private static void toggle(LeagueDayAdapter adapter, LeagueGroup group, View view) {
        adapter.onToggle.invoke(group);
    }
}
