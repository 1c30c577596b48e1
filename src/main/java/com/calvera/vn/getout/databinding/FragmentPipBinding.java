/*
 * Connects the fragment_pip layout to five fields; its root is a ConstraintLayout rather than a
 * FrameLayout. The fields are two PlayerView instances, an audio button, a chat FrameLayout and a
 * nested ConstraintLayout. inflate hands the new view to bind, and bind builds the binding through
 * the private constructor only if all five children exist. Otherwise bind throws a
 * NullPointerException naming the first missing id.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.calvera.vn.getout.R;

public final class FragmentPipBinding implements ViewBinding {
  /**
   * Because getRoot is typed ConstraintLayout, callers get the root's own type without casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAudio;

  @NonNull
  public final FrameLayout chatLayout;

  @NonNull
  public final ConstraintLayout leftContainer;

  /**
   * playerBottom and playerTop are distinct required ids. bind checks playerBottom first, so a
   * layout lacking both reports playerBottom.
   */
  @NonNull
  public final PlayerView playerBottom;

  @NonNull
  public final PlayerView playerTop;

  private FragmentPipBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnAudio,
      @NonNull FrameLayout chatLayout, @NonNull ConstraintLayout leftContainer,
      @NonNull PlayerView playerBottom, @NonNull PlayerView playerTop) {
    this.rootView = rootView;
    this.btnAudio = btnAudio;
    this.chatLayout = chatLayout;
    this.leftContainer = leftContainer;
    this.playerBottom = playerBottom;
    this.playerTop = playerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. The attach below requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPipBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnAudio;
      MaterialButton btnAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnAudio == null) {
        break missingId;
      }

      id = R.id.chatLayout;
      FrameLayout chatLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatLayout == null) {
        break missingId;
      }

      id = R.id.leftContainer;
      ConstraintLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.playerBottom;
      PlayerView playerBottom = ViewBindings.findChildViewById(rootView, id);
      if (playerBottom == null) {
        break missingId;
      }

      id = R.id.playerTop;
      PlayerView playerTop = ViewBindings.findChildViewById(rootView, id);
      if (playerTop == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose top view is a FrameLayout, like
      // the other bindings' roots, would throw ClassCastException here.
      return new FragmentPipBinding((ConstraintLayout) rootView, btnAudio, chatLayout,
          leftContainer, playerBottom, playerTop);
    }
    // id still holds the id of the lookup that returned null, and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
