/*
 * Inflates item_footer_tab and binds footerCount, footerIcon and footerLabel below its
 * LinearLayout root, checking them in that order. Both inflate overloads end in bind, which throws
 * naming the first ID it cannot find, so a returned binding never holds a null view.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syvemex.app.R;

public final class ItemFooterTabBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView footerCount;

    @NonNull
    public final ImageView footerIcon;

    @NonNull
    public final TextView footerLabel;

    @NonNull
    public static ItemFooterTabBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached and with no parent; the caller decides where getRoot() goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFooterTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached by the inflater, so root is the layout's own LinearLayout and bind can cast
        // it.
        View root = inflater.inflate(R.layout.item_footer_tab, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, or addView throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Private; bind is the only creator.
     */
    private ItemFooterTabBinding(@NonNull LinearLayout rootView, @NonNull TextView footerCount,
            @NonNull ImageView footerIcon, @NonNull TextView footerLabel) {
        this.rootView = rootView;
        this.footerCount = footerCount;
        this.footerIcon = footerIcon;
        this.footerLabel = footerLabel;
    }

    @NonNull
    public static ItemFooterTabBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first missing one is reported by its resource name.
        int id;
        // A null from any lookup exits this block with id left at that lookup's ID.
        missingId: {
            id = R.id.footerCount;
            TextView footerCount = ViewBindings.findChildViewById(rootView, id);
            if (footerCount == null) {
                break missingId;
            }

            // Example: if footerCount exists but footerIcon does not, the exception names
            // footerIcon and footerLabel is not searched.
            id = R.id.footerIcon;
            ImageView footerIcon = ViewBindings.findChildViewById(rootView, id);
            if (footerIcon == null) {
                break missingId;
            }

            id = R.id.footerLabel;
            TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
            if (footerLabel == null) {
                break missingId;
            }

            // The root cast happens after the three lookups; another root type throws
            // ClassCastException.
            return new ItemFooterTabBinding((LinearLayout) rootView, footerCount, footerIcon, footerLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
