/*
 * Declares the storage operations for FeedItemFooter records grouped by an int kind: bulk insert,
 * update and delete, lookup and count by kind and video id, and two paged queries by kind.
 */
package app.youtube.dao;

import androidx.paging.DataSource;

import app.cache.feed.item.FeedItemFooter;

import java.util.List;

public interface VideoDao {
    long[] insertAll(List<FeedItemFooter> items);

    void deleteAll();

    void deleteByKind(int kind);

    int updateAll(List<FeedItemFooter> items);

    FeedItemFooter findByKindAndVideoId(int kind, String itemId);

    int countByKindAndVideoId(int kind, String itemId);

    DataSource.Factory<Integer, FeedItemFooter> pagingByKind(int kind);

    DataSource.Factory<Integer, FeedItemFooter> pagingSourceByKind(int kind);
}
