package ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import vn.remove.photo.content.R;

/**
 * Binding for R.layout.native_ad_block, the block a screen includes to host a native ad: the
 * container the ad card goes into and the shimmer placeholder shown while it loads.
 */
public final class NativeAdBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to FrameLayout, so bind throws ClassCastException if the block's
   * root is another view type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout nativeAdContainer;

  @NonNull
  public final ShimmerFrameLayout shimmerContainer;

  private NativeAdBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout nativeAdContainer,
      @NonNull ShimmerFrameLayout shimmerContainer) {
    this.rootView = rootView;
    this.nativeAdContainer = nativeAdContainer;
    this.shimmerContainer = shimmerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true the parent must be
    // non-null, or addView throws.
    View root = inflater.inflate(R.layout.native_ad_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Views are checked in this order, so with both missing the exception names
    // native_ad_container.
    missingId: {
      id = R.id.native_ad_container;
      FrameLayout nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      id = R.id.shimmer_container;
      ShimmerFrameLayout shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }

      // The root id is set by the layout that includes the block, so the root is not looked up.
      return new NativeAdBinding((FrameLayout) rootView, nativeAdContainer, shimmerContainer);
    }
    // getResourceName gives the full "package:id/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
