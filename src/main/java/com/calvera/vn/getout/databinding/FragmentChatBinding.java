/*
 * Connects the fragment_chat layout, whose root is a FrameLayout, to eighteen typed fields. These
 * cover buttons, text views, an EditText, a Lottie animation view and a RecyclerView. inflate
 * produces the view tree and hands it to bind. bind checks each child in field order and calls the
 * private constructor only when every one is present; otherwise it throws a NullPointerException
 * naming the first missing id. The root has no public field here, so getRoot is the only way to
 * reach it.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.calvera.vn.getout.R;

/**
 * Every field is required and final, so callers can use any of them without a null check.
 */
public final class FragmentChatBinding implements ViewBinding {
  /**
   * Returned by getRoot. Unlike ActivityMainBinding, this binding exposes no separate public field
   * for the root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout btnContainer;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final MaterialButton btnUser;

  @NonNull
  public final TextView connectedText;

  @NonNull
  public final FrameLayout groundAvatar;

  @NonNull
  public final ImageView iconAvatar;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final LottieAnimationView loadingAnim;

  @NonNull
  public final FrameLayout micContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout rvCenter;

  @NonNull
  public final LinearLayout searchVoiceAnim;

  @NonNull
  public final LinearLayout settingsCenter;

  @NonNull
  public final LinearLayout splashOverlay;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView txtLoading;

  @NonNull
  public final EditText userName;

  @NonNull
  public final TextView userTitle;

  /**
   * Several parameters share a type: five LinearLayouts and four TextViews. A reordered argument
   * in bind's constructor call would still compile but would put the wrong view in a field.
   */
  private FragmentChatBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnContainer,
      @NonNull MaterialButton btnSend, @NonNull MaterialButton btnUser,
      @NonNull TextView connectedText, @NonNull FrameLayout groundAvatar,
      @NonNull ImageView iconAvatar, @NonNull ImageView ivMic,
      @NonNull LottieAnimationView loadingAnim, @NonNull FrameLayout micContainer,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout rvCenter,
      @NonNull LinearLayout searchVoiceAnim, @NonNull LinearLayout settingsCenter,
      @NonNull LinearLayout splashOverlay, @NonNull TextView tvText, @NonNull TextView txtLoading,
      @NonNull EditText userName, @NonNull TextView userTitle) {
    this.rootView = rootView;
    this.btnContainer = btnContainer;
    this.btnSend = btnSend;
    this.btnUser = btnUser;
    this.connectedText = connectedText;
    this.groundAvatar = groundAvatar;
    this.iconAvatar = iconAvatar;
    this.ivMic = ivMic;
    this.loadingAnim = loadingAnim;
    this.micContainer = micContainer;
    this.recyclerView = recyclerView;
    this.rvCenter = rvCenter;
    this.searchVoiceAnim = searchVoiceAnim;
    this.settingsCenter = settingsCenter;
    this.splashOverlay = splashOverlay;
    this.tvText = tvText;
    this.txtLoading = txtLoading;
    this.userName = userName;
    this.userTitle = userTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. The view is added to it below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    // If bind throws after an attach, the inflated root stays inside parent.
    return bind(root);
  }

  /**
   * Lookups follow field order, so with both ivMic and userTitle missing the message names ivMic.
   */
  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnContainer;
      LinearLayout btnContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnContainer == null) {
        break missingId;
      }

      id = R.id.btnSend;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnUser;
      MaterialButton btnUser = ViewBindings.findChildViewById(rootView, id);
      if (btnUser == null) {
        break missingId;
      }

      id = R.id.connectedText;
      TextView connectedText = ViewBindings.findChildViewById(rootView, id);
      if (connectedText == null) {
        break missingId;
      }

      id = R.id.groundAvatar;
      FrameLayout groundAvatar = ViewBindings.findChildViewById(rootView, id);
      if (groundAvatar == null) {
        break missingId;
      }

      id = R.id.iconAvatar;
      ImageView iconAvatar = ViewBindings.findChildViewById(rootView, id);
      if (iconAvatar == null) {
        break missingId;
      }

      id = R.id.ivMic;
      ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.loadingAnim;
      // findChildViewById returns a generic type, so a view with this id but of another class
      // throws ClassCastException on this assignment. That replaces the missing-view
      // NullPointerException; the same holds for every typed lookup here.
      LottieAnimationView loadingAnim = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnim == null) {
        break missingId;
      }

      id = R.id.micContainer;
      FrameLayout micContainer = ViewBindings.findChildViewById(rootView, id);
      if (micContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rvCenter;
      LinearLayout rvCenter = ViewBindings.findChildViewById(rootView, id);
      if (rvCenter == null) {
        break missingId;
      }

      id = R.id.searchVoiceAnim;
      LinearLayout searchVoiceAnim = ViewBindings.findChildViewById(rootView, id);
      if (searchVoiceAnim == null) {
        break missingId;
      }

      id = R.id.settingsCenter;
      LinearLayout settingsCenter = ViewBindings.findChildViewById(rootView, id);
      if (settingsCenter == null) {
        break missingId;
      }

      id = R.id.splashOverlay;
      LinearLayout splashOverlay = ViewBindings.findChildViewById(rootView, id);
      if (splashOverlay == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.txtLoading;
      TextView txtLoading = ViewBindings.findChildViewById(rootView, id);
      if (txtLoading == null) {
        break missingId;
      }

      id = R.id.userName;
      EditText userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userTitle;
      TextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      // Runs only after all eighteen lookups succeed. The root cast throws ClassCastException if
      // the top view is not a FrameLayout.
      return new FragmentChatBinding((FrameLayout) rootView, btnContainer, btnSend, btnUser,
          connectedText, groundAvatar, iconAvatar, ivMic, loadingAnim, micContainer, recyclerView,
          rvCenter, searchVoiceAnim, settingsCenter, splashOverlay, tvText, txtLoading, userName,
          userTitle);
    }
    // id still holds the id of the lookup that returned null, and getResourceName gives its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
