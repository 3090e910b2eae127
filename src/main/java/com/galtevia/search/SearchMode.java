package com.galtevia.search;

/**
 * What the search tab shows: the map of spots around, or the list of results for a typed query.
 */
public enum SearchMode {
    MAP,
    LIST
}
