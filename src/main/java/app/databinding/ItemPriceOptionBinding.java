/*
 * Wraps an already inflated view: bind looks up seven child views by id and stores them under
 * field names that do not always match their ids. Only bind is offered, so the caller inflates the
 * layout and passes its root, which must be a ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vn.remove.photo.content.R;

public final class ItemPriceOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.imageView2, not from an id named image.
   */
  @NonNull
  public final ImageView image;

  /**
   * Bound from R.id.ivCheckBox.
   */
  @NonNull
  public final ImageView checkBox;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView save;

  /**
   * Bound from R.id.view and typed as plain View, so any view class with that id passes the check.
   */
  @NonNull
  public final View separator;

  private ItemPriceOptionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull ImageView checkBox, @NonNull TextView name, @NonNull TextView note,
      @NonNull TextView price, @NonNull TextView save, @NonNull View separator) {
    this.rootView = rootView;
    this.image = image;
    this.checkBox = checkBox;
    this.name = name;
    this.note = note;
    this.price = price;
    this.save = save;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPriceOptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in field order, so if both tvName and tvPrice are absent, the exception names
    // tvName.
    missingId: {
      id = R.id.imageView2;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ivCheckBox;
      ImageView checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // Uses R.id.tvSave, the same id ActivityToolsBinding looks up; each binding searches only
      // under its own rootView, so the two do not collide.
      id = R.id.tvSave;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.view;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast requires the passed root to be a
      // ConstraintLayout.
      return new ItemPriceOptionBinding((ConstraintLayout) rootView, image, checkBox, name, note,
          price, save, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
