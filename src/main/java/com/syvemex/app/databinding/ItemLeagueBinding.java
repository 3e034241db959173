/*
 * Inflates item_league, whose root is a MaterialCardView, and binds eight descendants: the
 * LinearLayouts leagueExpand and leagueHead and six TextViews. inflate hands the new tree to bind,
 * which looks the views up in field order and passes them to the private constructor, throwing at
 * the first one absent. A built binding never has a null field and holds no state besides these
 * view references.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syvemex.app.R;

public final class ItemLeagueBinding {

    /**
     * The card returned by getRoot; bind sets it by casting the view it was given.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final LinearLayout leagueExpand;

    @NonNull
    public final LinearLayout leagueHead;

    @NonNull
    public final TextView leagueLive;

    @NonNull
    public final TextView leagueMeta;

    @NonNull
    public final TextView leagueName;

    @NonNull
    public final TextView leagueResult;

    @NonNull
    public final TextView leagueSport;

    @NonNull
    public final TextView leagueUpcoming;

    @NonNull
    public static ItemLeagueBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, so the layout params in the root's XML attributes are not
        // applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLeagueBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the card itself; with true it would
        // return the parent and the cast in bind would fail.
        View root = inflater.inflate(R.layout.item_league, parent, false);
        if (attachToParent) {
            // A null parent together with attachToParent true throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    /**
     * Called only from bind, after all eight lookups have succeeded.
     */
    private ItemLeagueBinding(@NonNull MaterialCardView rootView,
            @NonNull LinearLayout leagueExpand, @NonNull LinearLayout leagueHead,
            @NonNull TextView leagueLive, @NonNull TextView leagueMeta,
            @NonNull TextView leagueName, @NonNull TextView leagueResult,
            @NonNull TextView leagueSport, @NonNull TextView leagueUpcoming) {
        this.rootView = rootView;
        this.leagueExpand = leagueExpand;
        this.leagueHead = leagueHead;
        this.leagueLive = leagueLive;
        this.leagueMeta = leagueMeta;
        this.leagueName = leagueName;
        this.leagueResult = leagueResult;
        this.leagueSport = leagueSport;
        this.leagueUpcoming = leagueUpcoming;
    }

    @NonNull
    public static ItemLeagueBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its resource name.
        int id;
        // Any null lookup breaks here with id naming the missing view; otherwise the block ends in
        // the return.
        missingId: {
            id = R.id.leagueExpand;
            // The generic lookup casts the found view to LinearLayout; a view with this ID but
            // another type throws ClassCastException instead of taking the break.
            LinearLayout leagueExpand = ViewBindings.findChildViewById(rootView, id);
            if (leagueExpand == null) {
                break missingId;
            }

            id = R.id.leagueHead;
            LinearLayout leagueHead = ViewBindings.findChildViewById(rootView, id);
            if (leagueHead == null) {
                break missingId;
            }

            id = R.id.leagueLive;
            TextView leagueLive = ViewBindings.findChildViewById(rootView, id);
            if (leagueLive == null) {
                break missingId;
            }

            id = R.id.leagueMeta;
            TextView leagueMeta = ViewBindings.findChildViewById(rootView, id);
            if (leagueMeta == null) {
                break missingId;
            }

            id = R.id.leagueName;
            TextView leagueName = ViewBindings.findChildViewById(rootView, id);
            if (leagueName == null) {
                break missingId;
            }

            id = R.id.leagueResult;
            TextView leagueResult = ViewBindings.findChildViewById(rootView, id);
            if (leagueResult == null) {
                break missingId;
            }

            id = R.id.leagueSport;
            TextView leagueSport = ViewBindings.findChildViewById(rootView, id);
            if (leagueSport == null) {
                break missingId;
            }

            // Example: if only leagueUpcoming is absent, the seven earlier lookups succeed, then
            // this one breaks with id at R.id.leagueUpcoming and that name appears in the message.
            id = R.id.leagueUpcoming;
            TextView leagueUpcoming = ViewBindings.findChildViewById(rootView, id);
            if (leagueUpcoming == null) {
                break missingId;
            }

            // The root is cast to MaterialCardView only after every child is found, so a wrong
            // root type shows up here.
            return new ItemLeagueBinding((MaterialCardView) rootView, leagueExpand, leagueHead, leagueLive, leagueMeta, leagueName, leagueResult, leagueSport, leagueUpcoming);
        }
        // Reached only via break; converts the saved numeric ID to its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
