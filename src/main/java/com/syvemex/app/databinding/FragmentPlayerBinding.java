/*
 * Holds typed, non-null references to the views of the fragment_player layout, so callers look
 * each id up only once. Either inflate overload builds the layout and passes its root to bind.
 * bind can also wrap a root that was inflated elsewhere. bind resolves each id in a fixed order,
 * and the first one it cannot find aborts with a NullPointerException naming that id, so any
 * binding it returns has every field set. The root view fills two fields: getRoot() returns it,
 * and so does playerRoot.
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
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.app.AppResources;

import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Immutable once built: every field is final and is set only by the private constructor, which
 * only bind calls.
 */
public final class FragmentPlayerBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. bind casts the incoming view to FrameLayout, so a
   * root of another type throws ClassCastException and no binding is built.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The public fields need no null checks, because bind constructs the binding only after every
   * lookup has returned a view.
   */
  @NonNull
  public final ImageButton fullscreenButton;

  @NonNull
  public final ImageButton pipButton;

  @NonNull
  public final LinearLayout playerBar;

  /**
   * The SeekBar fields expose only the widget: bind sets no range, progress or listener, so
   * whatever the layout declares stays in effect until a caller changes it.
   */
  @NonNull
  public final SeekBar playerBright;

  @NonNull
  public final LinearLayout playerBrightCol;

  @NonNull
  public final ImageView playerBrightIcon;

  @NonNull
  public final ImageButton playerCapture;

  @NonNull
  public final TextView playerCapturePath;

  @NonNull
  public final TextView playerCapturePathPick;

  @NonNull
  public final LinearLayout playerCapturePathRow;

  @NonNull
  public final LinearLayout playerChrome;

  @NonNull
  public final ImageButton playerClose;

  /**
   * These fields use the framework android.widget.Switch class, and bind leaves their checked
   * state as the layout declares it.
   */
  @NonNull
  public final Switch playerHudCapture;

  @NonNull
  public final Switch playerHudRecord;

  @NonNull
  public final Switch playerHudSpeed;

  @NonNull
  public final Switch playerHudUsed;

  @NonNull
  public final TextView playerLive;

  @NonNull
  public final ImageButton playerLock;

  @NonNull
  public final ImageButton playerLockFab;

  @NonNull
  public final TextView playerNetHud;

  @NonNull
  public final TextView playerPathOptBrowse;

  @NonNull
  public final TextView playerPathOptDownloads;

  @NonNull
  public final TextView playerPathOptMovies;

  @NonNull
  public final TextView playerPathOptPictures;

  @NonNull
  public final LinearLayout playerPathSheet;

  @NonNull
  public final TextView playerPathSheetTitle;

  @NonNull
  public final ImageButton playerPlay;

  @NonNull
  public final TextView playerQuality;

  @NonNull
  public final LinearLayout playerQualityRow;

  @NonNull
  public final LinearLayout playerQualitySheet;

  @NonNull
  public final ImageButton playerRecord;

  @NonNull
  public final TextView playerRecordPath;

  @NonNull
  public final TextView playerRecordPathPick;

  @NonNull
  public final LinearLayout playerRecordPathRow;

  /**
   * This is the same object as rootView. bind fills it by casting the root rather than by looking
   * up an id, so playerRoot and getRoot() always refer to one FrameLayout.
   */
  @NonNull
  public final FrameLayout playerRoot;

  /**
   * Typed as plain View, so the lookup accepts a view of any class under this id, and only View
   * methods are available without a cast.
   */
  @NonNull
  public final View playerScrim;

  @NonNull
  public final ImageButton playerSettings;

  @NonNull
  public final ScrollView playerSettingsSheet;

  @NonNull
  public final TextView playerStatus;

  @NonNull
  public final TextView playerTime;

  @NonNull
  public final TextView playerTitle;

  @NonNull
  public final SeekBar playerVolume;

  @NonNull
  public final LinearLayout playerVolumeCol;

  @NonNull
  public final ImageView playerVolumeIcon;

  @NonNull
  public final ImageButton playerZoom;

  /**
   * This is LibVLC's VLCVideoLayout, a container that a LibVLC media player can attach its video
   * output to. It is looked up like every other child, so its absence also makes bind throw.
   */
  @NonNull
  public final VLCVideoLayout vlcView;

  /**
   * The constructor is private, so instances come only from bind. Its parameter order must match
   * the argument list at the call in bind, because many parameters share a type (TextView,
   * ImageButton, LinearLayout) and a swap would still compile but wire the wrong view to a field.
   */
  private FragmentPlayerBinding(@NonNull FrameLayout rootView, @NonNull ImageButton fullscreenButton,
      @NonNull ImageButton pipButton, @NonNull LinearLayout playerBar, @NonNull SeekBar playerBright,
      @NonNull LinearLayout playerBrightCol, @NonNull ImageView playerBrightIcon,
      @NonNull ImageButton playerCapture, @NonNull TextView playerCapturePath,
      @NonNull TextView playerCapturePathPick, @NonNull LinearLayout playerCapturePathRow,
      @NonNull LinearLayout playerChrome, @NonNull ImageButton playerClose,
      @NonNull Switch playerHudCapture, @NonNull Switch playerHudRecord,
      @NonNull Switch playerHudSpeed, @NonNull Switch playerHudUsed, @NonNull TextView playerLive,
      @NonNull ImageButton playerLock, @NonNull ImageButton playerLockFab,
      @NonNull TextView playerNetHud, @NonNull TextView playerPathOptBrowse,
      @NonNull TextView playerPathOptDownloads, @NonNull TextView playerPathOptMovies,
      @NonNull TextView playerPathOptPictures, @NonNull LinearLayout playerPathSheet,
      @NonNull TextView playerPathSheetTitle, @NonNull ImageButton playerPlay,
      @NonNull TextView playerQuality, @NonNull LinearLayout playerQualityRow,
      @NonNull LinearLayout playerQualitySheet, @NonNull ImageButton playerRecord,
      @NonNull TextView playerRecordPath, @NonNull TextView playerRecordPathPick,
      @NonNull LinearLayout playerRecordPathRow, @NonNull FrameLayout playerRoot,
      @NonNull View playerScrim, @NonNull ImageButton playerSettings,
      @NonNull ScrollView playerSettingsSheet, @NonNull TextView playerStatus,
      @NonNull TextView playerTime, @NonNull TextView playerTitle, @NonNull SeekBar playerVolume,
      @NonNull LinearLayout playerVolumeCol, @NonNull ImageView playerVolumeIcon,
      @NonNull ImageButton playerZoom, @NonNull VLCVideoLayout vlcView) {
    this.rootView = rootView;
    this.fullscreenButton = fullscreenButton;
    this.pipButton = pipButton;
    this.playerBar = playerBar;
    this.playerBright = playerBright;
    this.playerBrightCol = playerBrightCol;
    this.playerBrightIcon = playerBrightIcon;
    this.playerCapture = playerCapture;
    this.playerCapturePath = playerCapturePath;
    this.playerCapturePathPick = playerCapturePathPick;
    this.playerCapturePathRow = playerCapturePathRow;
    this.playerChrome = playerChrome;
    this.playerClose = playerClose;
    this.playerHudCapture = playerHudCapture;
    this.playerHudRecord = playerHudRecord;
    this.playerHudSpeed = playerHudSpeed;
    this.playerHudUsed = playerHudUsed;
    this.playerLive = playerLive;
    this.playerLock = playerLock;
    this.playerLockFab = playerLockFab;
    this.playerNetHud = playerNetHud;
    this.playerPathOptBrowse = playerPathOptBrowse;
    this.playerPathOptDownloads = playerPathOptDownloads;
    this.playerPathOptMovies = playerPathOptMovies;
    this.playerPathOptPictures = playerPathOptPictures;
    this.playerPathSheet = playerPathSheet;
    this.playerPathSheetTitle = playerPathSheetTitle;
    this.playerPlay = playerPlay;
    this.playerQuality = playerQuality;
    this.playerQualityRow = playerQualityRow;
    this.playerQualitySheet = playerQualitySheet;
    this.playerRecord = playerRecord;
    this.playerRecordPath = playerRecordPath;
    this.playerRecordPathPick = playerRecordPathPick;
    this.playerRecordPathRow = playerRecordPathRow;
    this.playerRoot = playerRoot;
    this.playerScrim = playerScrim;
    this.playerSettings = playerSettings;
    this.playerSettingsSheet = playerSettingsSheet;
    this.playerStatus = playerStatus;
    this.playerTime = playerTime;
    this.playerTitle = playerTitle;
    this.playerVolume = playerVolume;
    this.playerVolumeCol = playerVolumeCol;
    this.playerVolumeIcon = playerVolumeIcon;
    this.playerZoom = playerZoom;
    this.vlcView = vlcView;
  }

  /**
   * Returns the FrameLayout that bind received, the top-level view for callers that add or return
   * the layout as a whole.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout params from a
    // container until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false lets the inflater build layout params from
    // parent's type while leaving the attaching to the next step, so one path serves both modes.
    View root = inflater.inflate(AppResources.layout.fragment_player, parent, false);
    // parent is dereferenced directly here, so attachToParent set to true with a null parent
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so with attachToParent set to true a missing view throws while
    // the root is already a child of parent.
    return bind(root);
  }

  /**
   * Resolves each required child id under rootView in the sequence below and records the id being
   * tried in id. Any failed lookup breaks out of the labeled block to the throw at its end, and
   * only a complete set reaches the constructor.
   */
  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    // Declared outside the block so the failing id is still in scope after break. For example, if
    // fullscreenButton is found but pipButton is not, id holds AppResources.id.pipButton when the
    // message is built.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing: only the first
      // missing one in this sequence is named.
      id = AppResources.id.fullscreenButton;
      // findChildViewById searches the children of rootView and returns null when none has the id.
      // The generic result is assigned to a typed variable, so a view of another class under this
      // id throws ClassCastException instead of reaching the null check.
      ImageButton fullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenButton == null) {
        break missingId;
      }

      id = AppResources.id.pipButton;
      ImageButton pipButton = ViewBindings.findChildViewById(rootView, id);
      if (pipButton == null) {
        break missingId;
      }

      id = AppResources.id.playerBar;
      LinearLayout playerBar = ViewBindings.findChildViewById(rootView, id);
      if (playerBar == null) {
        break missingId;
      }

      id = AppResources.id.playerBright;
      SeekBar playerBright = ViewBindings.findChildViewById(rootView, id);
      if (playerBright == null) {
        break missingId;
      }

      id = AppResources.id.playerBrightCol;
      LinearLayout playerBrightCol = ViewBindings.findChildViewById(rootView, id);
      if (playerBrightCol == null) {
        break missingId;
      }

      id = AppResources.id.playerBrightIcon;
      ImageView playerBrightIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerBrightIcon == null) {
        break missingId;
      }

      id = AppResources.id.playerCapture;
      ImageButton playerCapture = ViewBindings.findChildViewById(rootView, id);
      if (playerCapture == null) {
        break missingId;
      }

      id = AppResources.id.playerCapturePath;
      TextView playerCapturePath = ViewBindings.findChildViewById(rootView, id);
      if (playerCapturePath == null) {
        break missingId;
      }

      id = AppResources.id.playerCapturePathPick;
      TextView playerCapturePathPick = ViewBindings.findChildViewById(rootView, id);
      if (playerCapturePathPick == null) {
        break missingId;
      }

      id = AppResources.id.playerCapturePathRow;
      LinearLayout playerCapturePathRow = ViewBindings.findChildViewById(rootView, id);
      if (playerCapturePathRow == null) {
        break missingId;
      }

      id = AppResources.id.playerChrome;
      LinearLayout playerChrome = ViewBindings.findChildViewById(rootView, id);
      if (playerChrome == null) {
        break missingId;
      }

      id = AppResources.id.playerClose;
      ImageButton playerClose = ViewBindings.findChildViewById(rootView, id);
      if (playerClose == null) {
        break missingId;
      }

      id = AppResources.id.playerHudCapture;
      Switch playerHudCapture = ViewBindings.findChildViewById(rootView, id);
      if (playerHudCapture == null) {
        break missingId;
      }

      id = AppResources.id.playerHudRecord;
      Switch playerHudRecord = ViewBindings.findChildViewById(rootView, id);
      if (playerHudRecord == null) {
        break missingId;
      }

      id = AppResources.id.playerHudSpeed;
      Switch playerHudSpeed = ViewBindings.findChildViewById(rootView, id);
      if (playerHudSpeed == null) {
        break missingId;
      }

      id = AppResources.id.playerHudUsed;
      Switch playerHudUsed = ViewBindings.findChildViewById(rootView, id);
      if (playerHudUsed == null) {
        break missingId;
      }

      id = AppResources.id.playerLive;
      TextView playerLive = ViewBindings.findChildViewById(rootView, id);
      if (playerLive == null) {
        break missingId;
      }

      id = AppResources.id.playerLock;
      ImageButton playerLock = ViewBindings.findChildViewById(rootView, id);
      if (playerLock == null) {
        break missingId;
      }

      id = AppResources.id.playerLockFab;
      ImageButton playerLockFab = ViewBindings.findChildViewById(rootView, id);
      if (playerLockFab == null) {
        break missingId;
      }

      id = AppResources.id.playerNetHud;
      TextView playerNetHud = ViewBindings.findChildViewById(rootView, id);
      if (playerNetHud == null) {
        break missingId;
      }

      id = AppResources.id.playerPathOptBrowse;
      TextView playerPathOptBrowse = ViewBindings.findChildViewById(rootView, id);
      if (playerPathOptBrowse == null) {
        break missingId;
      }

      id = AppResources.id.playerPathOptDownloads;
      TextView playerPathOptDownloads = ViewBindings.findChildViewById(rootView, id);
      if (playerPathOptDownloads == null) {
        break missingId;
      }

      id = AppResources.id.playerPathOptMovies;
      TextView playerPathOptMovies = ViewBindings.findChildViewById(rootView, id);
      if (playerPathOptMovies == null) {
        break missingId;
      }

      id = AppResources.id.playerPathOptPictures;
      TextView playerPathOptPictures = ViewBindings.findChildViewById(rootView, id);
      if (playerPathOptPictures == null) {
        break missingId;
      }

      id = AppResources.id.playerPathSheet;
      LinearLayout playerPathSheet = ViewBindings.findChildViewById(rootView, id);
      if (playerPathSheet == null) {
        break missingId;
      }

      id = AppResources.id.playerPathSheetTitle;
      TextView playerPathSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerPathSheetTitle == null) {
        break missingId;
      }

      id = AppResources.id.playerPlay;
      ImageButton playerPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerPlay == null) {
        break missingId;
      }

      id = AppResources.id.playerQuality;
      TextView playerQuality = ViewBindings.findChildViewById(rootView, id);
      if (playerQuality == null) {
        break missingId;
      }

      id = AppResources.id.playerQualityRow;
      LinearLayout playerQualityRow = ViewBindings.findChildViewById(rootView, id);
      if (playerQualityRow == null) {
        break missingId;
      }

      id = AppResources.id.playerQualitySheet;
      LinearLayout playerQualitySheet = ViewBindings.findChildViewById(rootView, id);
      if (playerQualitySheet == null) {
        break missingId;
      }

      id = AppResources.id.playerRecord;
      ImageButton playerRecord = ViewBindings.findChildViewById(rootView, id);
      if (playerRecord == null) {
        break missingId;
      }

      id = AppResources.id.playerRecordPath;
      TextView playerRecordPath = ViewBindings.findChildViewById(rootView, id);
      if (playerRecordPath == null) {
        break missingId;
      }

      id = AppResources.id.playerRecordPathPick;
      TextView playerRecordPathPick = ViewBindings.findChildViewById(rootView, id);
      if (playerRecordPathPick == null) {
        break missingId;
      }

      id = AppResources.id.playerRecordPathRow;
      LinearLayout playerRecordPathRow = ViewBindings.findChildViewById(rootView, id);
      if (playerRecordPathRow == null) {
        break missingId;
      }

      // The root itself becomes playerRoot, with no lookup and no null check. The cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout playerRoot = (FrameLayout) rootView;

      id = AppResources.id.playerScrim;
      View playerScrim = ViewBindings.findChildViewById(rootView, id);
      if (playerScrim == null) {
        break missingId;
      }

      id = AppResources.id.playerSettings;
      ImageButton playerSettings = ViewBindings.findChildViewById(rootView, id);
      if (playerSettings == null) {
        break missingId;
      }

      id = AppResources.id.playerSettingsSheet;
      ScrollView playerSettingsSheet = ViewBindings.findChildViewById(rootView, id);
      if (playerSettingsSheet == null) {
        break missingId;
      }

      id = AppResources.id.playerStatus;
      TextView playerStatus = ViewBindings.findChildViewById(rootView, id);
      if (playerStatus == null) {
        break missingId;
      }

      id = AppResources.id.playerTime;
      TextView playerTime = ViewBindings.findChildViewById(rootView, id);
      if (playerTime == null) {
        break missingId;
      }

      id = AppResources.id.playerTitle;
      TextView playerTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerTitle == null) {
        break missingId;
      }

      id = AppResources.id.playerVolume;
      SeekBar playerVolume = ViewBindings.findChildViewById(rootView, id);
      if (playerVolume == null) {
        break missingId;
      }

      id = AppResources.id.playerVolumeCol;
      LinearLayout playerVolumeCol = ViewBindings.findChildViewById(rootView, id);
      if (playerVolumeCol == null) {
        break missingId;
      }

      id = AppResources.id.playerVolumeIcon;
      ImageView playerVolumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerVolumeIcon == null) {
        break missingId;
      }

      id = AppResources.id.playerZoom;
      ImageButton playerZoom = ViewBindings.findChildViewById(rootView, id);
      if (playerZoom == null) {
        break missingId;
      }

      id = AppResources.id.vlcView;
      // This is the last lookup: reaching the constructor call below means every required id was
      // found.
      VLCVideoLayout vlcView = ViewBindings.findChildViewById(rootView, id);
      if (vlcView == null) {
        break missingId;
      }

      // rootView is cast again here and is also passed as playerRoot, so both fields hold the same
      // instance.
      return new FragmentPlayerBinding((FrameLayout) rootView, fullscreenButton, pipButton,
          playerBar, playerBright, playerBrightCol, playerBrightIcon, playerCapture, playerCapturePath,
          playerCapturePathPick, playerCapturePathRow, playerChrome, playerClose, playerHudCapture,
          playerHudRecord, playerHudSpeed, playerHudUsed, playerLive, playerLock, playerLockFab,
          playerNetHud, playerPathOptBrowse, playerPathOptDownloads, playerPathOptMovies,
          playerPathOptPictures, playerPathSheet, playerPathSheetTitle, playerPlay, playerQuality,
          playerQualityRow, playerQualitySheet, playerRecord, playerRecordPath, playerRecordPathPick,
          playerRecordPathRow, playerRoot, playerScrim, playerSettings, playerSettingsSheet,
          playerStatus, playerTime, playerTitle, playerVolume, playerVolumeCol, playerVolumeIcon,
          playerZoom, vlcView);
    }
    // Reached only through break. getResourceName turns the failing id into its full resource name
    // for the message, and itself throws Resources.NotFoundException if the id has no resource
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view always ends in this exception, so no partially filled binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
