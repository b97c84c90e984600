/*
 * Declares an empty class with no fields or methods.
 */
package com.gartefen.flashvault.objects;

public class CalendarDate {
}
