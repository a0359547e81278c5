package app.video.dao;

import app.cache.feed.view.ViewList;

import java.util.List;

public interface VideoPostCacheDao {
    void deleteAll();

    /**
     * Returns the same paged factory type as VideoPostRecentDaoImpl.getAllFactory.
     */
    c.w.d_2.a<Integer, ViewList> loadPagedByKey(String categoryId);

    List<ViewList> findAllByKey(String categoryId);

    List<Long> insertAll(List<ViewList> views);
}
