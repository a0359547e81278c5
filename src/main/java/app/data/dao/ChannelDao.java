package app.data.dao;

import app.cache.feed.FeedItemBadge;

import java.util.List;

/**
 * This is the contract that ChannelDaoImpl fulfils against the muv_module table rows.
 */
public interface ChannelDao {
    long[] insert(List<FeedItemBadge> items);

    FeedItemBadge getById(int id);

    List<FeedItemBadge> getAll();

    void deleteAll();
}
