package com.jalnelix.android.lib.ut;

/**
 * Stand-in for the maker's UT (tracking) library (not available here): marker for pages that report their
 * page events themselves instead of being tracked automatically.
 */
public interface IForbidPage {
}
