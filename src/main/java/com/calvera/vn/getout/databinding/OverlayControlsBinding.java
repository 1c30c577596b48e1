/*
 * Binds the overlay_controls views after inflating them directly into a caller-supplied parent,
 * which then serves as the binding's root. bind finds a MaterialButtonToggleGroup, five
 * MaterialButtons and a LinearLayout by ID beneath that parent, in a fixed order. It throws naming
 * the first one missing.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.calvera.vn.getout.R;

public final class OverlayControlsBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever View was given to bind; it is never cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButtonToggleGroup bottomBar;

  @NonNull
  public final MaterialButton btnMore;

  @NonNull
  public final MaterialButton btnPlay;

  @NonNull
  public final MaterialButton btnQuality;

  @NonNull
  public final MaterialButton btnSpeed;

  @NonNull
  public final MaterialButton btnZoom;

  @NonNull
  public final LinearLayout overlayView;

  private OverlayControlsBinding(@NonNull View rootView,
      @NonNull MaterialButtonToggleGroup bottomBar, @NonNull MaterialButton btnMore,
      @NonNull MaterialButton btnPlay, @NonNull MaterialButton btnQuality,
      @NonNull MaterialButton btnSpeed, @NonNull MaterialButton btnZoom,
      @NonNull LinearLayout overlayView) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnMore = btnMore;
    this.btnPlay = btnPlay;
    this.btnQuality = btnQuality;
    this.btnSpeed = btnSpeed;
    this.btnZoom = btnZoom;
    this.overlayView = overlayView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayControlsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null at runtime, so this explicit check fails fast with the
    // message parent before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root and no attach flag adds the controls to parent immediately.
    // Because parent is then passed to bind, the lookups search all of its descendants, not only
    // the overlay.
    inflater.inflate(R.layout.overlay_controls, parent);
    return bind(parent);
  }

  @NonNull
  public static OverlayControlsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID to id first, and on a break that value identifies the missing
    // view. For example, it names btnPlay if bottomBar and btnMore were found but btnPlay was not.
    missingId: {
      id = R.id.bottomBar;
      MaterialButtonToggleGroup bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnMore;
      MaterialButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      MaterialButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnQuality;
      MaterialButton btnQuality = ViewBindings.findChildViewById(rootView, id);
      if (btnQuality == null) {
        break missingId;
      }

      id = R.id.btnSpeed;
      MaterialButton btnSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeed == null) {
        break missingId;
      }

      id = R.id.btnZoom;
      MaterialButton btnZoom = ViewBindings.findChildViewById(rootView, id);
      if (btnZoom == null) {
        break missingId;
      }

      // overlayView is the last view checked, so its absence is reported only when the toggle
      // group and all five buttons were found.
      id = R.id.overlayView;
      LinearLayout overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      return new OverlayControlsBinding(rootView, bottomBar, btnMore, btnPlay, btnQuality,
          btnSpeed, btnZoom, overlayView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
