/*
 * Gives typed access to the event detail layout: a title, a meta text, a logo row and a watch
 * button, all under a ScrollView root. inflate creates the layout and calls bind. bind looks up
 * the four views by id and returns the binding only if all exist, or throws naming the first one
 * missing.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.syvemex.app.AppResources;

import androidx.viewbinding.ViewBindings;

public final class FragmentEventDetailBinding implements ViewBinding {
  private final ScrollView rootView;

  /**
   * A LinearLayout container rather than a single view, so callers can add child views to it after
   * binding.
   */
  public final LinearLayout detailLogos;

  public final TextView detailMeta;

  public final TextView detailTitle;

  public final Button watchButton;

  private FragmentEventDetailBinding(ScrollView rootView,
      LinearLayout detailLogos, TextView detailMeta,
      TextView detailTitle, Button watchButton) {
    this.rootView = rootView;
    this.detailLogos = detailLogos;
    this.detailMeta = detailMeta;
    this.detailTitle = detailTitle;
    this.watchButton = watchButton;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentEventDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentEventDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind gets this layout's root; the root is added to parent only
    // when asked, and parent must then be non-null.
    View root = inflater.inflate(AppResources.layout.fragment_event_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentEventDetailBinding bind(View rootView) {
    int id;
    missingId: {
      // Each step records its id before the lookup, so a break leaves id pointing at the missing
      // view for the error path.
      id = AppResources.id.detailLogos;
      LinearLayout detailLogos = ViewBindings.findChildViewById(rootView, id);
      if (detailLogos == null) {
        break missingId;
      }

      id = AppResources.id.detailMeta;
      TextView detailMeta = ViewBindings.findChildViewById(rootView, id);
      if (detailMeta == null) {
        break missingId;
      }

      id = AppResources.id.detailTitle;
      TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      id = AppResources.id.watchButton;
      Button watchButton = ViewBindings.findChildViewById(rootView, id);
      if (watchButton == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; a root that is not a ScrollView fails this
      // cast with ClassCastException.
      return new FragmentEventDetailBinding((ScrollView) rootView, detailLogos, detailMeta,
          detailTitle, watchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
