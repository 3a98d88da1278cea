/*
 * Shows quotes for one category in a paged RecyclerView, with null entries marking ad slots.
 * onCreate reads the title, category id and notification flag from the intent, then
 * setupRecyclerView attaches a scroll listener and, when a network is present, loadQuotes fetches
 * a page and builds the adapter. Scrolling near the end increments page and calls appendQuotes,
 * which extends the same quotes list and hands it to that adapter; the loading flag keeps
 * scrolling from starting another page request before the current one answers. Swipe-to-refresh
 * restarts from page 1, and back from a notification relaunches MainActivity as a new task.
 */
package com.tormevel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tormevel.app.R;
import com.tormevel.app.model.QuotesModel;
import com.tormevel.app.network.APIClient;
import com.tormevel.app.view.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ads.display.NativeAdLoader;
import app.adapter.QuotesAdapter;
import utils.AppUtils;

public class QuotesSearchActivity extends AppCompatActivity {

    Activity hostActivity;
    /**
     * Stays -1 when the intent has no extras; with extras but no SELECTED_CAT it becomes 0. It is
     * sent to the API as a string.
     */
    private int categoryId = -1;
    /**
     * One-based page number; incremented before each scroll-triggered request and decremented
     * again if that request fails.
     */
    private int page = 1;
    QuotesAdapter resultsAdapter;
    private LinearLayoutManager layoutManager;
    boolean fromNotification = false;
    private int lastVisibleItem;
    private int firstVisibleItem;
    private int totalItemCount;
    /**
     * Set by the scroll listener, and cleared by either appendQuotes callback or by a successful
     * loadQuotes response.
     */
    private boolean loading = false;
    PreferenceManager preferenceManager;
    /**
     * Raw list of QuotesModel entries with null entries at ad positions; loadQuotes and
     * appendQuotes both append to it in place.
     */
    private ArrayList quotes = new ArrayList();

    private ImageView backButton;
    private TextView searchTitle;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView resultsList;
    private LinearLayout loadingLayout;


    /**
     * Initializes all view references from layout.
     */
    private void initViews() {
        backButton = findViewById(R.id.backr);
        searchTitle = findViewById(R.id.empty_lay_tag);
        swipeRefresh = findViewById(R.id.shuffle_refresh);
        resultsList = findViewById(R.id.lyrics_recycler);
        loadingLayout = findViewById(R.id.linear_lod);
    }

    /** Clears quotes and reloads from API on swipe-to-refresh. */
    private void onRefresh() {
        // Refresh starts from a new empty list at page 1, and loadQuotes builds a new adapter over
        // it.
        quotes = new ArrayList();
        page = 1;
        loadQuotes();
        // loadQuotes only enqueues the request, so the refresh spinner stops right away rather
        // than when the results arrive.
        swipeRefresh.setRefreshing(false);
    }

    /** Handles back button click. */
    private void onBackClicked(View view) {
        // From a notification, back clears the task and starts MainActivity with notify_text true
        // instead of returning to the previous screen.
        if (fromNotification) {
            finish();
            startActivity(new Intent(hostActivity, MainActivity.class)
                    .putExtra("notify_text", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            onBackPressed();
        }
    }

    /**
     * Loads next page of quotes from API, interleaving ads every N items.
     */
    private void appendQuotes() {
        APIClient.getInterface().getAllQuotes(page, String.valueOf(categoryId)).enqueue(new Callback<List<QuotesModel>>() {
            @Override
            public void onResponse(Call<List<QuotesModel>> call, Response<List<QuotesModel>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    for (int i = 0; i < ((List) response.body()).size(); i++) {
                        QuotesModel model = ((List<QuotesModel>) response.body()).get(i);
                        // An ad slot goes before every item whose index is a nonzero multiple of
                        // the native_ad_click setting. With 5 and a page of 12, nulls precede
                        // items 5 and 10, adding 14 entries; a setting of 0 makes the modulo throw
                        // ArithmeticException.
                        if (i % preferenceManager.getInt("native_ad_click") == 0 && i != 0) {
                            quotes.add(null);   // null represents ad slot
                        }
                        quotes.add(model);
                    }
                    // Requires resultsAdapter from an earlier successful loadQuotes; the adapter
                    // receives the whole accumulated list, not just this page.
                    resultsAdapter.updateQuotes(quotes);
                }
                loading = false;
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<QuotesModel>> call, Throwable t) {
                Log.d("error server", t.toString());
                loadingLayout.setVisibility(View.GONE);
                // The page is asked for again on the next scroll.
                page--;
                loading = false;
            }
        });
    }

    /**
     * Sets up the RecyclerView, scroll listener for pagination, and load search results
     * when network is available.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        resultsList.setLayoutManager(layoutManager);
        resultsList.setHasFixedSize(true);
        resultsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires when the last visible position reaches the item count. The loading flag
                // blocks repeat triggers until a response or a failure clears it.
                if (!loading && (firstVisibleItem + lastVisibleItem) >= totalItemCount) {
                    // For 20 items, visible positions 6 to 14 sum to 20 and start a load;
                    // positions 0 to 9 sum to 9 and do not.
                    loading = true;
                    page++;
                    loadingLayout.setVisibility(View.VISIBLE);
                    Handler handler = new Handler(hostActivity.getMainLooper());
                    // The request starts 100 ms later on the main looper; meanwhile loading stays
                    // true, so further scroll events are ignored.
                    handler.postDelayed(this::loadNextPage, 100L);
                }
            }

            private void loadNextPage() {
                appendQuotes();
                // appendQuotes returns as soon as the call is queued, so this hides the loading
                // layout before the page arrives; the response hides it again.
                loadingLayout.setVisibility(View.GONE);
            }
        });
        // Without a network at startup nothing is fetched, and resultsAdapter stays null until a
        // refresh succeeds.
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadQuotes();
        }
    }

    /** Wires up swipe-refresh and back-button listeners. */
    private void setupListeners() {
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        backButton.setOnClickListener(this::onBackClicked);
    }

    /**
     * Loads search results from API and populates RecyclerView with ad interleaving.
     */
    public void loadQuotes() {
        // Requests the current page, which is 1 at startup and after a refresh.
        APIClient.getInterface().getAllQuotes(page, String.valueOf(categoryId)).enqueue(new Callback<List<QuotesModel>>() {
            @Override
            public void onResponse(Call<List<QuotesModel>> call, Response<List<QuotesModel>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    for (int i = 0; i < ((List) response.body()).size(); i++) {
                        QuotesModel model = ((List<QuotesModel>) response.body()).get(i);
                        if (i % preferenceManager.getInt("native_ad_click") == 0 && i != 0) {
                            quotes.add(null);   // null represents ad slot
                        }
                        quotes.add(model);
                    }
                    // A new adapter is built over the list on each successful load, replacing any
                    // adapter from a previous load.
                    resultsAdapter = new QuotesAdapter(hostActivity, quotes);
                    resultsList.setAdapter(resultsAdapter);
                    resultsAdapter.notifyDataSetChanged();
                }
                loading = false;
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<QuotesModel>> call, Throwable t) {
                Log.d("error server", t.toString());
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same routing as onBackClicked, so the system back key also leads to MainActivity when
        // the screen was opened from a notification.
        if (fromNotification) {
            finish();
            startActivity(new Intent(hostActivity, MainActivity.class)
                    .putExtra("notify_text", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes_search);
        initViews();
        hostActivity = this;
        preferenceManager = new PreferenceManager(this);
        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.loadBannerAd(this);
        Intent intent = getIntent();
        // Extras are read only when present; otherwise the title stays as in the layout,
        // categoryId stays -1 and fromNotification stays false.
        if (intent.getExtras() != null) {
            String tag = intent.getStringExtra("tag_search");
            searchTitle.setText(tag);
            categoryId = intent.getIntExtra("SELECTED_CAT", 0);
            fromNotification = intent.getBooleanExtra("notify", false);
        }
        // Listeners are wired before setupRecyclerView can start the first request.
        setupListeners();
        setupRecyclerView();
    }
}
