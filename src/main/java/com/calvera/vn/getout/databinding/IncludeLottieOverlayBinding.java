/*
 * Binds the Lottie overlay layout in the same way. The layout is inflated into a caller-supplied
 * parent, and its three views (a LinearLayout, the LottieAnimationView and a text label) are
 * looked up under that parent, which then serves as getRoot(). bind is the shared lookup path: it
 * checks animLottie, animSearch, then txtAnim, and throws on the first one not found.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.calvera.vn.getout.R;

public final class IncludeLottieOverlayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout animLottie;

  @NonNull
  public final LottieAnimationView animSearch;

  @NonNull
  public final TextView txtAnim;

  private IncludeLottieOverlayBinding(@NonNull View rootView, @NonNull LinearLayout animLottie,
      @NonNull LottieAnimationView animSearch, @NonNull TextView txtAnim) {
    this.rootView = rootView;
    this.animLottie = animLottie;
    this.animSearch = animSearch;
    this.txtAnim = txtAnim;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLottieOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent and returns parent, which is why bind
    // is handed parent rather than a separate layout root.
    inflater.inflate(R.layout.include_lottie_overlay, parent);
    return bind(parent);
  }

  @NonNull
  public static IncludeLottieOverlayBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so the thrown message names the first missing ID in lookup
    // order, not the last one checked.
    int id;
    missingId: {
      id = R.id.animLottie;
      LinearLayout animLottie = ViewBindings.findChildViewById(rootView, id);
      if (animLottie == null) {
        break missingId;
      }

      id = R.id.animSearch;
      LottieAnimationView animSearch = ViewBindings.findChildViewById(rootView, id);
      if (animSearch == null) {
        break missingId;
      }

      id = R.id.txtAnim;
      TextView txtAnim = ViewBindings.findChildViewById(rootView, id);
      if (txtAnim == null) {
        break missingId;
      }

      return new IncludeLottieOverlayBinding(rootView, animLottie, animSearch, txtAnim);
    }
    // getResourceName turns the numeric ID into its full resource name, so a missing txtAnim is
    // reported as "...:id/txtAnim".
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
