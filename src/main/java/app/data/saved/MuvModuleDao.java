package app.data.saved;

import app.cache.feed.filter.FilterByType;

import java.util.List;

/**
 * Module ids are strings here, while posts hold their module as an int muvModuleId.
 */
public interface MuvModuleDao {
    long insertModule(FilterByType module);

    c.w.d_2.a<Integer, FilterByType> getModulesPaged();

    int updateModule(FilterByType module);

    FilterByType getModuleById(String id);

    List<FilterByType> getAllModules();

    void deleteModulesByIds(List<String> ids);
}
