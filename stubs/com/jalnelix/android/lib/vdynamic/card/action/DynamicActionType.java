package com.jalnelix.android.lib.vdynamic.card.action;

/** Stand-in for the maker's dynamic-card action kinds (not available here). */
public enum DynamicActionType {
    ACTION_CLICK
}
