/*
 * Home screen with a banner slider, a horizontal row of categories and a two-column staggered grid
 * of templates fetched page by page. loadTemplates fills the grid with the current page and
 * installs a fresh adapter. Scrolling to the end raises currentPage, sets isLoading and schedules
 * loadNextPage, which appends to the same items list and passes it to the existing adapter.
 * Pull-to-refresh clears items and starts again at page one. When preferences enable ads, null
 * entries are inserted among the templates as ad slots. Both loaders and the scroll listener share
 * items, currentPage and isLoading.
 */
package com.tormevel.app.fragment;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.JsonObject;
import com.tormevel.app.R;
import com.tormevel.app.activity.SearchActivity;
import com.tormevel.app.model.CategoryImg;
import com.tormevel.app.model.CategoryResponse;
import com.tormevel.app.model.TemplateResponse;
import com.tormevel.app.network.APIClient;
import com.tormevel.app.view.PreferenceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adapter.CategoryAdapter;
import app.adapter.SliderAdapter;
import app.adapter.TemplateAdapter;
import databinding.FragmentHomeBinding;
import utils.AppUtils;

public class HomeFragment extends Fragment {

    FragmentHomeBinding binding;
    TemplateAdapter adapter;
    PreferenceManager preferenceManager;
    /**
     * Updated on every scroll event and read only inside the scroll listener, to decide when the
     * end of the list is reached.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Page of the latest request. It starts at 1, is raised before each next-page request and is
     * lowered again if that request fails.
     */
    private int currentPage = 1;
    /**
     * Blocks a second next-page request while one is pending. It is cleared by a successful
     * next-page response and by a failed request.
     */
    private boolean isLoading = false;
    /**
     * Shared by both loaders and handed to the adapter. Null entries mark ad slots between
     * templates.
     */
    ArrayList items = new ArrayList<>();
    private Activity activity;
    private View noInternetView;

    public HomeFragment() {
    }

    private void bindViews(View view) {
        noInternetView = view.findViewById(R.id.no_internet_view);
    }

    private void refreshTemplates() {
        // Clearing and notifying first empties the grid at once, before the page-one response
        // arrives.
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        currentPage = 1;
        isLoading = false;
        // The reload runs 10 ms later on the main looper, after the refresh callback has returned.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadTemplates, 10);
    }

    private void scrollToTop(View view) {
        // Passes a fresh RecyclerView.State and position 0, so the grid animates back to its first
        // item.
        binding.recyclerView.getLayoutManager().smoothScrollToPosition(binding.recyclerView, new RecyclerView.State(), 0);
    }

    private void loadTemplates() {
        // Show swipe refresh loading
        binding.swipeRefresh.setRefreshing(true);

        // Both loaders send currentPage with the same other arguments, -1 and null. Here
        // currentPage is 1, either from its initial value or after a refresh.
        Call<TemplateResponse> call = APIClient.getInterface().getAllTemplates(currentPage, -1, null);

        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<TemplateResponse> call, @NonNull Response<TemplateResponse> response) {
                // A response with a null msg counts as no data. The refresh indicator is stopped
                // after every response and in onFailure.
                if (response.isSuccessful() && response.body() != null && response.body().msg != null) {
                    TemplateResponse apiResponse = response.body();

                    for (int i = 0; i < apiResponse.getMsg().size(); i++) {
                        // With native_ad_click at 4 and ten templates, positions 4 and 8 each get
                        // a null first, giving twelve entries. A value of 0 turns slots off and
                        // avoids a division by zero. i restarts on every page, so slot positions
                        // count within the page.
                        if (preferenceManager.getBoolean("ADS_ENABLE") &&
                                preferenceManager.getInt("native_ad_click") != 0 && i % preferenceManager.getInt("native_ad_click") == 0 && i != 0) {
                            items.add(null);
                        }

                        items.add(apiResponse.getMsg().get(i));
                    }

                    // Each successful load here replaces the adapter, and loadNextPage later calls
                    // updateTemplates on this one.
                    adapter = new TemplateAdapter(activity, items);
                    binding.recyclerView.setAdapter(adapter);
                }

                // Stop swipe refreshing when the answer is in
                binding.swipeRefresh.setRefreshing(false);

                // Hide loading screen
                binding.loadingView.setAnimation(AnimationUtils.loadAnimation(activity,
                        android.R.anim.fade_out));
                // The loading overlay fades out and is hidden whether or not the response carried
                // data.
                binding.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<TemplateResponse> call, @NonNull Throwable t) {
                // Hide loading screen on failure
                binding.loadingView.setAnimation(AnimationUtils.loadAnimation(activity,
                        android.R.anim.fade_out));
                binding.loadingView.setVisibility(View.GONE);

                // Stop refreshing on failure
                binding.swipeRefresh.setRefreshing(false);
                t.printStackTrace();
            }
        });
    }

    private void loadNextPage() {

        // The scroll listener has already raised currentPage, so this asks for the next page, 200
        // ms after the trigger.
        Call<TemplateResponse> call = APIClient.getInterface().getAllTemplates(currentPage, -1, null);

        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<TemplateResponse> call, @NonNull Response<TemplateResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().msg != null) {
                    TemplateResponse apiResponse = response.body();

                    for (int i = 0; i < apiResponse.getMsg().size(); i++) {
                        if (preferenceManager.getBoolean("ADS_ENABLE") &&
                                preferenceManager.getInt("native_ad_click") != 0 && i % preferenceManager.getInt("native_ad_click") == 0 && i != 0) {
                            items.add(null);
                        }

                        items.add(apiResponse.getMsg().get(i));
                    }

                    // Every time, the whole list of old and new entries is passed on.
                    adapter.updateTemplates(items);

                    // Clearing isLoading here lets a later scroll request another page.
                    isLoading = false;
                }

                // Hide loading screen
                binding.loadingView.setAnimation(AnimationUtils.loadAnimation(activity,
                        android.R.anim.fade_out));
                binding.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<TemplateResponse> call, @NonNull Throwable t) {
                // Hide loading screen on failure
                binding.loadingView.setAnimation(AnimationUtils.loadAnimation(activity,
                        android.R.anim.fade_out));
                binding.loadingView.setVisibility(View.GONE);
                // The page is asked for again on the next scroll.
                currentPage--;
                isLoading = false;
            }
        });
    }

    private void setupViews() {
        preferenceManager = new PreferenceManager(activity);

        // Two vertical columns. A staggered layout reports one first-visible position per column.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // Passing null makes the layout manager allocate the array, with one entry per
                // span.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);

                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    // Only the first column's position is used, so the trigger follows that
                    // column.
                    firstVisibleItem = firstVisibleItems[0];
                }

                // For example, 6 attached children, first visible position 14 and 20 items give 20
                // >= 20, so the next page is requested. isLoading stops later scroll events from
                // triggering again while the request is pending.
                if (!isLoading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    isLoading = true;
                    // Raised before the request so that loadNextPage reads the new page. onFailure
                    // undoes it.
                    currentPage++;
                    binding.loadingView.setAnimation(AnimationUtils.loadAnimation(activity,
                            android.R.anim.fade_in));
                    binding.loadingView.setVisibility(View.VISIBLE);

                    new Handler(Looper.getMainLooper()).postDelayed(() -> loadNextPage(), 200);
                }

                // The scroll-to-top button shows while moving down (dy > 0) and hides on an upward
                // scroll or a callback with zero delta.
                if (dy > 0) {
                    binding.scrollToTopButton.setAnimation(AnimationUtils.loadAnimation(activity,
                            android.R.anim.fade_in));
                    binding.scrollToTopButton.setVisibility(View.VISIBLE);
                } else {
                    binding.scrollToTopButton.setVisibility(View.GONE);
                }
            }
        });

        binding.swipeRefresh.setOnRefreshListener(this::refreshTemplates);
        noInternetView.setVisibility(View.GONE);

        // Only the template grid depends on this check. Categories and banners are requested
        // either way, and a later pull-to-refresh calls loadTemplates without checking the
        // network.
        if (AppUtils.isNetworkAvailable(activity)) {
            noInternetView.setVisibility(View.GONE);
            loadTemplates();
        } else {
            noInternetView.setVisibility(View.VISIBLE);
        }

        loadCategories();
        loadBanners();

        binding.scrollToTopButton.setAnimation(AnimationUtils.loadAnimation(activity,
                android.R.anim.fade_out));
        binding.scrollToTopButton.setOnClickListener(this::scrollToTop);
    }

    public void loadBanners() {
        final JsonObject packageNameObject = new JsonObject();
        packageNameObject.addProperty("app", "com.tormevel.app");

        Call call = APIClient.getInterface().getAllBanners();

        call.enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The body is treated as a raw collection of banners and copied into a list
                    // for SliderAdapter.
                    List response_msg = new ArrayList<>((Collection) response.body());

                    // An empty banner list leaves the placeholder visible and the container as it
                    // was. A failed request does the same, since onFailure does nothing.
                    if (!response_msg.isEmpty()) {
                        SliderAdapter slideAdapter = new SliderAdapter(activity, response_msg);
                        binding.sliderView.setSliderAdapter(slideAdapter);
                        binding.sliderView.setIndicatorEnabled(true);
                        binding.sliderView.setAutoCycle(true);
                        binding.sliderView.setIndicatorAnimation(IndicatorAnimationType.FILL);
                        binding.bannerPlaceholder.setVisibility(View.GONE);

                        if (response_msg.size() != 0) {
                            binding.bannerContainer.setVisibility(View.VISIBLE);
                        } else {
                            binding.bannerContainer.setVisibility(View.GONE);
                        }
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {

            }
        });
    }

    public void loadCategories() {
        // Categories are always requested with the fixed filter "animated".
        Call<CategoryResponse> call = APIClient.getInterface().getAllCategory("animated");

        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<CategoryResponse> call, @NonNull Response<CategoryResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    CategoryResponse apiResponse = response.body();
                    CategoryAdapter adapter = new CategoryAdapter(activity, apiResponse.getMsg());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    binding.categoriesRecyclerView.setLayoutManager(linearLayoutManager);
                    binding.categoriesRecyclerView.setAdapter(adapter);
                    // A tap opens SearchActivity with the tapped category's name and its id as an
                    // int. Integer.parseInt throws NumberFormatException if that id is not a
                    // decimal integer string.
                    adapter.setListener((position, categoryArray) -> startActivity(new Intent(activity, SearchActivity.class)
                            .putExtra("tag_search", ((CategoryImg) categoryArray.get(position)).getCategory())
                            .putExtra("SELECTED_CAT", Integer.parseInt(((CategoryImg) categoryArray.get(position)).getId()))));

                }
            }

            @Override
            public void onFailure(@NonNull Call<CategoryResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the inflater and container passed in go unused.
        binding = FragmentHomeBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // activity is captured first because setupViews uses it as a context. bindViews must run
        // before setupViews, which shows or hides noInternetView.
        activity = getActivity();

        bindViews(view);
        setupViews();
    }
}
