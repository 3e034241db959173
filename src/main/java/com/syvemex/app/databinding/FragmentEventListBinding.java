/*
 * Holds typed references to the event-list screen's root and seven child views, so callers never
 * search the view tree themselves. Both inflate overloads build the layout and pass its root to
 * bind. bind looks up each required child in a fixed order, then either builds the binding or
 * throws an exception naming the first ID it could not find. Every public field is final and set
 * only through the private constructor, so a finished binding never holds a null view.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syvemex.app.AppResources;

import androidx.viewbinding.ViewBindings;

public final class FragmentEventListBinding {
  /**
   * Exposed only through getRoot; bind casts the root it is given to this type, so the layout's
   * top element has to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyState;

  @NonNull
  public final RecyclerView eventList;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final TextView screenTitle;

  @NonNull
  public final EditText searchBox;

  @NonNull
  public final LinearLayout sportChips;

  @NonNull
  public final TextView staleBanner;

  /**
   * Only bind calls this, and only after all seven lookups succeed, so every argument is already
   * non-null here.
   */
  private FragmentEventListBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyState,
      @NonNull RecyclerView eventList, @NonNull SwipeRefreshLayout refresh,
      @NonNull TextView screenTitle, @NonNull EditText searchBox,
      @NonNull LinearLayout sportChips, @NonNull TextView staleBanner) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.eventList = eventList;
    this.refresh = refresh;
    this.screenTitle = screenTitle;
    this.searchBox = searchBox;
    this.sportChips = sportChips;
    this.staleBanner = staleBanner;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without layout parameters from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false because, when attaching, LayoutInflater returns the parent,
    // and bind needs the inflated root itself.
    View root = inflater.inflate(AppResources.layout.fragment_event_list, parent, false);
    // A caller passing true must also pass a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Every failed lookup leaves through this label, which skips the return and reaches the error
    // path with id still set to the missing view's ID.
    missingId: {
      id = AppResources.id.emptyState;
      TextView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = AppResources.id.eventList;
      RecyclerView eventList = ViewBindings.findChildViewById(rootView, id);
      if (eventList == null) {
        break missingId;
      }

      id = AppResources.id.refresh;
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = AppResources.id.screenTitle;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      id = AppResources.id.searchBox;
      EditText searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = AppResources.id.sportChips;
      LinearLayout sportChips = ViewBindings.findChildViewById(rootView, id);
      if (sportChips == null) {
        break missingId;
      }

      id = AppResources.id.staleBanner;
      TextView staleBanner = ViewBindings.findChildViewById(rootView, id);
      if (staleBanner == null) {
        break missingId;
      }

      // Reached only when all lookups found their views; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentEventListBinding((LinearLayout) rootView, emptyState, eventList, refresh,
          screenTitle, searchBox, sportChips, staleBanner);
    }
    // Only the first missing view is reported: if both searchBox and staleBanner were absent, the
    // searchBox check breaks out first, so id holds searchBox's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
