/*
 * Turns calendar numbers into localized month and weekday names by looking up string resources
 * through the application-wide context held by App.
 */
package com.gartefen.flashvault.utils;

import com.gartefen.flashvault.R;
import com.gartefen.flashvault.application.App;

import java.util.Calendar;

public class DateUtils {
  
  
  /**
   * Takes a zero-based month index, the same numbering Calendar.MONTH uses, so 0 gives the January
   * string and 11 gives the December string.
   */
  public static String monthToString(int i){
    switch (i){
      case 0:
        return App.getAppContext().getString(R.string.january);
      case 1:
        return App.getAppContext().getString(R.string.february);
      case 2:
        return App.getAppContext().getString(R.string.march);
      case 3:
        return App.getAppContext().getString(R.string.april);
      case 4:
        return App.getAppContext().getString(R.string.may);
      case 5:
        return App.getAppContext().getString(R.string.june);
      case 6:
        return App.getAppContext().getString(R.string.july);
      case 7:
        return App.getAppContext().getString(R.string.august);
      case 8:
        return App.getAppContext().getString(R.string.september);
      case 9:
        return App.getAppContext().getString(R.string.october);
      case 10:
        return App.getAppContext().getString(R.string.november);
      case 11:
        return App.getAppContext().getString(R.string.december);
      // Any index outside 0 to 11, such as 12 or -1, yields an empty string rather than an
      // exception.
      default:
        return "";
    }
  }
  /**
   * Matches against Calendar's day constants, which run from SUNDAY as 1 to SATURDAY as 7, so
   * Calendar.DAY_OF_WEEK values can be passed straight in; anything else, including 0, returns an
   * empty string.
   */
  public static String dayOfWeekToString(int i) {
    switch (i) {
      case Calendar.SUNDAY:
        return App.getAppContext().getString(R.string.sunday);
      case Calendar.MONDAY:
        return App.getAppContext().getString(R.string.monday);
      case Calendar.TUESDAY:
        return App.getAppContext().getString(R.string.tuesday);
      case Calendar.WEDNESDAY:
        return App.getAppContext().getString(R.string.wednesday);
      case Calendar.THURSDAY:
        return App.getAppContext().getString(R.string.thursday);
      case Calendar.FRIDAY:
        return App.getAppContext().getString(R.string.friday);
      case Calendar.SATURDAY:
        return App.getAppContext().getString(R.string.saturday);
      default:
        return "";
    }
  }
}
