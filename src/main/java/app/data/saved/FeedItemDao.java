/*
 * Declares data-access operations for FilterByTag items: bulk insert returning one id per item,
 * lookup by key, a paged source, and clearing.
 */
package app.data.saved;

import androidx.paging.DataSource;

import app.cache.feed.filter.FilterByTag;

import java.util.List;

@SuppressWarnings("unchecked")
public interface FeedItemDao {

   List<Long> insertAll(List<FilterByTag> items);

   DataSource.Factory<Integer, FilterByTag> getPagedList(String feedTypeKey);

   List<FilterByTag> findByKey(String postId);

   void clear();

}
