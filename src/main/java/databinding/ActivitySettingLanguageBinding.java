/*
 * Holds typed references to the language-settings screen: its root, confirm button, language list,
 * toolbar and a nested NativeAdBinding for the included ad block. The inflate overloads inflate
 * the layout detached, attach it when asked and pass the root to bind. bind looks up each view in
 * a fixed order and stops at the first missing id with a NullPointerException naming it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ads.NativeAdBinding;

import vn.remove.photo.content.R;

/**
 * Binding for R.layout.activity_setting_language; every view, including the included native ad
 * block, must exist or bind throws.
 */
public final class ActivitySettingLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final RecyclerView languageList;

  @NonNull
  public final NativeAdBinding nativeAds;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySettingLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton confirmButton, @NonNull RecyclerView languageList,
      @NonNull NativeAdBinding nativeAds, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.languageList = languageList;
    this.nativeAds = nativeAds;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns this layout's root rather than the parent. addView
    // then attaches it, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_setting_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingLanguageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.confirmButton;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.languageList;
      RecyclerView languageList = ViewBindings.findChildViewById(rootView, id);
      if (languageList == null) {
        break missingId;
      }

      id = R.id.nativeAds;
      // The view is fetched as a plain View because it is the root of the included block;
      // NativeAdBinding.bind then checks the children inside it.
      View nativeAds = ViewBindings.findChildViewById(rootView, id);
      if (nativeAds == null) {
        break missingId;
      }
      // A missing ad container or shimmer inside the include throws from NativeAdBinding.bind with
      // that inner id, not through this method's break. In that case the toolbar is never checked.
      NativeAdBinding binding_nativeAds = NativeAdBinding.bind(nativeAds);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The binding is built only after all four lookups succeed, so none of its fields is null.
      return new ActivitySettingLanguageBinding((ConstraintLayout) rootView, confirmButton,
          languageList, binding_nativeAds, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
