/*
 * Declares storage for SortByName records: bulk insert returning Long values, lookup by category
 * as a list or as a paged source, and deletion of every record.
 */
package app.data.post.recent.dao;

import app.cache.feed.sort.SortByName;

import java.util.List;
import androidx.paging.DataSource;

public interface PostRecentDao {

    List<Long> insertAll(List<SortByName> recentSortByDates);

    List<SortByName> getPostsByCategory(String category);

    DataSource.Factory<Integer, SortByName> getPagedPostsByCategory(String category);

    void deleteAll();
}
