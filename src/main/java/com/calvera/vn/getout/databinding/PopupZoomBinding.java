/*
 * Holds the views of the popup_zoom layout: fill, fit and zoom entries as LinearLayouts, each with
 * a matching ImageView field. The private constructor is called only from bind, whether bind is
 * reached through inflate or called on a tree inflated elsewhere. bind throws unless all six ids
 * resolve, and it casts the root to ConstraintLayout, so the view passed in must be one.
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

public final class PopupZoomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView fillIcon;

  @NonNull
  public final LinearLayout fillItem;

  @NonNull
  public final ImageView fitIcon;

  @NonNull
  public final LinearLayout fitItem;

  @NonNull
  public final ImageView zoomIcon;

  @NonNull
  public final LinearLayout zoomItem;

  private PopupZoomBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView fillIcon,
      @NonNull LinearLayout fillItem, @NonNull ImageView fitIcon, @NonNull LinearLayout fitItem,
      @NonNull ImageView zoomIcon, @NonNull LinearLayout zoomItem) {
    this.rootView = rootView;
    this.fillIcon = fillIcon;
    this.fillItem = fillItem;
    this.fitIcon = fitIcon;
    this.fitItem = fitItem;
    this.zoomIcon = zoomIcon;
    this.zoomItem = zoomItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view passed to bind, so after inflate it is the layout's own root rather than
    // any parent.
    return rootView;
  }

  @NonNull
  public static PopupZoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate from attaching and from returning parent, while parent still decides the
    // LayoutParams class applied to the root.
    View root = inflater.inflate(R.layout.popup_zoom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupZoomBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block stands in for nested ifs: any failed lookup jumps past the constructor to
    // the throw, with id still holding the id just searched, e.g. R.id.fitIcon if both fill views
    // were found and fitIcon was not.
    missingId: {
      id = R.id.fillIcon;
      ImageView fillIcon = ViewBindings.findChildViewById(rootView, id);
      if (fillIcon == null) {
        break missingId;
      }

      id = R.id.fillItem;
      LinearLayout fillItem = ViewBindings.findChildViewById(rootView, id);
      if (fillItem == null) {
        break missingId;
      }

      id = R.id.fitIcon;
      ImageView fitIcon = ViewBindings.findChildViewById(rootView, id);
      if (fitIcon == null) {
        break missingId;
      }

      id = R.id.fitItem;
      LinearLayout fitItem = ViewBindings.findChildViewById(rootView, id);
      if (fitItem == null) {
        break missingId;
      }

      id = R.id.zoomIcon;
      ImageView zoomIcon = ViewBindings.findChildViewById(rootView, id);
      if (zoomIcon == null) {
        break missingId;
      }

      id = R.id.zoomItem;
      LinearLayout zoomItem = ViewBindings.findChildViewById(rootView, id);
      if (zoomItem == null) {
        break missingId;
      }

      return new PopupZoomBinding((ConstraintLayout) rootView, fillIcon, fillItem, fitIcon, fitItem,
          zoomIcon, zoomItem);
    }
    // Resolving the name here turns the bare int id into a readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
