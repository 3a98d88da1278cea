/*
 * Lets the user start a template search, either by typing a query or by tapping a category from a
 * server-provided list. Both paths open SearchActivity: a typed query goes under
 * ExtraKeys.EXTRA_SEARCH, and a category tap puts the category name under "tag_search". The
 * category list is fetched in onCreate and again on pull-to-refresh. Each successful response
 * installs a new adapter and layout manager.
 */
package com.tormevel.app.activity;

import constants.ExtraKeys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.CategoryAdapter;

import ads.display.NativeAdLoader;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.tormevel.app.R;
import com.tormevel.app.model.CategoryImg;
import com.tormevel.app.model.CategoryResponse;
import com.tormevel.app.network.APIClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchViewActivity extends AppCompatActivity {
    private ArrayList categories;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private Activity activity;

    private ImageView backButton;
    private EditText searchInput;

    private void bindViews() {
        backButton = findViewById(R.id.back_btn);
        searchInput = findViewById(R.id.search_input);
        // The empty-state animation is started as soon as the views are bound.
        LottieAnimationView anim = findViewById(R.id.empty_cat_anim);
        anim.playAnimation();
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Handles only the keyboard's search action. Returning true consumes that action whether or
     * not a query was entered; any other action returns false so default handling runs.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String search = searchInput.getText().toString();
            // Only an empty string is rejected; a query made only of spaces is sent as is.
            if (!search.isEmpty()) {
                startActivity(new Intent(activity, SearchActivity.class)
                        .putExtra(ExtraKeys.EXTRA_SEARCH, search));
            } else {
                Toast.makeText(activity, R.string.err_enter_search_query, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * The spinner is stopped right after the request is queued, and the callbacks stop it again
     * when the request ends.
     */
    private void onRefresh() {
        categories.clear();
        loadCategories();
        swipeRefresh.setRefreshing(false);
    }

    private void setupListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        searchInput.setOnEditorActionListener(this::onSearchAction);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.sf1),
                getResources().getColor(R.color.sf2));
        swipeRefresh.setOnRefreshListener(this::onRefresh);
    }

    public void loadCategories() {
        loadingLayout.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "com.tormevel.app");
        // Categories are requested with the type "animated", and the loading layout shown above
        // stays until a callback hides it.
        APIClient.getInterface().getAllCategory("animated")
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        loadingLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The layout manager and adapter are replaced on each successful load. A
                        // failure leaves the previous list on screen; either way loading ends.
                        if (response.isSuccessful() && response.body() != null) {
                            CategoryResponse categoryResponse = (CategoryResponse) response.body();
                            CategoryAdapter categoryAdapter = new CategoryAdapter(activity, categoryResponse.getMsg());
                            LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(categoryAdapter);
                            // Tapping a row opens SearchActivity with that row's category name as
                            // the tag, casting the list item to CategoryImg.
                            categoryAdapter.setListener((position, list) -> {
                                startActivity(new Intent(activity, SearchActivity.class)
                                        .putExtra("tag_search", ((CategoryImg) list.get(position)).getCategory()));
                            });
                        }
                        loadingLayout.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_search_view);
        bindViews();
        activity = SearchViewActivity.this;
        // categories is created after this call, but before setupListeners enables
        // pull-to-refresh, whose handler clears it.
        loadCategories();
        categories = new ArrayList<>();
        new NativeAdLoader(SearchViewActivity.this).loadBannerAd(SearchViewActivity.this);
        setupListeners();
    }
}
