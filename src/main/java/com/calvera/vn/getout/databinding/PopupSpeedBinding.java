/*
 * Holds the views of the popup_speed layout in typed fields: three ImageViews and three
 * LinearLayouts for high, normal and slow. Either use inflate, which ends by calling bind on the
 * new root, or call bind on an existing tree. bind resolves all six children by id before
 * constructing, so a constructed binding holds no null view.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class PopupSpeedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView highIcon;

  @NonNull
  public final LinearLayout highItem;

  @NonNull
  public final ImageView normalIcon;

  @NonNull
  public final LinearLayout normalItem;

  @NonNull
  public final ImageView slowIcon;

  @NonNull
  public final LinearLayout slowItem;

  private PopupSpeedBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView highIcon,
      @NonNull LinearLayout highItem, @NonNull ImageView normalIcon,
      @NonNull LinearLayout normalItem, @NonNull ImageView slowIcon,
      @NonNull LinearLayout slowItem) {
    this.rootView = rootView;
    this.highIcon = highIcon;
    this.highItem = highItem;
    this.normalIcon = normalIcon;
    this.normalItem = normalItem;
    this.slowIcon = slowIcon;
    this.slowItem = slowItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the returned view is the layout root rather than parent,
    // which is the view bind expects.
    View root = inflater.inflate(R.layout.popup_speed, parent, false);
    // Attaching calls addView on parent directly, so this branch requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSpeedBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search so that break missingId carries out the id that failed.
    // The order is highIcon, highItem, normalIcon, normalItem, slowIcon, slowItem, and only the
    // first absent one is named.
    missingId: {
      id = R.id.highIcon;
      ImageView highIcon = ViewBindings.findChildViewById(rootView, id);
      if (highIcon == null) {
        break missingId;
      }

      id = R.id.highItem;
      LinearLayout highItem = ViewBindings.findChildViewById(rootView, id);
      if (highItem == null) {
        break missingId;
      }

      id = R.id.normalIcon;
      ImageView normalIcon = ViewBindings.findChildViewById(rootView, id);
      if (normalIcon == null) {
        break missingId;
      }

      id = R.id.normalItem;
      LinearLayout normalItem = ViewBindings.findChildViewById(rootView, id);
      if (normalItem == null) {
        break missingId;
      }

      id = R.id.slowIcon;
      ImageView slowIcon = ViewBindings.findChildViewById(rootView, id);
      if (slowIcon == null) {
        break missingId;
      }

      id = R.id.slowItem;
      LinearLayout slowItem = ViewBindings.findChildViewById(rootView, id);
      if (slowItem == null) {
        break missingId;
      }

      return new PopupSpeedBinding((ConstraintLayout) rootView, highIcon, highItem, normalIcon,
          normalItem, slowIcon, slowItem);
    }
    // For an absent slowItem the message reads "Missing required view with ID: " followed by a
    // name ending in id/slowItem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
