/*
 * Gives typed access to the three buttons of the update_dialog layout under a LinearLayout root.
 * inflate builds the tree with no parent, and bind looks up each button in a fixed order. bind
 * returns a binding holding all three, or throws naming the first id it could not find.
 */
package x1;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vn.remove.photo.content.R;

/**
 * Binding for R.layout.update_dialog; laterButton starts hidden in the layout.
 */
public final class UpdateDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button laterButton;

  @NonNull
  public final Button updateButton;

  private UpdateDialogBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton,
      @NonNull Button laterButton, @NonNull Button updateButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.laterButton = laterButton;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Only a parent-less inflate is offered, so the root gets no container layout params, and the
    // caller must place the root itself.
    View root = inflater.inflate(R.layout.update_dialog, null, false);
    return bind(root);
  }

  @NonNull
  public static UpdateDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so after a break id holds the resource that was
    // missing.
    missingId: {
      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.laterButton;
      Button laterButton = ViewBindings.findChildViewById(rootView, id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.updateButton;
      Button updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException instead of the
      // missing-view error.
      return new UpdateDialogBinding((LinearLayout) rootView, closeButton, laterButton,
          updateButton);
    }
    // getResourceName gives the id's full package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
