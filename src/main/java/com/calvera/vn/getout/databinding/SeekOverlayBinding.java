/*
 * Binds the seek_overlay views: two TextViews, a media3 DefaultTimeBar and a LinearLayout. Unlike
 * the popup bindings, inflate attaches the content to a required parent and binds that parent, so
 * getRoot returns the container rather than an inflated view. bind accepts any View as root and
 * does no cast.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class SeekOverlayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView ffLabel;

  @NonNull
  public final DefaultTimeBar ffTimeBar;

  @NonNull
  public final LinearLayout seekOverlayView;

  @NonNull
  public final TextView tvCurrentTitle;

  private SeekOverlayBinding(@NonNull View rootView, @NonNull TextView ffLabel,
      @NonNull DefaultTimeBar ffTimeBar, @NonNull LinearLayout seekOverlayView,
      @NonNull TextView tvCurrentTitle) {
    this.rootView = rootView;
    this.ffLabel = ffLabel;
    this.ffTimeBar = ffTimeBar;
    this.seekOverlayView = seekOverlayView;
    this.tvCurrentTitle = tvCurrentTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SeekOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so a null parent is rejected here before inflate
    // can use it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent and returns parent; its result is dropped and
    // the lookups below search under parent.
    inflater.inflate(R.layout.seek_overlay, parent);
    return bind(parent);
  }

  @NonNull
  public static SeekOverlayBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first absent id, which id still holds when the
    // block is left.
    missingId: {
      id = R.id.ffLabel;
      TextView ffLabel = ViewBindings.findChildViewById(rootView, id);
      if (ffLabel == null) {
        break missingId;
      }

      id = R.id.ffTimeBar;
      DefaultTimeBar ffTimeBar = ViewBindings.findChildViewById(rootView, id);
      if (ffTimeBar == null) {
        break missingId;
      }

      id = R.id.seekOverlayView;
      LinearLayout seekOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (seekOverlayView == null) {
        break missingId;
      }

      id = R.id.tvCurrentTitle;
      TextView tvCurrentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTitle == null) {
        break missingId;
      }

      // rootView is stored as given, so it is the parent whenever bind is reached through inflate.
      return new SeekOverlayBinding(rootView, ffLabel, ffTimeBar, seekOverlayView, tvCurrentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
