/*
 * Declares deleting, inserting and reading FetchState records, either by key or all at once.
 */
package app.data.dao;

import app.cache.feed.FetchState;

import java.util.List;

public interface RecentWatchedDao {

    void deleteByPostIds(List<String> id);

    void insert(FetchState item);

    List<FetchState> getAll();

    FetchState getById(String key);

}
