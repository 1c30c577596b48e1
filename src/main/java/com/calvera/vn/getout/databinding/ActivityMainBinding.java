/*
 * Connects the views of the activity_main layout to typed public fields, so callers can reach them
 * without repeated id lookups. Either inflate overload inflates the layout and passes the new view
 * to bind. bind finds each required child by id, casts the root to FrameLayout, and only then
 * calls the private constructor. If a required child is absent, bind throws a NullPointerException
 * that names the first missing id, so a binding that exists has every field set. getRoot returns
 * the top-level FrameLayout, which the caller must attach unless inflate was asked to attach it.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.calvera.vn.getout.R;

/**
 * Instances come only from bind because the constructor is private. Every public field and the
 * private root are therefore non-null for the life of the binding.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top-level view handed to bind. It is kept privately and exposed through getRoot, and also
   * through the public root field.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgPlayer;

  @NonNull
  public final MaterialButton btnHelp;

  @NonNull
  public final View darkOverlay;

  @NonNull
  public final FrameLayout epgPanel;

  @NonNull
  public final FrameLayout lottieOverlay;

  @NonNull
  public final FrameLayout overlayChat;

  @NonNull
  public final FrameLayout overlayControls;

  @NonNull
  public final FrameLayout overlayHelp;

  @NonNull
  public final FrameLayout overlayRecommend;

  @NonNull
  public final FrameLayout overlayUpdate;

  @NonNull
  public final FrameLayout pipContainer;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final PlayerView playerOverlay;

  /**
   * recycler and recyclerTv are both required, so the layout must carry a RecyclerView under
   * recycler and a leanback VerticalGridView under recyclerTv, or bind fails.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final VerticalGridView recyclerTv;

  /**
   * Holds the same object as rootView, because bind passes the cast root view for both constructor
   * arguments.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final FrameLayout seekControls;

  @NonNull
  public final TextView tvChannelInput;

  /**
   * Only bind calls this, and only after every lookup succeeded. No argument here can be null.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgPlayer,
      @NonNull MaterialButton btnHelp, @NonNull View darkOverlay, @NonNull FrameLayout epgPanel,
      @NonNull FrameLayout lottieOverlay, @NonNull FrameLayout overlayChat,
      @NonNull FrameLayout overlayControls, @NonNull FrameLayout overlayHelp,
      @NonNull FrameLayout overlayRecommend, @NonNull FrameLayout overlayUpdate,
      @NonNull FrameLayout pipContainer, @NonNull FrameLayout playerContainer,
      @NonNull PlayerView playerOverlay, @NonNull RecyclerView recycler,
      @NonNull VerticalGridView recyclerTv, @NonNull FrameLayout root,
      @NonNull FrameLayout seekControls, @NonNull TextView tvChannelInput) {
    this.rootView = rootView;
    this.bgPlayer = bgPlayer;
    this.btnHelp = btnHelp;
    this.darkOverlay = darkOverlay;
    this.epgPanel = epgPanel;
    this.lottieOverlay = lottieOverlay;
    this.overlayChat = overlayChat;
    this.overlayControls = overlayControls;
    this.overlayHelp = overlayHelp;
    this.overlayRecommend = overlayRecommend;
    this.overlayUpdate = overlayUpdate;
    this.pipContainer = pipContainer;
    this.playerContainer = playerContainer;
    this.playerOverlay = playerOverlay;
    this.recycler = recycler;
    this.recyclerTv = recyclerTv;
    this.root = root;
    this.seekControls = seekControls;
    this.tvChannelInput = tvChannelInput;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the exact view that was inflated or passed to bind, not a copy.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout params are not built from
    // any parent. The caller must add the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type without adding the view. Attaching is left to the attachToParent flag below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    // bind runs after the attach, so when bind throws, the root may already sit inside parent.
    return bind(root);
  }

  /**
   * Lookups run in field order, so the message names the first missing id in that order. For
   * example, with both btnHelp and recycler absent it reports btnHelp.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.bg_player;
      ImageView bgPlayer = ViewBindings.findChildViewById(rootView, id);
      if (bgPlayer == null) {
        break missingId;
      }

      id = R.id.btnHelp;
      MaterialButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.darkOverlay;
      View darkOverlay = ViewBindings.findChildViewById(rootView, id);
      if (darkOverlay == null) {
        break missingId;
      }

      id = R.id.epgPanel;
      FrameLayout epgPanel = ViewBindings.findChildViewById(rootView, id);
      if (epgPanel == null) {
        break missingId;
      }

      id = R.id.lottie_overlay;
      FrameLayout lottieOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lottieOverlay == null) {
        break missingId;
      }

      id = R.id.overlayChat;
      FrameLayout overlayChat = ViewBindings.findChildViewById(rootView, id);
      if (overlayChat == null) {
        break missingId;
      }

      id = R.id.overlay_controls;
      FrameLayout overlayControls = ViewBindings.findChildViewById(rootView, id);
      if (overlayControls == null) {
        break missingId;
      }

      id = R.id.overlay_help;
      FrameLayout overlayHelp = ViewBindings.findChildViewById(rootView, id);
      if (overlayHelp == null) {
        break missingId;
      }

      id = R.id.overlay_recommend;
      FrameLayout overlayRecommend = ViewBindings.findChildViewById(rootView, id);
      if (overlayRecommend == null) {
        break missingId;
      }

      id = R.id.overlay_update;
      FrameLayout overlayUpdate = ViewBindings.findChildViewById(rootView, id);
      if (overlayUpdate == null) {
        break missingId;
      }

      id = R.id.pipContainer;
      FrameLayout pipContainer = ViewBindings.findChildViewById(rootView, id);
      if (pipContainer == null) {
        break missingId;
      }

      id = R.id.playerContainer;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.playerOverlay;
      PlayerView playerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerOverlay == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.recyclerTv;
      VerticalGridView recyclerTv = ViewBindings.findChildViewById(rootView, id);
      if (recyclerTv == null) {
        break missingId;
      }

      // root is not looked up; the root view itself is cast. A non-FrameLayout root therefore
      // fails here with ClassCastException, but only after the fifteen lookups above have all
      // succeeded.
      FrameLayout root = (FrameLayout) rootView;

      // id still held recyclerTv's value through the cast above. It is reset here so that a
      // failure reports seek_controls.
      id = R.id.seek_controls;
      FrameLayout seekControls = ViewBindings.findChildViewById(rootView, id);
      if (seekControls == null) {
        break missingId;
      }

      id = R.id.tvChannelInput;
      TextView tvChannelInput = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelInput == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The root is cast again for the rootView
      // argument.
      return new ActivityMainBinding((FrameLayout) rootView, bgPlayer, btnHelp, darkOverlay,
          epgPanel, lottieOverlay, overlayChat, overlayControls, overlayHelp, overlayRecommend,
          overlayUpdate, pipContainer, playerContainer, playerOverlay, recycler, recyclerTv, root,
          seekControls, tvChannelInput);
    }
    // id still holds the value set just before the failing lookup. getResourceName turns it into
    // the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block. A layout lacking one of these ids
    // fails at bind time rather than when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
