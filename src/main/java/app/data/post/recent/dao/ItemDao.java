/*
 * Declares how SortBase items are bulk inserted, loaded by page number, paged through and all
 * deleted.
 */
package app.data.post.recent.dao;

import androidx.paging.DataSource;

import app.cache.feed.sort.SortBase;

import java.util.List;

public interface ItemDao {

    List<Long> insertAll(List<SortBase> posts);

    List<SortBase> loadPage(int page);

    DataSource.Factory<Integer, SortBase> getAllPagedItems();

    void deleteAll();

}
