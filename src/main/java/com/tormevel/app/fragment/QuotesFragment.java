/*
 * Requests the "quotes" categories from the backend once the view exists, and fills a vertical
 * list with a CategoryAdapter. A tap opens QuotesSearchActivity for that category. The category's
 * name goes as "tag_search" and its id, parsed to an int, goes as "SELECTED_CAT".
 */
package com.tormevel.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevel.app.R;
import com.tormevel.app.activity.QuotesSearchActivity;
import com.tormevel.app.model.CategoryImg;
import com.tormevel.app.model.CategoryResponse;
import com.tormevel.app.network.APIClient;

import app.adapter.CategoryAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * QuotesActivity's first tab: the quote categories. A tap lists that category's quotes.
 */
public class QuotesFragment extends Fragment {
    private RecyclerView categoriesList;
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quotes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored so the callbacks below can use the host activity as their Context.
        activity = getActivity();
        categoriesList = view.findViewById(R.id.quotes_categories);
        categoriesList.setLayoutManager(new LinearLayoutManager(activity));
        // Called after the layout manager is set, so the adapter can be attached as soon as the
        // answer arrives.
        loadCategories();
    }

    private void loadCategories() {
        APIClient.getInterface().getAllCategory("quotes").enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(@NonNull Call<CategoryResponse> call, @NonNull Response<CategoryResponse> response) {
                // The answer can arrive after the fragment has left its activity; isAdded drops it
                // then. A failed or empty answer leaves the list blank without a message.
                if (response.isSuccessful() && response.body() != null && isAdded()) {
                    CategoryAdapter adapter = new CategoryAdapter(activity, response.body().getMsg());
                    adapter.setListener((position, categories) -> {
                        CategoryImg category = (CategoryImg) categories.get(position);
                        startActivity(new Intent(activity, QuotesSearchActivity.class)
                                .putExtra("tag_search", category.getCategory())
                                .putExtra("SELECTED_CAT", Integer.parseInt(category.getId())));
                    });
                    categoriesList.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CategoryResponse> call, @NonNull Throwable t) {
                // A network failure is only logged, and the list stays empty.
                t.printStackTrace();
            }
        });
    }
}
