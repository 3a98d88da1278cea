/*
 * Shows a paged two-column grid of templates, filtered by a category id and a tag taken from the
 * launching intent. onCreate builds the adapter and calls setupRecyclerView only when the intent
 * has extras, and that method fetches page 1 if the network is available. loadTemplates builds a
 * fresh adapter from the first page. Scrolling near the end raises page and, 100 ms later,
 * loadMoreTemplates appends the next page to the same list. Both loaders insert null placeholders
 * at an interval read from the "native_ad_click" preference, and the loading flag blocks further
 * page requests until it is cleared.
 */
package com.tormevel.app.activity;

import constants.ExtraKeys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.TemplateAdapter;

import ads.display.NativeAdLoader;

import com.tormevel.app.R;
import com.tormevel.app.model.TemplateResponse;
import com.tormevel.app.network.APIClient;
import com.tormevel.app.view.PreferenceManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppUtils;

public class SearchActivity extends AppCompatActivity {
    private Activity activity;
    TemplateAdapter adapter;
    private ImageView backButton;
    private TextView title;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LinearLayout emptyView, loadingLayout;
    /**
     * Page number of the latest request. It starts at 1, is raised before each extra page is
     * requested and is lowered again when that request fails.
     */
    private int page = 1;
    private boolean loading = false;
    /**
     * Stays -1 unless the intent carries SELECTED_CAT, and is sent with every request.
     */
    private int categoryId = -1;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Refreshed on every scroll event and compared to decide when the next page is needed.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * The list shared with the adapter: template objects, plus null entries that mark ad slots.
     * refresh clears it in place rather than replacing it.
     */
    private final ArrayList templates = new ArrayList<>();
    private LinearLayout noInternetLayout;
    private ImageView scrollToTop;
    PreferenceManager preferenceManager;
    String tag = null;
    private void bindViews() {
        backButton = findViewById(R.id.back_btn);
        title = findViewById(R.id.title);
        swipeRefresh = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.templates_recycler);
        emptyView = findViewById(R.id.empty_view);
        loadingLayout = findViewById(R.id.loadingLayout);
        noInternetLayout = findViewById(R.id.no_internet_layout);
        scrollToTop = findViewById(R.id.scrollToTop);
    }

    /**
     * Empties the shared list and notifies the current adapter before resetting page and loading,
     * so the old grid disappears while page 1 is fetched again.
     */
    private void refresh() {
        templates.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loading = false;
        // The spinner is switched off here, and loadTemplates switches it back on for the new
        // request.
        swipeRefresh.setRefreshing(false);
        loadTemplates();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void scrollToTop(View v) {
        // Smooth-scrolls to position 0. A new empty RecyclerView.State is passed because the
        // layout manager call requires one.
        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, new RecyclerView.State(), 0);
    }

    /**
     * Requests the current page and, on success, installs a new adapter. Both callers, the first
     * load and refresh, run it with page at 1.
     */
    private void loadTemplates() {
        swipeRefresh.setRefreshing(true);
        APIClient.getInterface().getAllTemplates(page, categoryId, tag)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        swipeRefresh.setRefreshing(false);
                        loadingLayout.setVisibility(View.GONE);
                        // A failure shows the empty view only if nothing has been loaded yet;
                        // items already on screen stay visible.
                        if (templates.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // An unsuccessful response or a missing body shows the empty view even if
                        // the list already holds items.
                        if (!response.isSuccessful() || response.body() == null) {
                            swipeRefresh.setRefreshing(false);
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }

                        TemplateResponse body = (TemplateResponse) response.body();
                        if (body.getMsg() != null && !body.getMsg().isEmpty()) {
                            for (int i = 0; i < body.getMsg().size(); i++) {
                                // With an interval of 4, items i=4 and i=8 each get a null
                                // inserted before them, so a page of 10 becomes 12 entries. i=0 is
                                // skipped, so a page never starts with a placeholder. The count
                                // restarts for each page, and an interval of 0 would throw
                                // ArithmeticException.
                                if (i % preferenceManager.getInt("native_ad_click") == 0 && i != 0) {
                                    templates.add(null);
                                }
                                templates.add(body.getMsg().get(i));
                            }
                            // A new adapter is built on the same list object, so later updates to
                            // the list reach it.
                            adapter = new TemplateAdapter(activity, templates);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        swipeRefresh.setRefreshing(false);
                        if (templates.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Runs after the scroll listener has already raised page, and appends to the list the current
     * adapter holds.
     */
    private void loadMoreTemplates() {
        APIClient.getInterface().getAllTemplates(page, categoryId, tag)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        loadingLayout.setVisibility(View.GONE);
                        if(templates.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // The page is asked for again on the next scroll.
                        page--;
                        loading = false;
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Only a successful response with a body appends items and clears loading.
                        if (response.isSuccessful() && response.body() != null) {
                            TemplateResponse listItems = (TemplateResponse) response.body();
                            for (int i = 0; i < listItems.getMsg().size(); i++) {
                                if (i % preferenceManager.getInt("native_ad_click") == 0 && i != 0) {
                                    templates.add(null);
                                }
                                templates.add(listItems.getMsg().get(i));
                            }
                            // Clearing loading is what allows the next page, on a successful
                            // response or after a failed request.
                            loading = false;
                            // The same list object is handed back to the adapter before it is told
                            // to redraw.
                            adapter.updateTemplates(templates);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void setupRecyclerView() {
        // Two columns, laid out vertically.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // One position is returned per span, and the first span's value is used as the
                // first visible item.
                int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItemPositions != null && firstVisibleItemPositions.length > 0) {
                    firstVisibleItem = firstVisibleItemPositions[0];
                }

                // Example: with 6 children visible, the first at position 14 and 20 items in
                // total, 6 + 14 >= 20, so the next page is requested. Setting loading and page
                // before the delayed call keeps later scroll events from firing a second request.
                if (!loading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    loading = true;
                    page++;
                    loadingLayout.setVisibility(View.VISIBLE);
                    new Handler(getMainLooper()).postDelayed(this::loadMore, 100);
                }

                // Scrolling down fades in the scroll-to-top button; scrolling up, or any event
                // with dy of 0, hides it.
                if (dy > 0) {
                    scrollToTop.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
                    scrollToTop.setVisibility(View.VISIBLE);
                } else {
                    scrollToTop.setVisibility(View.GONE);
                }
            }

            private void loadMore() {
                loadMoreTemplates();
                // The loading layout is hidden right after the request is queued, not when its
                // response arrives.
                loadingLayout.setVisibility(View.GONE);
            }
        });

        // Without a network connection no first page is requested, and nothing retries later.
        if (AppUtils.isNetworkAvailable(activity)) {
            loadTemplates();
        }
    }

    private void setupListeners() {
        swipeRefresh.setOnRefreshListener(this::refresh);
        backButton.setOnClickListener(this::onBackClicked);
        scrollToTop.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
        scrollToTop.setOnClickListener(this::scrollToTop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_search);
        bindViews();
        new NativeAdLoader(SearchActivity.this).loadBannerAd(SearchActivity.this);
        activity = SearchActivity.this;
        preferenceManager = new PreferenceManager(this);
        Intent intent = getIntent();
        // Without extras there is no adapter and no scroll listener, and nothing is fetched.
        if (intent.getExtras() != null) {
            // Typed queries and category taps both arrive under EXTRA_SEARCH ("tag_search"); the
            // text becomes the tag filter and the title.
            if (intent.hasExtra("SELECTED_CAT")) {
                categoryId = intent.getIntExtra("SELECTED_CAT", -1);
            }
            if (intent.hasExtra(ExtraKeys.EXTRA_SEARCH)) {
                title.setText(intent.getStringExtra(ExtraKeys.EXTRA_SEARCH));
            }

            // The tag filter comes from EXTRA_SEARCH, and the title is then overwritten with the
            // "tag_search" extra, which may be null.
            tag = intent.getStringExtra(ExtraKeys.EXTRA_SEARCH);
            title.setText(intent.getStringExtra("tag_search"));
            adapter = new TemplateAdapter(SearchActivity.this, templates);
            setupRecyclerView();
        }

        // Only toggles the offline layout; it does not start or retry a load.
        if (AppUtils.isNetworkAvailable(SearchActivity.this)) {
            noInternetLayout.setVisibility(View.GONE);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        setupListeners();
    }
}
