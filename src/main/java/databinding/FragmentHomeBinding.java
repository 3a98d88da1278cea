/*
 * Inflates fragment_home, a RelativeLayout root, and binds eight child views: the banner card and
 * its shimmer placeholder, two RecyclerViews, a Lottie loading view, a scroll-to-top image, an
 * image slider and the swipe-to-refresh container. Both inflate overloads end in bind, which looks
 * up each id in field order and stops with NullPointerException at the first one missing, so no
 * partly bound instance is returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.smarteist.autoimageslider.SliderView;
import com.tormevel.app.R;

/**
 * View binding for layout fragment_home.
 */
public final class FragmentHomeBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView bannerContainer;

  /**
   * These fields use third-party view classes, so the layout must declare exactly those types or
   * the typed lookups in bind throw ClassCastException.
   */
  @NonNull
  public final ShimmerFrameLayout bannerPlaceholder;

  @NonNull
  public final RecyclerView categoriesRecyclerView;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView scrollToTopButton;

  @NonNull
  public final SliderView sliderView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private; bind is the only caller and passes views it has already null-checked.
   */
  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull CardView bannerContainer, @NonNull ShimmerFrameLayout bannerPlaceholder, @NonNull RecyclerView categoriesRecyclerView, @NonNull LottieAnimationView loadingView, @NonNull RecyclerView recyclerView, @NonNull ImageView scrollToTopButton, @NonNull SliderView sliderView, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.bannerPlaceholder = bannerPlaceholder;
    this.categoriesRecyclerView = categoriesRecyclerView;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.scrollToTopButton = scrollToTopButton;
    this.sliderView = sliderView;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself rather than the parent,
    // which bind needs for its cast.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Lookups run through descendants of rootView; a missing id throws with its full resource
    // name, e.g. a layout lacking slider_view fails at that lookup after the first six succeed.
    CardView bannerContainer = rootView.findViewById(R.id.banner_container);
    if (bannerContainer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.banner_container));
    }
    ShimmerFrameLayout bannerPlaceholder = rootView.findViewById(R.id.banner_placeholder);
    if (bannerPlaceholder == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.banner_placeholder));
    }
    RecyclerView categoriesRecyclerView = rootView.findViewById(R.id.categories_recycler_view);
    if (categoriesRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.categories_recycler_view));
    }
    LottieAnimationView loadingView = rootView.findViewById(R.id.loading_view);
    if (loadingView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.loading_view));
    }
    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recycler_view));
    }
    ImageView scrollToTopButton = rootView.findViewById(R.id.scroll_to_top_button);
    if (scrollToTopButton == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.scroll_to_top_button));
    }
    SliderView sliderView = rootView.findViewById(R.id.slider_view);
    if (sliderView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.slider_view));
    }
    SwipeRefreshLayout swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
    if (swipeRefresh == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.swipe_refresh));
    }
    // Argument order matches the constructor's parameters; the root cast fails if the top element
    // of fragment_home is not a RelativeLayout.
    return new FragmentHomeBinding((RelativeLayout) rootView, bannerContainer, bannerPlaceholder, categoriesRecyclerView, loadingView, recyclerView, scrollToTopButton, sliderView, swipeRefresh);
  }
}
