/*
 * Connects the gesture_overlay layout: a FrameLayout root with four required descendants, a
 * LinearLayout, an ImageView, a ProgressBar and a TextView. inflate hands the new view to bind,
 * which checks the four in order and throws a NullPointerException naming the first one missing.
 * The root is exposed twice, through getRoot and through the gestureOverlay field, as the same
 * object.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class GestureOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the same object as rootView, not a separate child view.
   */
  @NonNull
  public final FrameLayout gestureOverlay;

  @NonNull
  public final LinearLayout overlayContainer;

  @NonNull
  public final ImageView overlayIcon;

  @NonNull
  public final ProgressBar overlayProgress;

  @NonNull
  public final TextView overlayText;

  private GestureOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout gestureOverlay, @NonNull LinearLayout overlayContainer,
      @NonNull ImageView overlayIcon, @NonNull ProgressBar overlayProgress,
      @NonNull TextView overlayText) {
    this.rootView = rootView;
    this.gestureOverlay = gestureOverlay;
    this.overlayContainer = overlayContainer;
    this.overlayIcon = overlayIcon;
    this.overlayProgress = overlayProgress;
    this.overlayText = overlayText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GestureOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GestureOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only provides layout params. Attachment happens below when attachToParent is true,
    // and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.gesture_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GestureOverlayBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The root view is taken by a cast instead of a lookup, so it can never trigger the
      // missing-view path. A non-FrameLayout root throws ClassCastException here, before any
      // lookup runs.
      FrameLayout gestureOverlay = (FrameLayout) rootView;

      id = R.id.overlayContainer;
      LinearLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.overlayIcon;
      ImageView overlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (overlayIcon == null) {
        break missingId;
      }

      id = R.id.overlayProgress;
      ProgressBar overlayProgress = ViewBindings.findChildViewById(rootView, id);
      if (overlayProgress == null) {
        break missingId;
      }

      id = R.id.overlayText;
      TextView overlayText = ViewBindings.findChildViewById(rootView, id);
      if (overlayText == null) {
        break missingId;
      }

      // rootView and gestureOverlay receive the same object.
      return new GestureOverlayBinding((FrameLayout) rootView, gestureOverlay, overlayContainer,
          overlayIcon, overlayProgress, overlayText);
    }
    // id still holds the id of the lookup that returned null; for example, if only overlayText is
    // absent, the message names overlayText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
