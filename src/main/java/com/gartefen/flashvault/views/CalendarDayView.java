/*
 * A bare View subclass whose only constructor takes a Context.
 */
package com.gartefen.flashvault.views;

import android.content.Context;
import android.view.View;

public class CalendarDayView extends View {

    public CalendarDayView(Context context) {
        super(context);
    }
}
