/*
 * Declares batch insert, a paged DataSource.Factory filtered by sub-module id, a full listing and
 * a delete-all for FeedItemDetail records.
 */
package app.data.dao;

import app.cache.feed.FeedItemDetail;

import java.util.List;
import androidx.paging.DataSource;

public interface PlaylistDao {

    List<Long> insert(List<FeedItemDetail> items);

    DataSource.Factory<Integer, FeedItemDetail> getPagingBySubModuleId(String subModuleId);

    List<FeedItemDetail> getAllItems();

    void deleteAll();
}
