/*
 * Gives the home screen typed, non-null access to the root and twenty-four child references, so
 * screen code works with fields instead of repeated lookups. The inflate overloads create the
 * layout and hand its root to bind. bind checks each ID in a fixed order, folding one included row
 * into its own nested binding along the way. It then either calls the private constructor with
 * every reference or throws, naming the first ID it could not find. Fields are final and assigned
 * once, so the binding's references cannot be swapped after it is created.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.syvemex.app.AppResources;

import androidx.viewbinding.ViewBindings;

public final class FragmentHomeBinding {
  /**
   * Returned by getRoot; because bind casts the inflated root to LinearLayout, changing the
   * layout's top element to another type makes bind throw.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout homeClock;

  @NonNull
  public final TextView homeClockDate;

  @NonNull
  public final TextView homeClockTime;

  @NonNull
  public final LinearLayout homeCountryRow;

  @NonNull
  public final HorizontalScrollView homeCountryScroll;

  @NonNull
  public final TextView homeEmpty;

  @NonNull
  public final TextView homeEmptyBody;

  @NonNull
  public final LinearLayout homeEmptyBox;

  @NonNull
  public final TextView homeHeroSub;

  @NonNull
  public final TextView homeHeroTitle;

  /**
   * Typed as FragmentContainerView, so a child fragment can be placed in it; this class only keeps
   * the reference.
   */
  @NonNull
  public final FragmentContainerView homeLeaguesHost;

  @NonNull
  public final RecyclerView homeList;

  @NonNull
  public final TextView homeMore;

  /**
   * Holds a nested binding rather than a view: bind finds the view with this ID and passes it to
   * ItemSocialRowBinding.bind, so the row's own children are reached through this object.
   */
  @NonNull
  public final ItemSocialRowBinding homeSocial;

  @NonNull
  public final LinearLayout homeSports;

  @NonNull
  public final HorizontalScrollView homeSportsScroll;

  @NonNull
  public final TextView homeStale;

  @NonNull
  public final LinearLayout homeTabs;

  @NonNull
  public final LinearLayout homeWaitBar;

  /**
   * Declared as plain View, so bind accepts any view class under this ID without a cast;
   * homeWaitPulse is declared the same way.
   */
  @NonNull
  public final View homeWaitDot;

  @NonNull
  public final TextView homeWaitHome;

  @NonNull
  public final View homeWaitPulse;

  @NonNull
  public final TextView homeWaitQueue;

  @NonNull
  public final TextView homeWaitStream;

  /**
   * Called only from bind once every lookup has succeeded, so each reference passed in is
   * non-null; note that homeSocial arrives already wrapped in its nested binding.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout homeClock,
      @NonNull TextView homeClockDate, @NonNull TextView homeClockTime,
      @NonNull LinearLayout homeCountryRow, @NonNull HorizontalScrollView homeCountryScroll,
      @NonNull TextView homeEmpty, @NonNull TextView homeEmptyBody,
      @NonNull LinearLayout homeEmptyBox, @NonNull TextView homeHeroSub,
      @NonNull TextView homeHeroTitle, @NonNull FragmentContainerView homeLeaguesHost,
      @NonNull RecyclerView homeList, @NonNull TextView homeMore,
      @NonNull ItemSocialRowBinding homeSocial, @NonNull LinearLayout homeSports,
      @NonNull HorizontalScrollView homeSportsScroll, @NonNull TextView homeStale,
      @NonNull LinearLayout homeTabs, @NonNull LinearLayout homeWaitBar,
      @NonNull View homeWaitDot, @NonNull TextView homeWaitHome, @NonNull View homeWaitPulse,
      @NonNull TextView homeWaitQueue, @NonNull TextView homeWaitStream) {
    this.rootView = rootView;
    this.homeClock = homeClock;
    this.homeClockDate = homeClockDate;
    this.homeClockTime = homeClockTime;
    this.homeCountryRow = homeCountryRow;
    this.homeCountryScroll = homeCountryScroll;
    this.homeEmpty = homeEmpty;
    this.homeEmptyBody = homeEmptyBody;
    this.homeEmptyBox = homeEmptyBox;
    this.homeHeroSub = homeHeroSub;
    this.homeHeroTitle = homeHeroTitle;
    this.homeLeaguesHost = homeLeaguesHost;
    this.homeList = homeList;
    this.homeMore = homeMore;
    this.homeSocial = homeSocial;
    this.homeSports = homeSports;
    this.homeSportsScroll = homeSportsScroll;
    this.homeStale = homeStale;
    this.homeTabs = homeTabs;
    this.homeWaitBar = homeWaitBar;
    this.homeWaitDot = homeWaitDot;
    this.homeWaitHome = homeWaitHome;
    this.homeWaitPulse = homeWaitPulse;
    this.homeWaitQueue = homeWaitQueue;
    this.homeWaitStream = homeWaitStream;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attachToRoot stays false so the call returns the inflated root, not the parent.
    View root = inflater.inflate(AppResources.layout.fragment_home, parent, false);
    // When this is true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Any null result breaks out of this labeled block, which skips the return below and falls
    // through to the error path with id naming the view that failed.
    missingId: {
      id = AppResources.id.homeClock;
      LinearLayout homeClock = ViewBindings.findChildViewById(rootView, id);
      if (homeClock == null) {
        break missingId;
      }

      id = AppResources.id.homeClockDate;
      TextView homeClockDate = ViewBindings.findChildViewById(rootView, id);
      if (homeClockDate == null) {
        break missingId;
      }

      id = AppResources.id.homeClockTime;
      TextView homeClockTime = ViewBindings.findChildViewById(rootView, id);
      if (homeClockTime == null) {
        break missingId;
      }

      id = AppResources.id.homeCountryRow;
      LinearLayout homeCountryRow = ViewBindings.findChildViewById(rootView, id);
      if (homeCountryRow == null) {
        break missingId;
      }

      id = AppResources.id.homeCountryScroll;
      HorizontalScrollView homeCountryScroll =
          ViewBindings.findChildViewById(rootView, id);
      if (homeCountryScroll == null) {
        break missingId;
      }

      id = AppResources.id.homeEmpty;
      TextView homeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (homeEmpty == null) {
        break missingId;
      }

      id = AppResources.id.homeEmptyBody;
      TextView homeEmptyBody = ViewBindings.findChildViewById(rootView, id);
      if (homeEmptyBody == null) {
        break missingId;
      }

      id = AppResources.id.homeEmptyBox;
      LinearLayout homeEmptyBox = ViewBindings.findChildViewById(rootView, id);
      if (homeEmptyBox == null) {
        break missingId;
      }

      id = AppResources.id.homeHeroSub;
      TextView homeHeroSub = ViewBindings.findChildViewById(rootView, id);
      if (homeHeroSub == null) {
        break missingId;
      }

      id = AppResources.id.homeHeroTitle;
      TextView homeHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeHeroTitle == null) {
        break missingId;
      }

      id = AppResources.id.homeLeaguesHost;
      FragmentContainerView homeLeaguesHost =
          ViewBindings.findChildViewById(rootView, id);
      if (homeLeaguesHost == null) {
        break missingId;
      }

      id = AppResources.id.homeList;
      RecyclerView homeList = ViewBindings.findChildViewById(rootView, id);
      if (homeList == null) {
        break missingId;
      }

      id = AppResources.id.homeMore;
      TextView homeMore = ViewBindings.findChildViewById(rootView, id);
      if (homeMore == null) {
        break missingId;
      }

      id = AppResources.id.homeSocial;
      // Fetched as plain View because the field stores the nested binding built from it, not the
      // view itself.
      View homeSocial = ViewBindings.findChildViewById(rootView, id);
      if (homeSocial == null) {
        break missingId;
      }
      // Runs right after its own lookup and before homeSports and the later checks, so the
      // constructor receives the complete nested binding in place of the raw view.
      ItemSocialRowBinding binding_homeSocial = ItemSocialRowBinding.bind(homeSocial);

      id = AppResources.id.homeSports;
      LinearLayout homeSports = ViewBindings.findChildViewById(rootView, id);
      if (homeSports == null) {
        break missingId;
      }

      id = AppResources.id.homeSportsScroll;
      HorizontalScrollView homeSportsScroll =
          ViewBindings.findChildViewById(rootView, id);
      if (homeSportsScroll == null) {
        break missingId;
      }

      id = AppResources.id.homeStale;
      TextView homeStale = ViewBindings.findChildViewById(rootView, id);
      if (homeStale == null) {
        break missingId;
      }

      id = AppResources.id.homeTabs;
      LinearLayout homeTabs = ViewBindings.findChildViewById(rootView, id);
      if (homeTabs == null) {
        break missingId;
      }

      id = AppResources.id.homeWaitBar;
      LinearLayout homeWaitBar = ViewBindings.findChildViewById(rootView, id);
      if (homeWaitBar == null) {
        break missingId;
      }

      id = AppResources.id.homeWaitDot;
      View homeWaitDot = ViewBindings.findChildViewById(rootView, id);
      if (homeWaitDot == null) {
        break missingId;
      }

      id = AppResources.id.homeWaitHome;
      TextView homeWaitHome = ViewBindings.findChildViewById(rootView, id);
      if (homeWaitHome == null) {
        break missingId;
      }

      id = AppResources.id.homeWaitPulse;
      View homeWaitPulse = ViewBindings.findChildViewById(rootView, id);
      if (homeWaitPulse == null) {
        break missingId;
      }

      id = AppResources.id.homeWaitQueue;
      TextView homeWaitQueue = ViewBindings.findChildViewById(rootView, id);
      if (homeWaitQueue == null) {
        break missingId;
      }

      id = AppResources.id.homeWaitStream;
      TextView homeWaitStream = ViewBindings.findChildViewById(rootView, id);
      if (homeWaitStream == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeed; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new FragmentHomeBinding((LinearLayout) rootView, homeClock, homeClockDate, homeClockTime,
          homeCountryRow, homeCountryScroll, homeEmpty, homeEmptyBody, homeEmptyBox, homeHeroSub,
          homeHeroTitle, homeLeaguesHost, homeList, homeMore, binding_homeSocial, homeSports,
          homeSportsScroll, homeStale, homeTabs, homeWaitBar, homeWaitDot, homeWaitHome,
          homeWaitPulse, homeWaitQueue, homeWaitStream);
    }
    // If homeClock is present but homeClockDate is absent, the second check breaks out and id
    // still equals AppResources.id.homeClockDate, so that ID's full resource name in
    // package:type/entry form goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is signalled by throwing instead of returning null, which is what lets every caller
    // treat each field as present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
