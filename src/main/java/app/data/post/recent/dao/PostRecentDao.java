package app.data.post.recent.dao;

import app.cache.feed.sort.SortByName;

import java.util.List;

public interface PostRecentDao {

    /**
     * The parameter is named for dates but typed SortByName.
     */
    List<Long> insertAll(List<SortByName> recentSortByDates);

    List<SortByName> getPostsByCategory(String category);

    c.w.d_2.a<Integer, SortByName> getPagedPostsByCategory(String category);

    void getAll();
}
