package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public abstract class ThemeOverlays {

  private static final int[] THEME_ATTRS = { 
    android.R.attr.theme, 
    R.attr.theme 
  };

  private static final int[] OVERLAY_ATTRS = 
  { 
    R.attr.materialThemeOverlay 
  };

  private static int getThemeResourceId(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, THEME_ATTRS);

    int resId = array.getResourceId(0, 0);
    if (resId == 0) {
      resId = array.getResourceId(1, 0);
    }

    array.recycle();
    return resId;
  }

  private static int getOverlayResourceId(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    TypedArray array = context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
    int resId = array.getResourceId(0, 0);

    array.recycle();
    return resId;
  }

  /**
   * Build a themed context wrapper if the theme is different from current theme.
   *
   * @param context The Context that will be themed
   * @param attrs   The AttributeSet that will be paresd
   * @param defStyleAttr An attribute in the current theme that contains a
   *        reference to a style resource that supplies default values for
   *        the view. Can be 0 to not look for defaults.
   * @param defStyleRes   Resource id of a style resource containing a set of
   *                      attribute values to apply on this style declaration
   *                      from the XML layout
   * @return The themed wrapper Context or {@param context} if no theme attribute
   */
  public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    final int themeOverlay = getOverlayResourceId(context, attrs, defStyleAttr, defStyleRes);
    final boolean isNotCurrentTheme = (themeOverlay != 0) &&
        (!(context instanceof ContextThemeWrapper) ||
            ((ContextThemeWrapper) context).getThemeResId() != themeOverlay);

    if (isNotCurrentTheme) {
      Context c = new ContextThemeWrapper(context, themeOverlay);

      final int themeResId = getThemeResourceId(context, attrs);
      if (themeResId != 0) {
        c.getTheme().applyStyle(themeResId, true);
      }
      return c;
    }
    return context;
  }
}
