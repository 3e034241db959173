/*
 * Inflates item_drawer_link and exposes its LinearLayout root plus two TextViews found under it,
 * drawerCount and drawerLabel. Both inflate overloads end in bind, which either returns a binding
 * with both views set or throws naming the first absent ID.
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

import com.syvemex.app.R;

public final class ItemDrawerLinkBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView drawerCount;

    @NonNull
    public final TextView drawerLabel;

    @NonNull
    public static ItemDrawerLinkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDrawerLinkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached by the inflater, so the returned view is the layout root that bind casts to
        // LinearLayout rather than the parent.
        View root = inflater.inflate(R.layout.item_drawer_link, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    private ItemDrawerLinkBinding(@NonNull LinearLayout rootView, @NonNull TextView drawerCount,
            @NonNull TextView drawerLabel) {
        this.rootView = rootView;
        this.drawerCount = drawerCount;
        this.drawerLabel = drawerLabel;
    }

    @NonNull
    public static ItemDrawerLinkBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its resource name.
        int id;
        // id is updated before each lookup so the code after this block can name the view that was
        // missing.
        missingId: {
            id = R.id.drawerCount;
            TextView drawerCount = ViewBindings.findChildViewById(rootView, id);
            if (drawerCount == null) {
                break missingId;
            }

            id = R.id.drawerLabel;
            TextView drawerLabel = ViewBindings.findChildViewById(rootView, id);
            if (drawerLabel == null) {
                break missingId;
            }

            // The LinearLayout cast is checked last; a different root type throws
            // ClassCastException here.
            return new ItemDrawerLinkBinding((LinearLayout) rootView, drawerCount, drawerLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
