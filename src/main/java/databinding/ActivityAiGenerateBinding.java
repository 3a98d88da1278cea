/*
 * Inflates activity_ai_generate and holds typed references to its two buttons, its result image
 * and two inner layouts. Both inflate variants funnel into bind, which looks up each view by id,
 * fails on the first one missing, and casts the root to LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.tormevel.app.R;

/**
 * View binding for layout activity_ai_generate.
 */
public final class ActivityAiGenerateBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final ImageView imgResult;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final LinearLayout layoutResult;

  private ActivityAiGenerateBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave, @NonNull Button btnShare, @NonNull ImageView imgResult, @NonNull LinearLayout layoutLoading, @NonNull LinearLayout layoutResult) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.imgResult = imgResult;
    this.layoutLoading = layoutLoading;
    this.layoutResult = layoutResult;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiGenerateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root's layout_ attributes are not applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiGenerateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are generated for it; attaching
    // happens below, and a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_ai_generate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiGenerateBinding bind(@NonNull View rootView) {
    // Views are checked in field order, so only the first missing id is named in the exception.
    Button btnSave = rootView.findViewById(R.id.btn_save);
    if (btnSave == null) {
      // getResourceName turns the numeric id into its package:type/name form for the message.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_save));
    }
    Button btnShare = rootView.findViewById(R.id.btn_share);
    if (btnShare == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_share));
    }
    ImageView imgResult = rootView.findViewById(R.id.img_result);
    if (imgResult == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.img_result));
    }
    LinearLayout layoutLoading = rootView.findViewById(R.id.layout_loading);
    if (layoutLoading == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.layout_loading));
    }
    LinearLayout layoutResult = rootView.findViewById(R.id.layout_result);
    if (layoutResult == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.layout_result));
    }
    // A root that is not a LinearLayout fails here with ClassCastException.
    return new ActivityAiGenerateBinding((LinearLayout) rootView, btnSave, btnShare, imgResult, layoutLoading, layoutResult);
  }
}
