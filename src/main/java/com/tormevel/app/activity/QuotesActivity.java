package com.tormevel.app.activity;

import app.media.ImageGalleryFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tormevel.app.R;
import com.tormevel.app.fragment.QuotesFragment;

import ads.display.AdHelper;

/**
 * Main quotes screen hosting the quotes fragment, image gallery fragment,
 * and a FAB for creating a new quote.
 */
public class QuotesActivity extends AppCompatActivity {

    BottomNavigationView bottomNav;
    private FloatingActionButton addButton;
    private AdHelper adManager;

    /** Handles back button click. */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /** Launches new quote creation screen. */
    private void openQuoteCreate() {
        startActivity(new Intent(this, QuoteCreateActivity.class));
    }

    /** Opens the new quote creation screen through the ad helper. */
    private void onAddClicked(View view) {
        // Opening the editor waits until showAdThen invokes the callback.
        adManager.showAdThen(this::openQuoteCreate);
    }

    /**
     * Handles bottom navigation item selection.
     *
     * @return true for the two known items, false for any other item
     */
    private boolean onNavItemSelected(MenuItem item) {
        // The returned boolean tells the navigation view whether to mark the item as selected.
        switch (item.getItemId()) {
            case R.id.nav_my_lyrics:
                showFragment(new QuotesFragment());
                return true;
            case R.id.nav_selling:
                showFragment(new ImageGalleryFragment());
                return true;
            // Unknown items still show the quotes fragment, but returning false leaves the item
            // unselected.
            default:
                showFragment(new QuotesFragment());
                return false;
        }
    }

    /** Replaces the content fragment container with the given fragment. */
    private void showFragment(Fragment fragment) {
        // Each call puts a new fragment instance into R.id.replace. Switching tabs never reuses
        // the previous one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.replace, fragment)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        findViewById(R.id.backr).setOnClickListener(this::onBackClicked);
        adManager = new AdHelper(this);
        addButton = findViewById(R.id.new_quots);
        bottomNav = findViewById(R.id.bottomNav);
        addButton.setOnClickListener(this::onAddClicked);
        // The quotes fragment is shown at start-up, before any navigation selection happens.
        showFragment(new QuotesFragment());
        bottomNav.setOnItemSelectedListener(this::onNavItemSelected);
    }
}
