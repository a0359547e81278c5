package app.data.dao;

import app.cache.feed.FeedItemStats;

import java.util.List;

/**
 * This is the contract that ModuleDaoImpl fulfils against the mub_module table rows.
 */
public interface ModuleDao {
    long[] insert(List<FeedItemStats> items);

    FeedItemStats getById(int id);

    List<FeedItemStats> getAll();

    void deleteAll();
}
