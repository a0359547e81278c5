/*
 * Declares the storage operations for FilterByDate records: list all, page all, look up, insert,
 * update and delete by a String key.
 */
package app.data.saved;

import app.cache.feed.filter.FilterByDate;

import java.util.List;
import androidx.paging.DataSource;

public interface PostItemDao {

    List<FilterByDate> getAll();

    DataSource.Factory<Integer, FilterByDate> loadPagedAll();

    FilterByDate findById(String key);

    long insert(FilterByDate modal);

    int update(FilterByDate modal);

    void deleteById(String key);
}
