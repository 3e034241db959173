/*
 * Holds typed references to the views of the main activity layout, so callers reach the app bar,
 * boot overlay, menu drawer, fragment host and player overlay without repeated lookups. inflate
 * builds the layout and hands its root to bind. bind finds each view by id under that root and
 * wraps the included rows in their own bindings. It constructs the object only when every lookup
 * succeeds; the root must be a FrameLayout, and a missing id stops binding with an exception that
 * names it.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.syvemex.app.AppResources;

import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; every field is final
 * and set once, in the private constructor.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the root it receives to that type; getRoot returns
   * this same object.
   */
  private final FrameLayout rootView;

  public final LinearLayout appBar;

  public final TextView appBarAccount;

  public final ImageView bootLogo;

  public final FrameLayout bootOverlay;

  public final Button bootRetry;

  public final TextView bootStatus;

  public final ImageView brandLogo;

  public final TextView brandMark;

  public final FragmentContainerView fragmentHost;

  public final TextView liveDot;

  public final LinearLayout mainShell;

  public final View menuBackdrop;

  public final LinearLayout menuButton;

  public final TextView menuClose;

  public final LinearLayout menuDrawer;

  public final LinearLayout menuList;

  public final TextView menuLiveNow;

  /**
   * Holds a binding for an included row rather than a raw view, so the row's children are reached
   * through menuSocial's own fields.
   */
  public final ItemSocialRowBinding menuSocial;

  public final TextView menuVersion;

  /**
   * The six nav fields share one binding type, one for each included drawer-link row, so every
   * link's children are reached the same way.
   */
  public final ItemDrawerLinkBinding navHome;

  public final ItemDrawerLinkBinding navLeagues;

  public final ItemDrawerLinkBinding navLive;

  public final ItemDrawerLinkBinding navRequest;

  public final ItemDrawerLinkBinding navResults;

  public final ItemDrawerLinkBinding navUpcoming;

  public final TextView networkBanner;

  public final FrameLayout playerOverlay;

  public final TextView siteNotice;

  /**
   * Private, so instances come only from bind, which passes only views it has already checked for
   * null; the parameter order must match the constructor call at the end of bind.
   */
  private ActivityMainBinding(FrameLayout rootView, LinearLayout appBar,
      TextView appBarAccount, ImageView bootLogo,
      FrameLayout bootOverlay, Button bootRetry, TextView bootStatus,
      ImageView brandLogo, TextView brandMark,
      FragmentContainerView fragmentHost, TextView liveDot,
      LinearLayout mainShell, View menuBackdrop, LinearLayout menuButton,
      TextView menuClose, LinearLayout menuDrawer,
      LinearLayout menuList, TextView menuLiveNow,
      ItemSocialRowBinding menuSocial, TextView menuVersion,
      ItemDrawerLinkBinding navHome, ItemDrawerLinkBinding navLeagues,
      ItemDrawerLinkBinding navLive, ItemDrawerLinkBinding navRequest,
      ItemDrawerLinkBinding navResults, ItemDrawerLinkBinding navUpcoming,
      TextView networkBanner, FrameLayout playerOverlay,
      TextView siteNotice) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarAccount = appBarAccount;
    this.bootLogo = bootLogo;
    this.bootOverlay = bootOverlay;
    this.bootRetry = bootRetry;
    this.bootStatus = bootStatus;
    this.brandLogo = brandLogo;
    this.brandMark = brandMark;
    this.fragmentHost = fragmentHost;
    this.liveDot = liveDot;
    this.mainShell = mainShell;
    this.menuBackdrop = menuBackdrop;
    this.menuButton = menuButton;
    this.menuClose = menuClose;
    this.menuDrawer = menuDrawer;
    this.menuList = menuList;
    this.menuLiveNow = menuLiveNow;
    this.menuSocial = menuSocial;
    this.menuVersion = menuVersion;
    this.navHome = navHome;
    this.navLeagues = navLeagues;
    this.navLive = navLive;
    this.navRequest = navRequest;
    this.navResults = navResults;
    this.navUpcoming = navUpcoming;
    this.networkBanner = networkBanner;
    this.playerOverlay = playerOverlay;
    this.siteNotice = siteNotice;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout params of the XML root are not resolved against any
   * container.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because inflate with true would return the parent rather
    // than the layout root; passing parent still lets the root's layout params be built for that
    // container, and the view is added by hand below so bind gets the layout root.
    View root = inflater.inflate(AppResources.layout.activity_main, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // Declared outside the labeled block and set before each lookup, so after any break it still
    // holds the id that was not found.
    int id;
    // Labeled block used as a jump target: any null lookup breaks out to the error path after the
    // block and skips construction, so reaching the return means every view was found. Checks run
    // in this fixed order, so when several views are missing, only the first absent one is
    // reported.
    missingId: {
      id = AppResources.id.appBar;
      // findChildViewById is generic, so this assignment casts the found view; if an id belongs to
      // a view of another type, this line throws ClassCastException instead of reaching the
      // missing-id path.
      LinearLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = AppResources.id.appBarAccount;
      TextView appBarAccount = ViewBindings.findChildViewById(rootView, id);
      if (appBarAccount == null) {
        break missingId;
      }

      id = AppResources.id.bootLogo;
      ImageView bootLogo = ViewBindings.findChildViewById(rootView, id);
      if (bootLogo == null) {
        break missingId;
      }

      id = AppResources.id.bootOverlay;
      FrameLayout bootOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bootOverlay == null) {
        break missingId;
      }

      id = AppResources.id.bootRetry;
      Button bootRetry = ViewBindings.findChildViewById(rootView, id);
      if (bootRetry == null) {
        break missingId;
      }

      id = AppResources.id.bootStatus;
      TextView bootStatus = ViewBindings.findChildViewById(rootView, id);
      if (bootStatus == null) {
        break missingId;
      }

      id = AppResources.id.brandLogo;
      ImageView brandLogo = ViewBindings.findChildViewById(rootView, id);
      if (brandLogo == null) {
        break missingId;
      }

      id = AppResources.id.brandMark;
      TextView brandMark = ViewBindings.findChildViewById(rootView, id);
      if (brandMark == null) {
        break missingId;
      }

      id = AppResources.id.fragmentHost;
      FragmentContainerView fragmentHost = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHost == null) {
        break missingId;
      }

      id = AppResources.id.liveDot;
      TextView liveDot = ViewBindings.findChildViewById(rootView, id);
      if (liveDot == null) {
        break missingId;
      }

      id = AppResources.id.mainShell;
      LinearLayout mainShell = ViewBindings.findChildViewById(rootView, id);
      if (mainShell == null) {
        break missingId;
      }

      id = AppResources.id.menuBackdrop;
      View menuBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (menuBackdrop == null) {
        break missingId;
      }

      id = AppResources.id.menuButton;
      LinearLayout menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = AppResources.id.menuClose;
      TextView menuClose = ViewBindings.findChildViewById(rootView, id);
      if (menuClose == null) {
        break missingId;
      }

      id = AppResources.id.menuDrawer;
      LinearLayout menuDrawer = ViewBindings.findChildViewById(rootView, id);
      if (menuDrawer == null) {
        break missingId;
      }

      id = AppResources.id.menuList;
      LinearLayout menuList = ViewBindings.findChildViewById(rootView, id);
      if (menuList == null) {
        break missingId;
      }

      id = AppResources.id.menuLiveNow;
      TextView menuLiveNow = ViewBindings.findChildViewById(rootView, id);
      if (menuLiveNow == null) {
        break missingId;
      }

      id = AppResources.id.menuSocial;
      // Included layouts are looked up as a plain View because the field stores a binding, not the
      // view; the view is then passed to the row binding's own bind.
      View menuSocial = ViewBindings.findChildViewById(rootView, id);
      if (menuSocial == null) {
        break missingId;
      }
      ItemSocialRowBinding binding_menuSocial = ItemSocialRowBinding.bind(menuSocial);

      id = AppResources.id.menuVersion;
      TextView menuVersion = ViewBindings.findChildViewById(rootView, id);
      if (menuVersion == null) {
        break missingId;
      }

      // Each drawer link is found by its own id and wrapped by a separate
      // ItemDrawerLinkBinding.bind call on that row's view.
      id = AppResources.id.nav_home;
      View navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }
      ItemDrawerLinkBinding binding_navHome = ItemDrawerLinkBinding.bind(navHome);

      id = AppResources.id.nav_leagues;
      View navLeagues = ViewBindings.findChildViewById(rootView, id);
      if (navLeagues == null) {
        break missingId;
      }
      ItemDrawerLinkBinding binding_navLeagues = ItemDrawerLinkBinding.bind(navLeagues);

      id = AppResources.id.nav_live;
      View navLive = ViewBindings.findChildViewById(rootView, id);
      if (navLive == null) {
        break missingId;
      }
      ItemDrawerLinkBinding binding_navLive = ItemDrawerLinkBinding.bind(navLive);

      id = AppResources.id.nav_request;
      View navRequest = ViewBindings.findChildViewById(rootView, id);
      if (navRequest == null) {
        break missingId;
      }
      ItemDrawerLinkBinding binding_navRequest = ItemDrawerLinkBinding.bind(navRequest);

      id = AppResources.id.nav_results;
      View navResults = ViewBindings.findChildViewById(rootView, id);
      if (navResults == null) {
        break missingId;
      }
      ItemDrawerLinkBinding binding_navResults = ItemDrawerLinkBinding.bind(navResults);

      id = AppResources.id.nav_upcoming;
      View navUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (navUpcoming == null) {
        break missingId;
      }
      ItemDrawerLinkBinding binding_navUpcoming = ItemDrawerLinkBinding.bind(navUpcoming);

      id = AppResources.id.networkBanner;
      TextView networkBanner = ViewBindings.findChildViewById(rootView, id);
      if (networkBanner == null) {
        break missingId;
      }

      id = AppResources.id.playerOverlay;
      FrameLayout playerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerOverlay == null) {
        break missingId;
      }

      id = AppResources.id.siteNotice;
      TextView siteNotice = ViewBindings.findChildViewById(rootView, id);
      if (siteNotice == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all children are found, so a root of another
      // type fails with ClassCastException rather than the missing-id error.
      return new ActivityMainBinding((FrameLayout) rootView, appBar, appBarAccount, bootLogo,
          bootOverlay, bootRetry, bootStatus, brandLogo, brandMark, fragmentHost, liveDot,
          mainShell, menuBackdrop, menuButton, menuClose, menuDrawer, menuList, menuLiveNow,
          binding_menuSocial, menuVersion, binding_navHome, binding_navLeagues, binding_navLive,
          binding_navRequest, binding_navResults, binding_navUpcoming, networkBanner, playerOverlay,
          siteNotice);
    }
    // Turns the numeric id left by the failed lookup into its resource name in package:type/entry
    // form, so the message names the view rather than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is not caught here, so it reaches whoever called bind or inflate and signals a
    // layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
