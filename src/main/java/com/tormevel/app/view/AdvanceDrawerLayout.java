/*
 * Shrinks, shifts and rounds the non-drawer child while a drawer slides open, but only for sides
 * opted in through useCustomBehavior. Per-side settings are keyed by absolute LEFT or RIGHT, and
 * the slide listener registered in the constructor resolves each drawer's gravity the same way
 * before looking them up.
 */
package com.tormevel.app.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A DrawerLayout whose custom behaviour, for a drawer gravity, shrinks the content beside the
 * opening drawer and rounds its corners with the radius set for that gravity.
 */
public class AdvanceDrawerLayout extends DrawerLayout {
    /**
     * Content scale runs from 1 at offset 0 down to 0.8 when the drawer is fully open.
     */
    private static final float SCALE = 0.2f;
    private final SparseArray<Float> radii = new SparseArray<>();
    private final SparseBooleanArray custom = new SparseBooleanArray();

    public AdvanceDrawerLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                int gravity = absolute(((LayoutParams) drawerView.getLayoutParams()).gravity);
                if (custom.get(gravity)) {
                    applyBehavior(drawerView, gravity, slideOffset);
                }
            }
        });
    }

    private int absolute(int gravity) {
        // Resolves START or END against the current layout direction and drops vertical bits, so
        // every key is LEFT or RIGHT.
        return GravityCompat.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    public void useCustomBehavior(int gravity) {
        custom.put(absolute(gravity), true);
    }

    public void setRadius(int gravity, float radius) {
        radii.put(absolute(gravity), radius);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first child with NO_GRAVITY counts as the content; if there is none,
            // applyBehavior returns early.
            if (((LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY) {
                return child;
            }
        }
        return null;
    }

    private void applyBehavior(View drawerView, int gravity, float offset) {
        View content = content();
        if (content == null) {
            return;
        }
        float scale = 1 - SCALE * offset;
        float shift = drawerView.getWidth() * offset * (gravity == Gravity.LEFT ? 1 : -1);
        content.setScaleX(scale);
        content.setScaleY(scale);
        // Scaling about the default centre pivot pulls the content's left edge in by
        // width*(1-scale)/2, which this subtracts. Example: left drawer 300 wide, content 1000
        // wide, offset 0.5 gives scale 0.9, shift 150 and translation 150-50 = 100.
        content.setTranslationX(shift - content.getWidth() * (1 - scale) / 2 * (gravity == Gravity.LEFT ? 1 : -1));
        // The radius is given in dp, grows with the offset and is converted to pixels here.
        float radius = radii.get(gravity, 0f) * offset * getResources().getDisplayMetrics().density;
        content.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        content.setClipToOutline(radius > 0);
    }
}
