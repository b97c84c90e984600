/*
 * Callback that receives the CalendarDate a user has just selected.
 */
package com.gartefen.flashvault.interfaces;

import com.gartefen.flashvault.objects.CalendarDate;

public interface OnDateSelectedListener {
    void onDateSelected(CalendarDate date);
}
