/*
 * Declares the storage operations for FilterOption posts: bulk insert returning ids, paged reading
 * per module, a capped list of video posts, and deletion by module or of everything.
 */
package app.data.saved;

import app.cache.feed.filter.FilterOption;

import java.util.List;
import androidx.paging.DataSource;

public interface MuvPostDao {
    List<Long> insertPosts(List<FilterOption> posts);

    DataSource.Factory<Integer, FilterOption> getPostsByModule(int muvId);

    List<FilterOption> loadVideoPosts(int limit);

    void deleteByModuleId(int moduleId);

    void deleteAll();

}
