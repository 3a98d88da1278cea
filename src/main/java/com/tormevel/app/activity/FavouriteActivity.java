/*
 * Shows saved favourite templates in a two-column staggered grid, with null entries mixed into the
 * list as native ad positions, and shows an empty view when nothing is saved. onCreate binds the
 * views and creates the PreferenceManager. It then calls loadFavorites, which reads every row from
 * the Room database on the main thread into favorites, and setupRecyclerView, which hands that
 * same list to FavoriteAdapter. The PreferenceManager must exist before loadFavorites, which reads
 * the ad interval from it.
 */
package com.tormevel.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.room.Room;

import com.tormevel.app.R;
import com.tormevel.app.favorite.FavoriteDatabase;
import com.tormevel.app.view.PreferenceManager;

import ads.display.NativeAdLoader;

import app.adapter.FavoriteAdapter;

import entity.FavoriteTemplate;

import java.util.ArrayList;
import java.util.List;

public class FavouriteActivity extends AppCompatActivity {
    private ImageView backButton;
    private RecyclerView recyclerView;
    Activity activity;
    private LinearLayout emptyView;
    /**
     * Holds FavoriteTemplate entries plus null markers for ad slots.
     */
    List favorites = new ArrayList();
    PreferenceManager preferenceManager;

    private void loadFavorites() {

        // The banner ad load starts on each call, before the database is read.
        new NativeAdLoader(this).loadBannerAd(this);
        // Main-thread queries are allowed, so the read blocks the UI thread. On a schema change
        // with no migration, the destructive fallback recreates the database, dropping saved
        // favourites.
        FavoriteDatabase db = Room.databaseBuilder(activity, FavoriteDatabase.class, getString(R.string.favouriteTemplateDb)).allowMainThreadQueries().fallbackToDestructiveMigration().build();
        for (int i = 0; i < db.favoriteDao().getAll().size(); i++) {
            FavoriteTemplate favorite = db.favoriteDao().getAll().get(i);

            // A null entry marks a slot for a native ad in the list. With native_ad_click set to
            // 3, the order is items 0,1,2,null,3,4,5,null,6. Index 0 never gets a marker.
            if (i % preferenceManager.getInt("native_ad_click") == 0 && i != 0) {
                favorites.add(null);
            }

            favorites.add(favorite);
        }
        // Closed after the loop; the list keeps the entities already read.
        db.close();

        // Markers never come first, so a non-empty list always holds at least one real favourite.
        if (favorites.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.btnBack);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter receives the same list object, so the null ad markers reach it unchanged.
        recyclerView.setAdapter(new FavoriteAdapter(FavouriteActivity.this, favorites));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        activity = FavouriteActivity.this;
        bindViews();
        preferenceManager = new PreferenceManager(activity);
        backButton.setOnClickListener(this::onBackClicked);
        loadFavorites();
        setupRecyclerView();
    }
}
