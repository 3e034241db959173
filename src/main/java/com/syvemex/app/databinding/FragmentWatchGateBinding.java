/*
 * Turns the fragment_watch_gate layout into typed view references. inflate builds the view tree
 * and hands its top view to bind, which looks up seventeen descendants by ID and passes them to
 * the private constructor. The result keeps those views in final fields next to the ScrollView
 * root, so callers reach each one directly without searching the tree again. If the root is not a
 * ScrollView or any of the seventeen IDs is absent, bind throws instead of returning a partly
 * filled binding.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syvemex.app.R;

public final class FragmentWatchGateBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout gateAdFallback;

    @NonNull
    public final ImageView gateAdImage;

    @NonNull
    public final TextView gateAway;

    @NonNull
    public final ImageView gateAwayLogo;

    @NonNull
    public final ImageButton gateBack;

    @NonNull
    public final TextView gateHome;

    @NonNull
    public final ImageView gateHomeLogo;

    @NonNull
    public final TextView gateLive;

    @NonNull
    public final LinearLayout gatePlay;

    @NonNull
    public final FrameLayout gatePlayOrb;

    @NonNull
    public final TextView gateSeries;

    @NonNull
    public final LinearLayout gateTeams;

    @NonNull
    public final TextView gateTitle;

    @NonNull
    public final TextView gateWaitDetail;

    @NonNull
    public final TextView gateWaitStatus;

    @NonNull
    public final TextView gateWaitTitle;

    @NonNull
    public final LinearLayout gateWaiting;

    @NonNull
    public static FragmentWatchGateBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no container turns the root's XML layout attributes into layout params,
        // and nothing is attached; the caller adds getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWatchGateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the layout's own top view
        // rather than the parent, which bind needs for its cast; a given parent still shapes the
        // root's layout params.
        View root = inflater.inflate(R.layout.fragment_watch_gate, parent, false);
        // Attaching is done by hand after inflation; attachToParent true with a null parent makes
        // addView throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing child ID throws after the root has already joined
        // the parent.
        return bind(root);
    }

    @NonNull
    public ScrollView getRoot() {
        // Returns the same ScrollView on every call.
        return rootView;
    }

    /**
     * Private, so bind is the only way to build an instance, which is what keeps every field
     * non-null.
     */
    private FragmentWatchGateBinding(@NonNull ScrollView rootView,
            @NonNull LinearLayout gateAdFallback, @NonNull ImageView gateAdImage,
            @NonNull TextView gateAway, @NonNull ImageView gateAwayLogo,
            @NonNull ImageButton gateBack, @NonNull TextView gateHome,
            @NonNull ImageView gateHomeLogo, @NonNull TextView gateLive,
            @NonNull LinearLayout gatePlay, @NonNull FrameLayout gatePlayOrb,
            @NonNull TextView gateSeries, @NonNull LinearLayout gateTeams,
            @NonNull TextView gateTitle, @NonNull TextView gateWaitDetail,
            @NonNull TextView gateWaitStatus, @NonNull TextView gateWaitTitle,
            @NonNull LinearLayout gateWaiting) {
        this.rootView = rootView;
        this.gateAdFallback = gateAdFallback;
        this.gateAdImage = gateAdImage;
        this.gateAway = gateAway;
        this.gateAwayLogo = gateAwayLogo;
        this.gateBack = gateBack;
        this.gateHome = gateHome;
        this.gateHomeLogo = gateHomeLogo;
        this.gateLive = gateLive;
        this.gatePlay = gatePlay;
        this.gatePlayOrb = gatePlayOrb;
        this.gateSeries = gateSeries;
        this.gateTeams = gateTeams;
        this.gateTitle = gateTitle;
        this.gateWaitDetail = gateWaitDetail;
        this.gateWaitStatus = gateWaitStatus;
        this.gateWaitTitle = gateWaitTitle;
        this.gateWaiting = gateWaiting;
    }

    @NonNull
    public static FragmentWatchGateBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its resource name.
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the ID just
        // tried; the block can only end normally through its return.
        missingId: {
            // Example: if gateAdFallback is present but gateAdImage is not, the second lookup
            // returns null, the break leaves id equal to R.id.gateAdImage, and the other fifteen
            // IDs are never searched.
            id = R.id.gateAdFallback;
            // findChildViewById searches below rootView, not rootView itself, and its generic
            // result is cast to the declared type, so a view with this ID but another class throws
            // ClassCastException instead of taking the break.
            LinearLayout gateAdFallback = ViewBindings.findChildViewById(rootView, id);
            if (gateAdFallback == null) {
                break missingId;
            }

            id = R.id.gateAdImage;
            ImageView gateAdImage = ViewBindings.findChildViewById(rootView, id);
            if (gateAdImage == null) {
                break missingId;
            }

            id = R.id.gateAway;
            TextView gateAway = ViewBindings.findChildViewById(rootView, id);
            if (gateAway == null) {
                break missingId;
            }

            id = R.id.gateAwayLogo;
            ImageView gateAwayLogo = ViewBindings.findChildViewById(rootView, id);
            if (gateAwayLogo == null) {
                break missingId;
            }

            id = R.id.gateBack;
            ImageButton gateBack = ViewBindings.findChildViewById(rootView, id);
            if (gateBack == null) {
                break missingId;
            }

            id = R.id.gateHome;
            TextView gateHome = ViewBindings.findChildViewById(rootView, id);
            if (gateHome == null) {
                break missingId;
            }

            id = R.id.gateHomeLogo;
            ImageView gateHomeLogo = ViewBindings.findChildViewById(rootView, id);
            if (gateHomeLogo == null) {
                break missingId;
            }

            id = R.id.gateLive;
            TextView gateLive = ViewBindings.findChildViewById(rootView, id);
            if (gateLive == null) {
                break missingId;
            }

            id = R.id.gatePlay;
            LinearLayout gatePlay = ViewBindings.findChildViewById(rootView, id);
            if (gatePlay == null) {
                break missingId;
            }

            id = R.id.gatePlayOrb;
            FrameLayout gatePlayOrb = ViewBindings.findChildViewById(rootView, id);
            if (gatePlayOrb == null) {
                break missingId;
            }

            id = R.id.gateSeries;
            TextView gateSeries = ViewBindings.findChildViewById(rootView, id);
            if (gateSeries == null) {
                break missingId;
            }

            id = R.id.gateTeams;
            LinearLayout gateTeams = ViewBindings.findChildViewById(rootView, id);
            if (gateTeams == null) {
                break missingId;
            }

            id = R.id.gateTitle;
            TextView gateTitle = ViewBindings.findChildViewById(rootView, id);
            if (gateTitle == null) {
                break missingId;
            }

            id = R.id.gateWaitDetail;
            TextView gateWaitDetail = ViewBindings.findChildViewById(rootView, id);
            if (gateWaitDetail == null) {
                break missingId;
            }

            id = R.id.gateWaitStatus;
            TextView gateWaitStatus = ViewBindings.findChildViewById(rootView, id);
            if (gateWaitStatus == null) {
                break missingId;
            }

            id = R.id.gateWaitTitle;
            TextView gateWaitTitle = ViewBindings.findChildViewById(rootView, id);
            if (gateWaitTitle == null) {
                break missingId;
            }

            id = R.id.gateWaiting;
            LinearLayout gateWaiting = ViewBindings.findChildViewById(rootView, id);
            if (gateWaiting == null) {
                break missingId;
            }

            // The root cast runs only after every child lookup, so a layout with a wrong root type
            // but all IDs present throws ClassCastException here.
            return new FragmentWatchGateBinding((ScrollView) rootView, gateAdFallback, gateAdImage,
                    gateAway, gateAwayLogo, gateBack, gateHome, gateHomeLogo, gateLive, gatePlay,
                    gatePlayOrb, gateSeries, gateTeams, gateTitle, gateWaitDetail, gateWaitStatus,
                    gateWaitTitle, gateWaiting);
        }
        // Reached only through a break; getResourceName turns the saved numeric ID into its
        // qualified resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is signalled by throwing, so the @NonNull result is never null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
