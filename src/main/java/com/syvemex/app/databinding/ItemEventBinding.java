/*
 * Builds typed access to the item_event layout, whose root is a MaterialCardView. inflate creates
 * the tree, bind finds fifteen descendants by ID, and the private constructor stores them in final
 * fields. The binding holds no other state and does no work beyond these lookups, so filling the
 * views is left to the caller. An absent ID makes bind throw before any instance exists, so a
 * returned binding has all fifteen views.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syvemex.app.R;

public final class ItemEventBinding {

    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView awayInitials;

    @NonNull
    public final ImageView awayLogo;

    @NonNull
    public final TextView awayName;

    @NonNull
    public final TextView eventBadge;

    @NonNull
    public final TextView eventChain;

    @NonNull
    public final TextView eventClock;

    @NonNull
    public final TextView eventMeta;

    @NonNull
    public final TextView eventRequest;

    @NonNull
    public final TextView eventSport;

    @NonNull
    public final TextView eventTitle;

    @NonNull
    public final TextView eventVs;

    @NonNull
    public final TextView eventWatch;

    @NonNull
    public final TextView homeInitials;

    @NonNull
    public final ImageView homeLogo;

    @NonNull
    public final TextView homeName;

    @NonNull
    public static ItemEventBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, no container turns the root's XML layout attributes into layout
        // params, and the view stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEventBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching is requested, because with true the inflater
        // would return the parent instead of the card that bind must cast.
        View root = inflater.inflate(R.layout.item_event, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException from this call.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    /**
     * Private: instances come only from bind, after every lookup has returned a view.
     */
    private ItemEventBinding(@NonNull MaterialCardView rootView, @NonNull TextView awayInitials,
            @NonNull ImageView awayLogo, @NonNull TextView awayName, @NonNull TextView eventBadge,
            @NonNull TextView eventChain, @NonNull TextView eventClock, @NonNull TextView eventMeta,
            @NonNull TextView eventRequest, @NonNull TextView eventSport,
            @NonNull TextView eventTitle, @NonNull TextView eventVs, @NonNull TextView eventWatch,
            @NonNull TextView homeInitials, @NonNull ImageView homeLogo,
            @NonNull TextView homeName) {
        this.rootView = rootView;
        this.awayInitials = awayInitials;
        this.awayLogo = awayLogo;
        this.awayName = awayName;
        this.eventBadge = eventBadge;
        this.eventChain = eventChain;
        this.eventClock = eventClock;
        this.eventMeta = eventMeta;
        this.eventRequest = eventRequest;
        this.eventSport = eventSport;
        this.eventTitle = eventTitle;
        this.eventVs = eventVs;
        this.eventWatch = eventWatch;
        this.homeInitials = homeInitials;
        this.homeLogo = homeLogo;
        this.homeName = homeName;
    }

    @NonNull
    public static ItemEventBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its resource name.
        int id;
        // The labeled block gives one shared exit for all fifteen null checks; only the final
        // return leaves it normally.
        missingId: {
            id = R.id.awayInitials;
            // findChildViewById searches the root's descendants and casts the result to TextView;
            // a view with this ID but another class throws ClassCastException instead of taking
            // the null path.
            TextView awayInitials = ViewBindings.findChildViewById(rootView, id);
            if (awayInitials == null) {
                break missingId;
            }

            id = R.id.awayLogo;
            ImageView awayLogo = ViewBindings.findChildViewById(rootView, id);
            if (awayLogo == null) {
                break missingId;
            }

            id = R.id.awayName;
            TextView awayName = ViewBindings.findChildViewById(rootView, id);
            if (awayName == null) {
                break missingId;
            }

            id = R.id.eventBadge;
            TextView eventBadge = ViewBindings.findChildViewById(rootView, id);
            if (eventBadge == null) {
                break missingId;
            }

            id = R.id.eventChain;
            TextView eventChain = ViewBindings.findChildViewById(rootView, id);
            if (eventChain == null) {
                break missingId;
            }

            id = R.id.eventClock;
            TextView eventClock = ViewBindings.findChildViewById(rootView, id);
            if (eventClock == null) {
                break missingId;
            }

            id = R.id.eventMeta;
            TextView eventMeta = ViewBindings.findChildViewById(rootView, id);
            if (eventMeta == null) {
                break missingId;
            }

            id = R.id.eventRequest;
            TextView eventRequest = ViewBindings.findChildViewById(rootView, id);
            if (eventRequest == null) {
                break missingId;
            }

            id = R.id.eventSport;
            TextView eventSport = ViewBindings.findChildViewById(rootView, id);
            if (eventSport == null) {
                break missingId;
            }

            id = R.id.eventTitle;
            TextView eventTitle = ViewBindings.findChildViewById(rootView, id);
            if (eventTitle == null) {
                break missingId;
            }

            id = R.id.eventVs;
            TextView eventVs = ViewBindings.findChildViewById(rootView, id);
            if (eventVs == null) {
                break missingId;
            }

            id = R.id.eventWatch;
            TextView eventWatch = ViewBindings.findChildViewById(rootView, id);
            if (eventWatch == null) {
                break missingId;
            }

            // Example: with every view up to eventWatch present but homeInitials missing, the
            // break leaves id at R.id.homeInitials, so the message names it and homeLogo and
            // homeName are never looked up.
            id = R.id.homeInitials;
            TextView homeInitials = ViewBindings.findChildViewById(rootView, id);
            if (homeInitials == null) {
                break missingId;
            }

            id = R.id.homeLogo;
            ImageView homeLogo = ViewBindings.findChildViewById(rootView, id);
            if (homeLogo == null) {
                break missingId;
            }

            id = R.id.homeName;
            TextView homeName = ViewBindings.findChildViewById(rootView, id);
            if (homeName == null) {
                break missingId;
            }

            // The MaterialCardView cast runs last, so a wrong root type is reported as
            // ClassCastException only when all IDs were found.
            return new ItemEventBinding((MaterialCardView) rootView, awayInitials, awayLogo,
                    awayName, eventBadge, eventChain, eventClock, eventMeta, eventRequest,
                    eventSport, eventTitle, eventVs, eventWatch, homeInitials, homeLogo, homeName);
        }
        // Only the break path arrives here; getResourceName gives the qualified name, in
        // package:id/entry form, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Failure is an exception, never a null return, which keeps the @NonNull contract.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
