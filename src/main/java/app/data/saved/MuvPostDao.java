package app.data.saved;

import app.cache.feed.filter.FilterOption;

import java.util.List;

/**
 * Posts are tied to a module through the int muvModuleId column.
 */
public interface MuvPostDao {
    List<Long> insertPosts(List<FilterOption> posts);

    c.w.d_2.a<Integer, FilterOption> getPostsByModule(int muvId);

    List<FilterOption> loadVideoPosts(int limit);

    void deleteByModuleId(int moduleId);

    void deleteAll();

}
