/*
 * After the standard text appearance is applied, a line height read from that same appearance is
 * applied too, when a theme attribute check passes.
 */
package app.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import m.Z_2;

public final class TextViewAppearance extends Z_2 {

  // Returns the first non-negative dimension among the given indices, resolving theme attribute references.
  public static int resolveDimensionPixelSize(Context context, TypedArray typedArray, int... resIds) {
    // -1 both seeds the loop and means "not found": indices are tried in order until one yields a
    // non-negative size, and -1 is returned if none does or none are given.
    int resolvedSize = -1;
    for (int i = 0; i < resIds.length && resolvedSize < 0; i++) {
      int resId = resIds[i];
      TypedValue typedValue = new TypedValue();
      // A plain dimension is read directly; a TYPE_ATTRIBUTE reference is looked up in the current
      // theme.
      if (!typedArray.getValue(resId, typedValue) || typedValue.type != TypedValue.TYPE_ATTRIBUTE) {
        resolvedSize = typedArray.getDimensionPixelSize(resId, -1);
      } else {
        TypedArray themeArray = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
        resolvedSize = themeArray.getDimensionPixelSize(0, -1);
        themeArray.recycle();
      }
    }
    return resolvedSize;
  }

    public TextViewAppearance(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // Apply the appearance's line height only when the theme attribute allows it
        if (a.a_2.T(context, 2130904152, true)) {
            TypedArray appearance = context.getTheme().obtainStyledAttributes(resId, L1.a_2.u);
            // Indices 1 and 2 of L1.a_2.u are tried in that order, so the first one that is set
            // wins.
            int lineHeight = resolveDimensionPixelSize(getContext(), appearance, 1, 2);
            appearance.recycle();
            // A negative result means neither index gave a size, so the current line height stays.
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }
}
