/*
 * Binds the leagues screen: a LinearLayout root with eleven child views, including a list inside a
 * pull-to-refresh container, a row of sport entries, and text views for a date and three
 * navigation controls. The inflate overloads create the layout and pass its root to bind. bind
 * resolves each child ID in alphabetical field order and either builds the binding or throws,
 * naming the first ID it could not find. Fields are final and set only through the private
 * constructor, so a binding is either complete or never created.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syvemex.app.AppResources;

import androidx.viewbinding.ViewBindings;

public final class FragmentLeaguesBinding {
  /**
   * Returned by getRoot; because bind casts to LinearLayout, the layout's top element must stay a
   * LinearLayout or binding fails.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView leagueDate;

  @NonNull
  public final TextView leagueEmpty;

  @NonNull
  public final TextView leagueEyebrow;

  @NonNull
  public final RecyclerView leagueList;

  @NonNull
  public final TextView leagueNext;

  @NonNull
  public final TextView leaguePrev;

  /**
   * Held separately from leagueList, so callers can control the refresh indicator without going
   * through the list.
   */
  @NonNull
  public final SwipeRefreshLayout leagueRefresh;

  @NonNull
  public final LinearLayout leagueSports;

  @NonNull
  public final LinearLayout leagueSummary;

  @NonNull
  public final TextView leagueTitle;

  @NonNull
  public final TextView leagueToday;

  /**
   * Only bind calls this, after every lookup returned a view, so no argument is null.
   */
  private FragmentLeaguesBinding(@NonNull LinearLayout rootView, @NonNull TextView leagueDate,
      @NonNull TextView leagueEmpty, @NonNull TextView leagueEyebrow,
      @NonNull RecyclerView leagueList, @NonNull TextView leagueNext, @NonNull TextView leaguePrev,
      @NonNull SwipeRefreshLayout leagueRefresh, @NonNull LinearLayout leagueSports,
      @NonNull LinearLayout leagueSummary, @NonNull TextView leagueTitle,
      @NonNull TextView leagueToday) {
    this.rootView = rootView;
    this.leagueDate = leagueDate;
    this.leagueEmpty = leagueEmpty;
    this.leagueEyebrow = leagueEyebrow;
    this.leagueList = leagueList;
    this.leagueNext = leagueNext;
    this.leaguePrev = leaguePrev;
    this.leagueRefresh = leagueRefresh;
    this.leagueSports = leagueSports;
    this.leagueSummary = leagueSummary;
    this.leagueTitle = leagueTitle;
    this.leagueToday = leagueToday;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeaguesBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies no parent, so the root is not attached and receives no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeaguesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters; attachToRoot is false so the returned view is
    // the LinearLayout root that bind expects, not the parent.
    View root = inflater.inflate(AppResources.layout.fragment_leagues, parent, false);
    if (attachToParent) {
      // When this is true, parent has to be non-null, since addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeaguesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Each null lookup breaks out of this labeled block, which skips the return; the code after
    // the block then reports whichever ID was assigned last.
    missingId: {
      id = AppResources.id.leagueDate;
      TextView leagueDate = ViewBindings.findChildViewById(rootView, id);
      if (leagueDate == null) {
        break missingId;
      }

      id = AppResources.id.leagueEmpty;
      TextView leagueEmpty = ViewBindings.findChildViewById(rootView, id);
      if (leagueEmpty == null) {
        break missingId;
      }

      id = AppResources.id.leagueEyebrow;
      TextView leagueEyebrow = ViewBindings.findChildViewById(rootView, id);
      if (leagueEyebrow == null) {
        break missingId;
      }

      id = AppResources.id.leagueList;
      RecyclerView leagueList = ViewBindings.findChildViewById(rootView, id);
      if (leagueList == null) {
        break missingId;
      }

      id = AppResources.id.leagueNext;
      TextView leagueNext = ViewBindings.findChildViewById(rootView, id);
      if (leagueNext == null) {
        break missingId;
      }

      id = AppResources.id.leaguePrev;
      TextView leaguePrev = ViewBindings.findChildViewById(rootView, id);
      if (leaguePrev == null) {
        break missingId;
      }

      id = AppResources.id.leagueRefresh;
      SwipeRefreshLayout leagueRefresh = ViewBindings.findChildViewById(rootView, id);
      if (leagueRefresh == null) {
        break missingId;
      }

      id = AppResources.id.leagueSports;
      LinearLayout leagueSports = ViewBindings.findChildViewById(rootView, id);
      if (leagueSports == null) {
        break missingId;
      }

      id = AppResources.id.leagueSummary;
      LinearLayout leagueSummary = ViewBindings.findChildViewById(rootView, id);
      if (leagueSummary == null) {
        break missingId;
      }

      id = AppResources.id.leagueTitle;
      TextView leagueTitle = ViewBindings.findChildViewById(rootView, id);
      if (leagueTitle == null) {
        break missingId;
      }

      id = AppResources.id.leagueToday;
      TextView leagueToday = ViewBindings.findChildViewById(rootView, id);
      if (leagueToday == null) {
        break missingId;
      }

      // Reached only if all eleven lookups succeed; the cast throws ClassCastException if the root
      // is some other view type.
      return new FragmentLeaguesBinding((LinearLayout) rootView, leagueDate, leagueEmpty,
          leagueEyebrow, leagueList, leagueNext, leaguePrev, leagueRefresh, leagueSports,
          leagueSummary, leagueTitle, leagueToday);
    }
    // The checks run from leagueDate to leagueToday, so if leagueNext and leagueToday were both
    // missing, id holds leagueNext's ID and only that name appears.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name in package:type/entry form, so it points to the exact
    // layout ID that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
