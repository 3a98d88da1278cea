/*
 * Inflates save_video and binds its back button, image preview, player frame and three
 * LinearLayouts named as instagram, save and share buttons. bind checks each id in turn and throws
 * NullPointerException naming the first missing one; otherwise it casts the root to LinearLayout
 * and returns a binding whose fields are all non-null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.tormevel.app.R;

/**
 * View binding for layout save_video.
 */
public final class SaveVideoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView imagePreview;

  /**
   * The instagram, save and share controls are LinearLayouts, not Button views, so the layout's
   * elements with these ids must be LinearLayouts.
   */
  @NonNull
  public final LinearLayout instagramButton;

  @NonNull
  public final FrameLayout playerLayout;

  @NonNull
  public final LinearLayout saveButton;

  @NonNull
  public final LinearLayout shareButton;

  private SaveVideoBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull ImageView imagePreview, @NonNull LinearLayout instagramButton, @NonNull FrameLayout playerLayout, @NonNull LinearLayout saveButton, @NonNull LinearLayout shareButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.imagePreview = imagePreview;
    this.instagramButton = instagramButton;
    this.playerLayout = playerLayout;
    this.saveButton = saveButton;
    this.shareButton = shareButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached and without parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SaveVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the root is added to parent
    // afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.save_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveVideoBinding bind(@NonNull View rootView) {
    // Each failed lookup is reported through getResourceName, so the message carries the id's
    // resource name instead of a bare integer.
    ImageView backButton = rootView.findViewById(R.id.back_button);
    if (backButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.back_button));
    }
    ImageView imagePreview = rootView.findViewById(R.id.image_preview);
    if (imagePreview == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.image_preview));
    }
    LinearLayout instagramButton = rootView.findViewById(R.id.instagram_button);
    if (instagramButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.instagram_button));
    }
    // playerLayout must be a FrameLayout, or the typed lookup throws ClassCastException.
    FrameLayout playerLayout = rootView.findViewById(R.id.player_layout);
    if (playerLayout == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.player_layout));
    }
    LinearLayout saveButton = rootView.findViewById(R.id.save_button);
    if (saveButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.save_button));
    }
    LinearLayout shareButton = rootView.findViewById(R.id.share_button);
    if (shareButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.share_button));
    }
    // Reached only when all six views exist; a root of any type other than LinearLayout fails this
    // cast.
    return new SaveVideoBinding((LinearLayout) rootView, backButton, imagePreview, instagramButton, playerLayout, saveButton, shareButton);
  }
}
