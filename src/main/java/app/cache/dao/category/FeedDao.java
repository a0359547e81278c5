/*
 * Declares Feed queries (all, unread, bookmarked, per feed id, by url), a bulk insert returning
 * ids, and a full clear.
 */
package app.cache.dao.category;

import app.cache.model.category.Feed;

import java.util.List;

public interface FeedDao {

    List<Feed> getAll();

    List<Feed> getUnread();

    List<Feed> getByFeedId(int feedId);

    List<Feed> getUnreadByFeedId(int feedId);

    List<Feed> getBookmarked();

    Feed findByUrl(String url);

    long[] insertAll(List<Feed> Feeds);

    void deleteAll();
}
