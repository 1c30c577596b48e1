/*
 * Binds the layout_settings_center views, which are inflated straight into a caller-supplied
 * parent. inflate attaches the content to that parent and then calls bind with the parent, so the
 * parent becomes rootView and every lookup searches beneath it. bind fetches sixteen required
 * views in a fixed order: three ImageViews, four MaterialCardViews, one ConstraintLayout container
 * and eight TextViews. It throws naming the first one absent.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.calvera.vn.getout.R;

public final class LayoutSettingsCenterBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever parent the content was inflated into; this binding
   * never casts it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView iconNotice;

  @NonNull
  public final ImageView iconStartup;

  @NonNull
  public final ImageView iconTheme;

  @NonNull
  public final MaterialCardView selectNotice;

  @NonNull
  public final MaterialCardView selectSource;

  @NonNull
  public final MaterialCardView selectStartup;

  @NonNull
  public final MaterialCardView selectTheme;

  @NonNull
  public final ConstraintLayout settingsContainer;

  @NonNull
  public final TextView textNotice;

  @NonNull
  public final TextView textSource;

  @NonNull
  public final TextView textStartup;

  @NonNull
  public final TextView textTheme;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvStartup;

  @NonNull
  public final TextView tvTheme;

  @NonNull
  public final TextView tvUpdateNotice;

  private LayoutSettingsCenterBinding(@NonNull View rootView, @NonNull ImageView iconNotice,
      @NonNull ImageView iconStartup, @NonNull ImageView iconTheme,
      @NonNull MaterialCardView selectNotice, @NonNull MaterialCardView selectSource,
      @NonNull MaterialCardView selectStartup, @NonNull MaterialCardView selectTheme,
      @NonNull ConstraintLayout settingsContainer, @NonNull TextView textNotice,
      @NonNull TextView textSource, @NonNull TextView textStartup, @NonNull TextView textTheme,
      @NonNull TextView tvSource, @NonNull TextView tvStartup, @NonNull TextView tvTheme,
      @NonNull TextView tvUpdateNotice) {
    this.rootView = rootView;
    this.iconNotice = iconNotice;
    this.iconStartup = iconStartup;
    this.iconTheme = iconTheme;
    this.selectNotice = selectNotice;
    this.selectSource = selectSource;
    this.selectStartup = selectStartup;
    this.selectTheme = selectTheme;
    this.settingsContainer = settingsContainer;
    this.textNotice = textNotice;
    this.textSource = textSource;
    this.textStartup = textStartup;
    this.textTheme = textTheme;
    this.tvSource = tvSource;
    this.tvStartup = tvStartup;
    this.tvTheme = tvTheme;
    this.tvUpdateNotice = tvUpdateNotice;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent: this binding's root is the parent itself, so a
   * ViewGroup must always be supplied.
   */
  @NonNull
  public static LayoutSettingsCenterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime. A null parent is therefore rejected here, before
    // inflation starts, with a NullPointerException whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument form attaches the inflated views to parent, so bind is given the parent and
    // searches it for the required IDs. If the parent already held a view with one of those IDs,
    // the lookup can return that view instead.
    inflater.inflate(R.layout.layout_settings_center, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutSettingsCenterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and each stores its ID first, so a break reports the
    // earliest missing view. With all three icons present but selectNotice absent, the message
    // names selectNotice.
    missingId: {
      id = R.id.iconNotice;
      ImageView iconNotice = ViewBindings.findChildViewById(rootView, id);
      if (iconNotice == null) {
        break missingId;
      }

      id = R.id.iconStartup;
      ImageView iconStartup = ViewBindings.findChildViewById(rootView, id);
      if (iconStartup == null) {
        break missingId;
      }

      id = R.id.iconTheme;
      ImageView iconTheme = ViewBindings.findChildViewById(rootView, id);
      if (iconTheme == null) {
        break missingId;
      }

      id = R.id.selectNotice;
      MaterialCardView selectNotice = ViewBindings.findChildViewById(rootView, id);
      if (selectNotice == null) {
        break missingId;
      }

      id = R.id.selectSource;
      MaterialCardView selectSource = ViewBindings.findChildViewById(rootView, id);
      if (selectSource == null) {
        break missingId;
      }

      id = R.id.selectStartup;
      MaterialCardView selectStartup = ViewBindings.findChildViewById(rootView, id);
      if (selectStartup == null) {
        break missingId;
      }

      id = R.id.selectTheme;
      MaterialCardView selectTheme = ViewBindings.findChildViewById(rootView, id);
      if (selectTheme == null) {
        break missingId;
      }

      // settingsContainer is a required descendant like the others; it is found by ID rather than
      // taken from the root.
      id = R.id.settingsContainer;
      ConstraintLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      id = R.id.textNotice;
      TextView textNotice = ViewBindings.findChildViewById(rootView, id);
      if (textNotice == null) {
        break missingId;
      }

      id = R.id.textSource;
      TextView textSource = ViewBindings.findChildViewById(rootView, id);
      if (textSource == null) {
        break missingId;
      }

      id = R.id.textStartup;
      TextView textStartup = ViewBindings.findChildViewById(rootView, id);
      if (textStartup == null) {
        break missingId;
      }

      id = R.id.textTheme;
      TextView textTheme = ViewBindings.findChildViewById(rootView, id);
      if (textTheme == null) {
        break missingId;
      }

      id = R.id.tvSource;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tvStartup;
      TextView tvStartup = ViewBindings.findChildViewById(rootView, id);
      if (tvStartup == null) {
        break missingId;
      }

      id = R.id.tvTheme;
      TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      id = R.id.tvUpdateNotice;
      TextView tvUpdateNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateNotice == null) {
        break missingId;
      }

      // The root is passed through uncast, so any View type works as rootView here, unlike the
      // bindings whose root must be a specific layout class.
      return new LayoutSettingsCenterBinding(rootView, iconNotice, iconStartup, iconTheme,
          selectNotice, selectSource, selectStartup, selectTheme, settingsContainer,
          textNotice, textSource, textStartup, textTheme, tvSource, tvStartup, tvTheme,
          tvUpdateNotice);
    }
    // getResourceName turns the numeric ID left in id into a readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
