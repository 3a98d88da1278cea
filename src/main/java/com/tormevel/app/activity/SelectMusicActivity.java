/*
 * Music picker made of two tabs, "For You" and "Device", each holding a MusicEditorFragment
 * created with true or false. The fragments are shown in a ViewPager whose tabs come from the
 * pager's page titles.
 */
package com.tormevel.app.activity;

import app.media.MusicEditorFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tormevel.app.R;

import java.util.ArrayList;
import java.util.List;

public class SelectMusicActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;

    private void setupViewPager(ViewPager viewPager) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed, and the
        // other page stays started.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        tabPagerAdapter.addFragment(MusicEditorFragment.newInstance(true), "For You");
        tabPagerAdapter.addFragment(MusicEditorFragment.newInstance(false), "Device");
        viewPager.setAdapter(tabPagerAdapter);
        // getCount() is the fragment count, so with two pages both stay alive while switching tabs.
        viewPager.setOffscreenPageLimit(tabPagerAdapter.getCount());
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        backButton = findViewById(R.id.back_button);
    }

    /**
     * The adapter is set before setupWithViewPager, so the tabs are built from its page titles.
     */
    private void setupTabs() {
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.a_tt);
        initViews();
        setupTabs();
        backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * fragments and titles are parallel lists. addFragment appends to both, so position i in
     * getPageTitle() and getItem() refers to the same page.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Raw lists, so getItem and getPageTitle cast on each read.
         */
        private final List fragments = new ArrayList();
        private final List titles = new ArrayList();

        TabPagerAdapter(FragmentManager fragmentManager, int behavior) {
            super(fragmentManager, behavior);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) this.fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}
