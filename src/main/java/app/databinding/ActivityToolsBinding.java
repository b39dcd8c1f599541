/*
 * Gives direct, typed references to the views of the activity_tools layout so callers avoid
 * repeated findViewById calls. Both inflate overloads inflate the layout and pass its root to
 * bind. bind resolves every view field by id in declaration order and stops at the first one that
 * is absent. It calls the private constructor only when all were found, so each public field of a
 * returned binding is non-null. The root itself stays private and is exposed through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.warkiz.widget.IndicatorSeekBar;

import eraser.touch.photo.vn.touch.views.CustomDemoCursorView;
import eraser.touch.photo.vn.touch.views.CustomImageView;
import eraser.touch.photo.vn.touch.views.CustomZoomView;

import vn.remove.photo.content.R;

/**
 * Holds only final references set once at construction and does not track later changes to the
 * tree, so after a view is removed from it, its field still points at that detached view.
 */
public final class ActivityToolsBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the incoming root to that type before
   * construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bnvTools;

  @NonNull
  public final MaterialButton btnAIProcess;

  @NonNull
  public final MaterialButton btnProcessBrush;

  @NonNull
  public final MaterialCardView cvZoom;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FrameLayout flDisableClick;

  @NonNull
  public final LinearLayout frProcess;

  @NonNull
  public final Guideline guidelineCenterVertical;

  /**
   * ivCustomZoomView and ivLayerOrigin share the CustomZoomView type and differ only by the id
   * each is looked up with.
   */
  @NonNull
  public final CustomZoomView ivCustomZoomView;

  @NonNull
  public final CustomZoomView ivLayerOrigin;

  @NonNull
  public final ImageView ivOrigin;

  @NonNull
  public final CustomImageView ivPreview;

  @NonNull
  public final ImageView ivResetZoom;

  @NonNull
  public final CustomDemoCursorView ivShowDemoCursor;

  @NonNull
  public final ImageView ivZoomOrigin;

  @NonNull
  public final LinearLayout layoutZoom;

  @NonNull
  public final LinearLayout llProcessing;

  @NonNull
  public final LinearLayoutCompat llSeekBar;

  @NonNull
  public final ProgressBar pbCleanup;

  @NonNull
  public final ProgressBar pbProgress;

  /**
   * Bound from the snake_case id sb_tool_size, while every other field here shares its id's name.
   */
  @NonNull
  public final IndicatorSeekBar sbToolSize;

  @NonNull
  public final Toolbar tbTools;

  @NonNull
  public final TextView tvBackForward;

  @NonNull
  public final TextView tvCompare;

  @NonNull
  public final TextView tvRollback;

  @NonNull
  public final TextView tvSave;

  /**
   * tvSizeTool and tvToolSize are two distinct views with distinct ids; only word order separates
   * their names.
   */
  @NonNull
  public final TextView tvSizeTool;

  @NonNull
  public final TextView tvToolSize;

  @NonNull
  public final View viewTopBntTools;

  /**
   * Private, so bind is the only way to get an instance; it stores what it is given without
   * checks, relying on bind having already rejected every null lookup.
   */
  private ActivityToolsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bnvTools, @NonNull MaterialButton btnAIProcess,
      @NonNull MaterialButton btnProcessBrush, @NonNull MaterialCardView cvZoom,
      @NonNull FrameLayout flContainer, @NonNull FrameLayout flDisableClick,
      @NonNull LinearLayout frProcess, @NonNull Guideline guidelineCenterVertical,
      @NonNull CustomZoomView ivCustomZoomView, @NonNull CustomZoomView ivLayerOrigin,
      @NonNull ImageView ivOrigin, @NonNull CustomImageView ivPreview,
      @NonNull ImageView ivResetZoom, @NonNull CustomDemoCursorView ivShowDemoCursor,
      @NonNull ImageView ivZoomOrigin, @NonNull LinearLayout layoutZoom,
      @NonNull LinearLayout llProcessing, @NonNull LinearLayoutCompat llSeekBar,
      @NonNull ProgressBar pbCleanup, @NonNull ProgressBar pbProgress,
      @NonNull IndicatorSeekBar sbToolSize, @NonNull Toolbar tbTools,
      @NonNull TextView tvBackForward, @NonNull TextView tvCompare, @NonNull TextView tvRollback,
      @NonNull TextView tvSave, @NonNull TextView tvSizeTool, @NonNull TextView tvToolSize,
      @NonNull View viewTopBntTools) {
    this.rootView = rootView;
    this.bnvTools = bnvTools;
    this.btnAIProcess = btnAIProcess;
    this.btnProcessBrush = btnProcessBrush;
    this.cvZoom = cvZoom;
    this.flContainer = flContainer;
    this.flDisableClick = flDisableClick;
    this.frProcess = frProcess;
    this.guidelineCenterVertical = guidelineCenterVertical;
    this.ivCustomZoomView = ivCustomZoomView;
    this.ivLayerOrigin = ivLayerOrigin;
    this.ivOrigin = ivOrigin;
    this.ivPreview = ivPreview;
    this.ivResetZoom = ivResetZoom;
    this.ivShowDemoCursor = ivShowDemoCursor;
    this.ivZoomOrigin = ivZoomOrigin;
    this.layoutZoom = layoutZoom;
    this.llProcessing = llProcessing;
    this.llSeekBar = llSeekBar;
    this.pbCleanup = pbCleanup;
    this.pbProgress = pbProgress;
    this.sbToolSize = sbToolSize;
    this.tbTools = tbTools;
    this.tvBackForward = tvBackForward;
    this.tvCompare = tvCompare;
    this.tvRollback = tvRollback;
    this.tvSave = tvSave;
    this.tvSizeTool = tvSizeTool;
    this.tvToolSize = tvToolSize;
    this.viewTopBntTools = viewTopBntTools;
  }

  /**
   * Returns the exact view bind received, which is the ancestor of every view the fields point to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the root's layout_ attributes produce no LayoutParams and the returned
   * root is not attached anywhere.
   */
  @NonNull
  public static ActivityToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because true would make inflate return
    // parent instead of the layout's own root; parent still supplies LayoutParams, and addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.activity_tools, parent, false);
    // parent must be non-null when this is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in field order, so the reported id is the earliest missing one: with both cvZoom
   * and tbTools absent, the exception names cvZoom. If all views exist but rootView is not a
   * ConstraintLayout, the cast at the end throws ClassCastException instead.
   */
  @NonNull
  public static ActivityToolsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The return inside is the only normal exit, so the code after the block runs only through a
    // break, with id still set to the lookup that failed.
    missingId: {
      id = R.id.bnvTools;
      // findChildViewById searches below rootView and returns null when the id is absent. A view
      // of the wrong type under the id fails the implicit cast with ClassCastException instead of
      // reaching the null check.
      BottomNavigationView bnvTools = ViewBindings.findChildViewById(rootView, id);
      if (bnvTools == null) {
        break missingId;
      }

      id = R.id.btnAIProcess;
      MaterialButton btnAIProcess = ViewBindings.findChildViewById(rootView, id);
      if (btnAIProcess == null) {
        break missingId;
      }

      id = R.id.btnProcessBrush;
      MaterialButton btnProcessBrush = ViewBindings.findChildViewById(rootView, id);
      if (btnProcessBrush == null) {
        break missingId;
      }

      id = R.id.cvZoom;
      MaterialCardView cvZoom = ViewBindings.findChildViewById(rootView, id);
      if (cvZoom == null) {
        break missingId;
      }

      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.flDisableClick;
      FrameLayout flDisableClick = ViewBindings.findChildViewById(rootView, id);
      if (flDisableClick == null) {
        break missingId;
      }

      id = R.id.frProcess;
      LinearLayout frProcess = ViewBindings.findChildViewById(rootView, id);
      if (frProcess == null) {
        break missingId;
      }

      id = R.id.guidelineCenterVertical;
      // The Guideline is still a required lookup, so removing it from the layout makes bind fail
      // like any other missing view.
      Guideline guidelineCenterVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenterVertical == null) {
        break missingId;
      }

      id = R.id.ivCustomZoomView;
      CustomZoomView ivCustomZoomView = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomZoomView == null) {
        break missingId;
      }

      id = R.id.ivLayerOrigin;
      CustomZoomView ivLayerOrigin = ViewBindings.findChildViewById(rootView, id);
      if (ivLayerOrigin == null) {
        break missingId;
      }

      id = R.id.ivOrigin;
      ImageView ivOrigin = ViewBindings.findChildViewById(rootView, id);
      if (ivOrigin == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      CustomImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.ivResetZoom;
      ImageView ivResetZoom = ViewBindings.findChildViewById(rootView, id);
      if (ivResetZoom == null) {
        break missingId;
      }

      id = R.id.ivShowDemoCursor;
      CustomDemoCursorView ivShowDemoCursor = ViewBindings.findChildViewById(rootView, id);
      if (ivShowDemoCursor == null) {
        break missingId;
      }

      id = R.id.ivZoomOrigin;
      ImageView ivZoomOrigin = ViewBindings.findChildViewById(rootView, id);
      if (ivZoomOrigin == null) {
        break missingId;
      }

      id = R.id.layoutZoom;
      LinearLayout layoutZoom = ViewBindings.findChildViewById(rootView, id);
      if (layoutZoom == null) {
        break missingId;
      }

      id = R.id.llProcessing;
      LinearLayout llProcessing = ViewBindings.findChildViewById(rootView, id);
      if (llProcessing == null) {
        break missingId;
      }

      id = R.id.llSeekBar;
      LinearLayoutCompat llSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (llSeekBar == null) {
        break missingId;
      }

      id = R.id.pbCleanup;
      ProgressBar pbCleanup = ViewBindings.findChildViewById(rootView, id);
      if (pbCleanup == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      // Uses R.id.sb_tool_size, so renaming that id in the layout breaks compilation here rather
      // than failing at run time.
      id = R.id.sb_tool_size;
      IndicatorSeekBar sbToolSize = ViewBindings.findChildViewById(rootView, id);
      if (sbToolSize == null) {
        break missingId;
      }

      id = R.id.tbTools;
      Toolbar tbTools = ViewBindings.findChildViewById(rootView, id);
      if (tbTools == null) {
        break missingId;
      }

      id = R.id.tvBackForward;
      TextView tvBackForward = ViewBindings.findChildViewById(rootView, id);
      if (tvBackForward == null) {
        break missingId;
      }

      id = R.id.tvCompare;
      TextView tvCompare = ViewBindings.findChildViewById(rootView, id);
      if (tvCompare == null) {
        break missingId;
      }

      id = R.id.tvRollback;
      TextView tvRollback = ViewBindings.findChildViewById(rootView, id);
      if (tvRollback == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvSizeTool;
      TextView tvSizeTool = ViewBindings.findChildViewById(rootView, id);
      if (tvSizeTool == null) {
        break missingId;
      }

      id = R.id.tvToolSize;
      TextView tvToolSize = ViewBindings.findChildViewById(rootView, id);
      if (tvToolSize == null) {
        break missingId;
      }

      id = R.id.viewTopBntTools;
      // Declared as plain View, so any view class carrying this id passes.
      View viewTopBntTools = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBntTools == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The argument order must match the constructor's
      // parameter list, since many parameters share a type and a swap would still compile.
      return new ActivityToolsBinding((ConstraintLayout) rootView, bnvTools, btnAIProcess,
          btnProcessBrush, cvZoom, flContainer, flDisableClick, frProcess, guidelineCenterVertical,
          ivCustomZoomView, ivLayerOrigin, ivOrigin, ivPreview, ivResetZoom, ivShowDemoCursor,
          ivZoomOrigin, layoutZoom, llProcessing, llSeekBar, pbCleanup, pbProgress, sbToolSize,
          tbTools, tvBackForward, tvCompare, tvRollback, tvSave, tvSizeTool, tvToolSize,
          viewTopBntTools);
    }
    // getResourceName turns the numeric id into its full resource name, e.g. a missing tvSave
    // gives a message ending in id/tvSave.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
