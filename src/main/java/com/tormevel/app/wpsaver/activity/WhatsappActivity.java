/*
 * Shows two tabs, statuses and saved items, each a fragment in a ViewPager tied to a TabLayout,
 * below a banner ad and a back button. onCreate binds the views first, since setupTabs wires them,
 * then loads the banner and builds the pager. Tab icons can be set only after setupWithViewPager
 * has created the tabs from the adapter.
 */
package com.tormevel.app.wpsaver.activity;

import fragment.SavedFragment;
import fragment.StatusFragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ads.display.NativeAdLoader;

import com.google.android.material.tabs.TabLayout;
import com.tormevel.app.R;

import java.util.ArrayList;
import java.util.List;

public class WhatsappActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    private Activity activity;

    private void setupViewPager(ViewPager viewPager) {

        // With this behavior only the tab on screen reaches the resumed state, and the other stops
        // at started.
        WhatsappActivity.TabsAdapter adapter = new WhatsappActivity.TabsAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new StatusFragment(), "Status");
        adapter.addFragment(new SavedFragment(), "Saved");
        viewPager.setAdapter(adapter);
        // With two pages and a limit of 1, both fragments stay created while switching tabs.
        viewPager.setOffscreenPageLimit(1);
    }

    private void bindViews() {
        backButton = findViewById(R.id.backButton);
        tabLayout = findViewById(R.id.tabLayout_id);
        viewPager = findViewById(R.id.viewpager_whatsapp);
    }

    private void setupTabs(){
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // Icons follow the order of addFragment: index 0 is Status and index 1 is Saved.
        tabLayout.getTabAt(0).setIcon(R.drawable.baseline_video_library_24);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_saved_tab);
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view){
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp);
        bindViews();
        activity = this;
        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.loadBannerAd(this);
        setupTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Keeps fragments and titles in two parallel lists; every addFragment call comes before
     * setAdapter, since getCount reads the list size.
     */
    static class TabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabsAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its manager holds no fragment for the
            // position, so after recreation the restored fragment is shown instead of this list's
            // instance.
            return fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {

            fragments.add(fragment);
            titles.add(title);
        }
    }
}
