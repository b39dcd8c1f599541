/*
 * Binds the item_setting_language layout, whose only required child is a TextView found by the id
 * tvNameLanguage and exposed as languageName. inflate inflates without attaching, optionally adds
 * the root to parent, and passes it to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vn.remove.photo.content.R;

public final class ItemSettingLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView languageName;

  private ItemSettingLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView languageName) {
    this.rootView = rootView;
    this.languageName = languageName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is only consulted for LayoutParams here; it must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_setting_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingLanguageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tvNameLanguage;
      TextView languageName = ViewBindings.findChildViewById(rootView, id);
      if (languageName == null) {
        break missingId;
      }

      return new ItemSettingLanguageBinding((ConstraintLayout) rootView, languageName);
    }
    // Reached only when tvNameLanguage is absent, since it is the sole lookup; the message then
    // names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
