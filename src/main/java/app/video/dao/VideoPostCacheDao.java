/*
 * Declares cache operations on ViewList rows: clear everything, page or list the rows for a
 * category id, and insert a batch.
 */
package app.video.dao;

import app.cache.feed.view.ViewList;

import java.util.List;
import androidx.paging.DataSource;

public interface VideoPostCacheDao {
    void deleteAll();

    DataSource.Factory<Integer, ViewList> loadPagedByKey(String categoryId);

    List<ViewList> findAllByKey(String categoryId);

    List<Long> insertAll(List<ViewList> views);
}
