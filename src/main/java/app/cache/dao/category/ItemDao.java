/*
 * Declares writes, lookups, counts and a Paging-2 factory for PageTimestamp items. Every method
 * except getItemsDataSource shares its name with an item call that CacheRepository makes.
 */
package app.cache.dao.category;

import androidx.paging.DataSource;

import app.cache.model.category.PageTimestamp;

import java.util.List;

public interface ItemDao {
    List<Long> insertItems(List<PageTimestamp> items);

    int updateItems(List<PageTimestamp> articles);

    void clearItems();

    PageTimestamp getItemByIdAndName(int id, String name);

    PageTimestamp getItemByName(String name);

    int countItemsByIdAndName(int id, String name);

    int countItems(int id, String type, String url);

    void replaceItemTags(int id, List<String> kws);

    /**
     * Paging-2 DataSource.Factory для загрузки элементов (items).
     *
     * @return DataSource.Factory для загрузки PageTimestamp
     */
    DataSource.Factory<Integer, PageTimestamp> getItemsDataSource();
}
