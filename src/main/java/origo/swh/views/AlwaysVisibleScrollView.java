/*
 * Keeps a ScrollView's scrollbars visible: fading is switched off once at construction, and each
 * scrollbar wake-up forces a redraw.
 */
package origo.swh.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public final class AlwaysVisibleScrollView extends ScrollView {
   public AlwaysVisibleScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setScrollbarFadingEnabled(false);
   }

   @Override
   public boolean awakenScrollBars() {
      boolean result = super.awakenScrollBars();
      // Invalidates whatever the superclass returned, so every wake-up queues a redraw.
      this.invalidate();
      return result;
   }

   @Override
   public boolean awakenScrollBars(int startDelay, boolean invalidate) {
      boolean result = super.awakenScrollBars(startDelay, invalidate);
      // Invalidates even when the caller passed invalidate as false.
      this.invalidate();
      return result;
   }
}
