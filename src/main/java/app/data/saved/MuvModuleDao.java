/*
 * Declares the storage operations for FilterByType records: insert, update, lookup by id or all at
 * once, paged reading, and bulk deletion by a list of ids.
 */
package app.data.saved;

import app.cache.feed.filter.FilterByType;

import java.util.List;
import androidx.paging.DataSource;

public interface MuvModuleDao {
    long insert(FilterByType module);

    DataSource.Factory<Integer, FilterByType> getModulesPaged();

    int update(FilterByType module);

    FilterByType getModuleById(String id);

    List<FilterByType> getAllModules();

    void deleteModulesByIds(List<String> ids);
}
