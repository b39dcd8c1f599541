/*
 * Binds fragment_tap_again_to_exit, a layout with a TextView and a view with id nativeAds. That
 * view is wrapped by NativeAdBinding.bind rather than stored as a raw view. Only the
 * three-argument inflate exists, so callers always pass a parent and an attach flag explicitly.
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

import ads.NativeAdBinding;

import vn.remove.photo.content.R;

public final class FragmentTapAgainToExitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NativeAdBinding nativeAds;

  @NonNull
  public final TextView tvTapAgainToExit;

  private FragmentTapAgainToExitBinding(@NonNull ConstraintLayout rootView,
      @NonNull NativeAdBinding nativeAds, @NonNull TextView tvTapAgainToExit) {
    this.rootView = rootView;
    this.nativeAds = nativeAds;
    this.tvTapAgainToExit = tvTapAgainToExit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTapAgainToExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root reaches bind; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_tap_again_to_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTapAgainToExitBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.nativeAds;
      // Typed as plain View since it is only handed to NativeAdBinding.bind; the raw view is not
      // kept.
      View nativeAds = ViewBindings.findChildViewById(rootView, id);
      if (nativeAds == null) {
        break missingId;
      }
      // Runs before tvTapAgainToExit is checked, so the nested binding is created even if the
      // later lookup then fails.
      NativeAdBinding binding_nativeAds = NativeAdBinding.bind(nativeAds);

      id = R.id.tvTapAgainToExit;
      TextView tvTapAgainToExit = ViewBindings.findChildViewById(rootView, id);
      if (tvTapAgainToExit == null) {
        break missingId;
      }

      // Stores the nested binding object in nativeAds, not the View found earlier.
      return new FragmentTapAgainToExitBinding((ConstraintLayout) rootView, binding_nativeAds,
          tvTapAgainToExit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
