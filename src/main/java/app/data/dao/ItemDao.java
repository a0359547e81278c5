/*
 * Declares the operations for stored FeedItemLink records: batch insert and update, single lookups
 * by int id or string key, full and filtered listing, and deletion by a string key.
 */
package app.data.dao;

import app.cache.feed.FeedItemLink;

import java.util.List;

public interface ItemDao {
    long[] insert(List<FeedItemLink> items);

    int update(List<FeedItemLink> item);

    FeedItemLink getById(int pid);

    FeedItemLink getByName(String uniqueId);

    List<FeedItemLink> getAllByName(String subModuleId);

    List<FeedItemLink> getAll();

    void deleteByName(String subModuleId);
}
