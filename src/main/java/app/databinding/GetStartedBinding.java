/*
 * Holds typed references to the get-started screen's root ConstraintLayout, its start button and
 * its image. Both inflate overloads inflate the layout detached, optionally add it to the parent,
 * and hand the root to bind. bind looks up the two views by id in order and builds the binding.
 * The id of the first view it cannot find becomes a resource name in a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import vn.remove.photo.content.R;

/**
 * Binding for R.layout.get_started; the button and the image must exist or bind throws.
 */
public final class GetStartedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnStart;

  @NonNull
  public final ImageView ivImage;

  private GetStartedBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnStart,
      @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GetStartedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GetStartedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false so that it returns this layout's own root
    // rather than the parent. addView then does the attaching, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.get_started, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GetStartedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnStart;
      MaterialButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // The cast holds only if the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new GetStartedBinding((ConstraintLayout) rootView, btnStart, ivImage);
    }
    // Example: if btnStart is found but ivImage is not, id still holds R.id.ivImage at the break,
    // so the message names ivImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
