/*
 * Declares data-access operations for FilterBase items: bulk insert returning ids, a paging
 * factory, an int-bounded page load and a full delete.
 */
package app.data.saved;

import app.cache.feed.filter.FilterBase;

import java.util.List;
import androidx.paging.DataSource;

public interface ItemDao {

    List<Long> insertAll(List<FilterBase> itemCache);

    DataSource.Factory<Integer, FilterBase> getPagedItems();

    List<FilterBase> loadPage(int end);

    void deleteAll();
}
