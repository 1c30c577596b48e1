/*
 * Binds the tooltip layout, whose root is a FrameLayout also exposed as tooltipContainer, plus a
 * LinearLayout and a TextView found under it. inflate produces the root and hands it to bind,
 * which throws if either child id is missing.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class TooltipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout popupContent;

  @NonNull
  public final TextView popupText;

  @NonNull
  public final FrameLayout tooltipContainer;

  private TooltipBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout popupContent,
      @NonNull TextView popupText, @NonNull FrameLayout tooltipContainer) {
    this.rootView = rootView;
    this.popupContent = popupContent;
    this.popupText = popupText;
    this.tooltipContainer = tooltipContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TooltipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the result is the FrameLayout root itself; with attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TooltipBinding bind(@NonNull View rootView) {
    int id;
    // Only two ids are searched; if popupContent is absent the message names it and popupText is
    // never looked up.
    missingId: {
      id = R.id.popupContent;
      LinearLayout popupContent = ViewBindings.findChildViewById(rootView, id);
      if (popupContent == null) {
        break missingId;
      }

      id = R.id.popupText;
      TextView popupText = ViewBindings.findChildViewById(rootView, id);
      if (popupText == null) {
        break missingId;
      }

      // tooltipContainer is the root itself, taken by cast rather than by id search, so getRoot()
      // and tooltipContainer are the same object; a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout tooltipContainer = (FrameLayout) rootView;

      return new TooltipBinding((FrameLayout) rootView, popupContent, popupText, tooltipContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
