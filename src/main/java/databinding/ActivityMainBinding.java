/*
 * Inflates activity_main, whose root is the AdvanceDrawerLayout defined above, and gathers its
 * bottom navigation, category button and title text. bind resolves every view by id and throws on
 * the first that is absent, so a returned binding has all fields non-null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tormevel.app.R;
import com.tormevel.app.view.AdvanceDrawerLayout;

/**
 * View binding for layout activity_main.
 */
public final class ActivityMainBinding {
  @NonNull
  private final AdvanceDrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final ImageView categoryButton;

  @NonNull
  public final TextView titleText;

  private ActivityMainBinding(@NonNull AdvanceDrawerLayout rootView, @NonNull BottomNavigationView bottomNavigation, @NonNull ImageView categoryButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.categoryButton = categoryButton;
    this.titleText = titleText;
  }

  @NonNull
  public AdvanceDrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the addView below rather than by the inflater, and needs a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // findViewById searches the whole tree under the root; a view of another class fails the typed
    // assignment with ClassCastException.
    BottomNavigationView bottomNavigation = rootView.findViewById(R.id.bottom_navigation);
    if (bottomNavigation == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.bottom_navigation));
    }
    ImageView categoryButton = rootView.findViewById(R.id.category_button);
    if (categoryButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.category_button));
    }
    TextView titleText = rootView.findViewById(R.id.title_text);
    if (titleText == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.title_text));
    }
    // The root must itself be an AdvanceDrawerLayout, or this cast throws.
    return new ActivityMainBinding((AdvanceDrawerLayout) rootView, bottomNavigation, categoryButton, titleText);
  }
}
