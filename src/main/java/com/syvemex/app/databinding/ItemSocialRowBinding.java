/*
 * Inflates item_social_row and binds three TextViews found under its LinearLayout root:
 * socialFacebook, socialTelegram and socialWhatsapp. socialRow is never looked up, so socialRow
 * and getRoot() always return one and the same object. bind throws naming the first missing
 * TextView ID.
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

public final class ItemSocialRowBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView socialFacebook;

    /**
     * Same instance as rootView; bind passes the cast root for both constructor parameters.
     */
    @NonNull
    public final LinearLayout socialRow;

    @NonNull
    public final TextView socialTelegram;

    @NonNull
    public final TextView socialWhatsapp;

    @NonNull
    public static ItemSocialRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSocialRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that the layout root, not the parent, reaches bind.
        View root = inflater.inflate(R.layout.item_social_row, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    private ItemSocialRowBinding(@NonNull LinearLayout rootView,
            @NonNull TextView socialFacebook, @NonNull LinearLayout socialRow,
            @NonNull TextView socialTelegram, @NonNull TextView socialWhatsapp) {
        this.rootView = rootView;
        this.socialFacebook = socialFacebook;
        this.socialRow = socialRow;
        this.socialTelegram = socialTelegram;
        this.socialWhatsapp = socialWhatsapp;
    }

    @NonNull
    public static ItemSocialRowBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // findChildViewById searches only below the root, which is why socialRow is taken by a
            // cast rather than by a lookup.
            id = R.id.socialFacebook;
            TextView socialFacebook = ViewBindings.findChildViewById(rootView, id);
            if (socialFacebook == null) {
                break missingId;
            }

            // The row is the root view itself.
            LinearLayout socialRow = (LinearLayout) rootView;

            // The root cast just above runs before this lookup, so a non-LinearLayout root throws
            // ClassCastException even when socialTelegram and socialWhatsapp exist.
            id = R.id.socialTelegram;
            TextView socialTelegram = ViewBindings.findChildViewById(rootView, id);
            if (socialTelegram == null) {
                break missingId;
            }

            id = R.id.socialWhatsapp;
            TextView socialWhatsapp = ViewBindings.findChildViewById(rootView, id);
            if (socialWhatsapp == null) {
                break missingId;
            }

            // socialRow fills both the rootView and socialRow parameters.
            return new ItemSocialRowBinding(socialRow, socialFacebook, socialRow, socialTelegram, socialWhatsapp);
        }
        // Example: with socialFacebook and socialTelegram present but socialWhatsapp missing, id
        // is R.id.socialWhatsapp here and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
