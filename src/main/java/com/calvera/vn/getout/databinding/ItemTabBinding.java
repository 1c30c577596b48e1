/*
 * Ties the views of the item_tab layout to typed fields. inflate builds the tree and hands its
 * root to bind. bind finds gifTab, iconTab and titleTab by ID and reuses the FrameLayout root as
 * tabItem, so rootView and tabItem reference the same view object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class ItemTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView gifTab;

  @NonNull
  public final ImageView iconTab;

  @NonNull
  public final FrameLayout tabItem;

  @NonNull
  public final TextView titleTab;

  private ItemTabBinding(@NonNull FrameLayout rootView, @NonNull ImageView gifTab,
      @NonNull ImageView iconTab, @NonNull FrameLayout tabItem, @NonNull TextView titleTab) {
    this.rootView = rootView;
    this.gifTab = gifTab;
    this.iconTab = iconTab;
    this.tabItem = tabItem;
    this.titleTab = titleTab;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent sets only the root's layout parameters; attachToParent true with a null parent
    // fails when addView is called.
    View root = inflater.inflate(R.layout.item_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup records its ID first, so a break reports the first absent view. tabItem needs
      // no lookup and so is never the view reported.
      id = R.id.gifTab;
      ImageView gifTab = ViewBindings.findChildViewById(rootView, id);
      if (gifTab == null) {
        break missingId;
      }

      id = R.id.iconTab;
      ImageView iconTab = ViewBindings.findChildViewById(rootView, id);
      if (iconTab == null) {
        break missingId;
      }

      // The root view itself is the tab item.
      FrameLayout tabItem = (FrameLayout) rootView;

      // tabItem was cast from the root just above, so a root that is not a FrameLayout throws
      // ClassCastException before titleTab is even searched for.
      id = R.id.titleTab;
      TextView titleTab = ViewBindings.findChildViewById(rootView, id);
      if (titleTab == null) {
        break missingId;
      }

      return new ItemTabBinding((FrameLayout) rootView, gifTab, iconTab, tabItem, titleTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
