/*
 * Binds a programme-guide row whose ConstraintLayout root contains two action images plus time and
 * title texts. inflate creates the row without attaching it, optionally adds it to a parent, and
 * delegates to bind. bind resolves ezAction, iconAction, tvTime and tvTitle in that order and
 * throws a NullPointerException naming the first ID not found. Only on success does it build the
 * binding around the cast root.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class ItemEpgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ezAction;

  @NonNull
  public final ImageView iconAction;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private ItemEpgBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ezAction,
      @NonNull ImageView iconAction, @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ezAction = ezAction;
    this.iconAction = iconAction;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpgBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is returned detached and gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so inflate returns the row itself; passing parent still lets the row pick
    // up layout parameters.
    View root = inflater.inflate(R.layout.item_epg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpgBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup in progress. A break leaves it set to the missing view, so the
    // message reads like "...:id/tvTime" when only tvTime is absent.
    int id;
    missingId: {
      id = R.id.ezAction;
      ImageView ezAction = ViewBindings.findChildViewById(rootView, id);
      if (ezAction == null) {
        break missingId;
      }

      id = R.id.iconAction;
      ImageView iconAction = ViewBindings.findChildViewById(rootView, id);
      if (iconAction == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here; a root of another type throws
      // ClassCastException after every child lookup has already succeeded.
      return new ItemEpgBinding((ConstraintLayout) rootView, ezAction, iconAction, tvTime, tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
