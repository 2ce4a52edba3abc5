/*
 * Draws one day cell: an inflated layout with a one-letter label and an icon whose drawable is
 * chosen from two facts, whether the day is checked and whether it is today. refreshIcon compares
 * against the day stored by setDay, which is 0 until setDay is called. setChecked and refreshIcon
 * later redraw the icon without working out today again. dayClickListener only holds the callback
 * passed to setOnDayClickListener.
 */
package origo.swh;

import app.breathing.ClickListener;
import app.breathing.FragmentCallback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

public class FragmentDayChecker extends FrameLayout {
    public boolean checked = false;
    public int day = 0;
    public FragmentCallback dayClickListener;
    public String label;
    public final ImageView iconView;
    public final TextView labelView;

    public FragmentDayChecker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        View view = inflater.inflate(2131427379, this, true);
        this.labelView = view.findViewById(2131231331);
        this.iconView = view.findViewById(2131230993);
        RelativeLayout layout = view.findViewById(2131231024);
        // Taps on the cell's inner layout go to a ClickListener given index 0 and this view.
        layout.setOnClickListener(new ClickListener(0, this));
    }

    public final void setDay(int day, boolean checked) {
        this.day = day;
        this.checked = checked;
        // Today is read fresh on every call, so the icon reflects the date at the moment setDay
        // runs.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Days run Monday (1) to Sunday (7); Calendar counts from Sunday (1)
        int calendarDay = day % 7 + 1;
        // The paired ifs set exactly one of four drawables, one for each combination of checked
        // and today.
        if(this.checked) {
            if(currentDay == calendarDay) {
                this.iconView.setImageDrawable(this.getResources().getDrawable(2131165335, null));
            }

            if(currentDay != calendarDay) {
                this.iconView.setImageDrawable(this.getResources().getDrawable(2131165334, null));
            }
        }

        if(!this.checked) {
            if(currentDay == calendarDay) {
                this.iconView.setImageDrawable(this.getResources().getDrawable(2131165337, null));
            }

            if(currentDay != calendarDay) {
                this.iconView.setImageDrawable(this.getResources().getDrawable(2131165336, null));
            }
        }

    }

    public final void refreshIcon(int day) {
        // Only cells for other days are redrawn, always with the non-today drawable for their
        // checked state.
        if(day != this.day) {
            if(this.checked) {
                this.iconView.setImageDrawable(this.getResources().getDrawable(2131165334, null));
            }

            if(!this.checked) {
                this.iconView.setImageDrawable(this.getResources().getDrawable(2131165336, null));
            }
        }

    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Always uses the two drawables that setDay gives to today's cell, whatever day this cell
     * holds.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if(this.checked) {
            this.iconView.setImageDrawable(this.getResources().getDrawable(2131165335, null));
        } else {
            this.iconView.setImageDrawable(this.getResources().getDrawable(2131165337, null));
        }
    }

    public void setOnDayClickListener(FragmentCallback listener) {
        this.dayClickListener = listener;
    }

    public void setTextLabel(String label) {
        this.label = label;
        // The full label is kept but only its first character is shown; an empty label throws
        // StringIndexOutOfBoundsException.
        label = String.valueOf(label.charAt(0));
        this.labelView.setText(label);
    }
}
