/*
 * Binds a header item whose FrameLayout root holds a background FrameLayout and a RecyclerView for
 * tabs. inflate builds the root detached, attaches it to a parent only when attachToParent is
 * true, and passes it to bind. bind finds bgContainer, then rvTabs, and throws naming the first
 * one missing.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class ItemHeaderButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bgContainer;

  @NonNull
  public final RecyclerView rvTabs;

  private ItemHeaderButtonBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bgContainer,
      @NonNull RecyclerView rvTabs) {
    this.rootView = rootView;
    this.bgContainer = bgContainer;
    this.rvTabs = rvTabs;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeaderButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When present, the parent only supplies layout parameters; attaching happens on the next
    // lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_header_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderButtonBinding bind(@NonNull View rootView) {
    // id is the last ID tried; if bgContainer is found but rvTabs is not, the exception names
    // rvTabs.
    int id;
    missingId: {
      id = R.id.bgContainer;
      FrameLayout bgContainer = ViewBindings.findChildViewById(rootView, id);
      if (bgContainer == null) {
        break missingId;
      }

      id = R.id.rvTabs;
      RecyclerView rvTabs = ViewBindings.findChildViewById(rootView, id);
      if (rvTabs == null) {
        break missingId;
      }

      // rootView must be a FrameLayout for this cast to succeed.
      return new ItemHeaderButtonBinding((FrameLayout) rootView, bgContainer, rvTabs);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
