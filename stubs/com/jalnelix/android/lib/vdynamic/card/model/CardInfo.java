package com.jalnelix.android.lib.vdynamic.card.model;

/** Stand-in for the maker's cached card template (not available here): the template file, its type name, its url. */
public class CardInfo {
    /** The compiled VirtualView template file. */
    public String filePath;
    /** The template's type name. */
    public String type;
    public String url;
}
