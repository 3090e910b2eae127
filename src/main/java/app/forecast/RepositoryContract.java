/*
 * Combines SearchApi and TrimMemoryListener into one type and adds no members.
 */
package app.forecast;

import app.api.SearchApi;

public interface RepositoryContract extends SearchApi, TrimMemoryListener {
}
