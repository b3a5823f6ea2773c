package com.jalnelix.android.lib.wdaccount.core.model;

/**
 * Stand-in for the maker's account SDK (not available here): failure of an account operation,
 * with a text for the user.
 */
public class ACException extends Exception {
    private final String description;

    public ACException(String description) {
        super(description);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
