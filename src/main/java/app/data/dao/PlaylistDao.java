package app.data.dao;

import app.cache.feed.FeedItemDetail;

import java.util.List;

/**
 * Storage operations for FeedItemDetail rows, with paging selected by sub-module.
 */
public interface PlaylistDao {

    List<Long> insert(List<FeedItemDetail> items);

    c.w.d_2.a<Integer, FeedItemDetail> getPagingBySubModuleId(String subModuleId);

    List<FeedItemDetail> getAllItems();

    void deleteAll();
}
