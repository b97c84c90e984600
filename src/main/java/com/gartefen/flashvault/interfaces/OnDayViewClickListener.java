/*
 * Callback that receives the CalendarDayView that was clicked, for handling clicks on day cells.
 */
package com.gartefen.flashvault.interfaces;

import com.gartefen.flashvault.views.CalendarDayView;

public interface OnDayViewClickListener {
    void onDayViewClick(CalendarDayView dayView);
}
