/*
 * Declares storage for FeedItemHeader search results: bulk insert, clear all, and a paged source.
 */
package app.youtube.dao;

import androidx.paging.DataSource;

import app.cache.feed.item.FeedItemHeader;

import java.util.List;

public interface YoutubeSearchDao {
    public void insertAll(List<FeedItemHeader> items);

    public void deleteAll();

    DataSource.Factory<Integer, FeedItemHeader> pagingSource();
}
