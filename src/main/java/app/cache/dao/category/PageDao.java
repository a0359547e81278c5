/*
 * Declares the operations on PagePosition pages: inserts that return row ids, updates that return
 * a count, deletes by id, id list or name, lookups and counts, and Paging-2 DataSource factories.
 * CacheRepository's page methods call most of the non-paging ones by the same names. It maps
 * getPageById to getPageByIdValue and crosses replacePageTags with replaceTagsById.
 */
package app.cache.dao.category;

import androidx.paging.DataSource;

import app.cache.model.category.PagePosition;

import java.util.List;

public interface PageDao {

    /**
     * Добавляет новую страницу.
     *
     * @param page сущность страницы
     * @return id вставленной записи
     */
    long insertPage(PagePosition page);

    List<Long> insertPageList(List<PagePosition> page);

    int updatePages(List<PagePosition> pages);

    void deletePagesByIds(List<Integer> ids);

    void deletePageById(int id);

    void deletePageByName(String url);

    /**
     * Получает страницу по её ID.
     * Пример вызова: {@code pages.getPageById(10)}.
     *
     * @param id идентификатор страницы
     * @return найденная страница
     */
    PagePosition getPageByIdValue(int id);

    PagePosition getPageByName(String name);

    List<PagePosition> getPagesByNameLimit(String name, int limit);

    List<PagePosition> getPagesByName(String name);

    List<PagePosition> getPagesByIds(List<Long> pageIds);

    int countPagesByName(String name);

    /**
     * Both getPageIdsByParent and getPageIdsById, further down, take an int and return a plain int
     * array rather than a List.
     */
    int[] getPageIdsByParent(int id);

    int[] getPageIdCounts();

    PagePosition getPageByIndex(int index);

    PagePosition getPageByIdAndName(int id, String name);

    String getPageTitle(int id);

    List<String> getAllPageTitles();

    /**
     * Separate from getAllPageTitles; CacheRepository exposes this one as getAllPageNames.
     */
    List<String> getPageTitles();

    List<Integer> getAllPageIds();

    int countPagesByIdAndName(int id, String name);

    int countPages(int id, String type, String url);

    // ---------------------------------------------------------------------
    // Пагинация через Paging-2
    // ---------------------------------------------------------------------

    /**
     * Paging-2 DataSource.Factory для постраничной загрузки страниц.
     */
    DataSource.Factory<Integer, PagePosition> getPagesDataSourceAll();

    DataSource.Factory<Integer, PagePosition> getPagesDataSourceDefault();

    DataSource.Factory<Integer, PagePosition> getPagesDataSourceById(int id);

    void replacePageTags(int id, List<String> kws);

    void replaceTagsById(int id, List<String> kws);

    List<PagePosition> getPagesByNameAndId(String name, int limit);

    int[] getPageIdsById(int id);

    DataSource.Factory<Integer, PagePosition> getPagesDataSource(int id);
}
