// Stand-in for the image slider library (com.smarteist.autoimageslider), which no registry here
// serves: a ViewPager showing the adapter's pages, with a row of dots for the indicator and an
// optional automatic move to the next page.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {
    private static final long CYCLE_MILLIS = 3000;
    private final ViewPager pager;
    private final LinearLayout indicator;
    private SliderViewAdapter adapter;
    private boolean autoCycle;
    private IndicatorAnimationType indicatorAnimation = IndicatorAnimationType.FILL;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (autoCycle && adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
                postDelayed(this, CYCLE_MILLIS);
            }
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        // Custom XML attributes are ignored, unlike the library, which reads settings such as auto
        // cycle and the indicator from the layout; here they come only from the setters.
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter sliderAdapter) {
        adapter = sliderAdapter;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(container);
                adapter.onBindViewHolder(holder, position);
                container.addView(holder.itemView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return holder.itemView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        showIndicator();
    }

    public SliderViewAdapter getSliderAdapter() {
        return adapter;
    }

    public int getCurrentPagePosition() {
        return pager.getCurrentItem();
    }

    public void setIndicatorEnabled(boolean enabled) {
        indicator.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) {
        indicatorAnimation = type;
        showIndicator();
    }

    /**
     * The move to the next page is fixed at every three seconds; this stub has no setter to change
     * it, unlike the library, which lets the interval be set.
     */
    public void setAutoCycle(boolean enabled) {
        autoCycle = enabled;
        removeCallbacks(cycle);
        if (enabled) {
            postDelayed(cycle, CYCLE_MILLIS);
        }
    }

    private void showIndicator() {
        indicator.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            boolean current = i == pager.getCurrentItem();
            // The animation type only picks the dot colours here and no animation is drawn, unlike
            // the library, which animates the indicator by this type.
            shape.setColor(current || indicatorAnimation == IndicatorAnimationType.NONE ? Color.WHITE : Color.GRAY);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(dot, params);
        }
    }
}
