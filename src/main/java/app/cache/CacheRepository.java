package app.cache;

import com.caldatec.app.db.AppDatabase;

import app.cache.model.category.Feed;
import app.cache.model.category.PagePosition;
import app.cache.model.category.PageState;
import app.cache.model.category.PageTimestamp;
import app.cache.feed.FeedItemBadge;
import app.cache.feed.FeedItemDetail;
import app.cache.feed.FeedItemLink;
import app.cache.feed.FeedItemStats;
import app.cache.feed.FetchState;
import app.cache.feed.filter.FilterBase;
import app.cache.feed.filter.FilterByDate;
import app.cache.feed.filter.FilterByTag;
import app.cache.feed.filter.FilterByType;
import app.cache.feed.filter.FilterOption;
import app.cache.feed.item.FeedItemFooter;
import app.cache.feed.item.FeedItemHeader;
import app.cache.feed.sort.SortBase;
import app.cache.feed.sort.SortByDate;
import app.cache.feed.sort.SortByRating;
import app.cache.model.feed.sort.SortByTag;
import app.cache.feed.sort.SortOption;
import app.cache.feed.view.ViewBase;
import app.cache.feed.view.ViewCompact;
import app.cache.feed.view.ViewGrid;
import app.cache.feed.view.ViewList;
import app.cache.feed.view.ViewOption;

import java.util.List;

/**
 * Простой репозиторий-обёртка для удобного доступа к DAO Room.
 */
public class CacheRepository {

    /**
     * Shared instance, null until the first getInstance call. It is a public field, so assigning
     * it directly skips the lock in getInstance.
     */
    public static CacheRepository INSTANCE;
    public final AppDatabase database;

    /**
     * The constructor is public, so instances built here are separate from INSTANCE and each holds
     * only the database it was given.
     */
    public CacheRepository(AppDatabase database) {
        this.database = database;
    }

    /** Возвращает единственный экземпляр; база берётся из первого вызова. */
    public static CacheRepository getInstance(AppDatabase db) {
        // Fast path without locking once INSTANCE is set; only the first creation takes the lock.
        if (INSTANCE == null) {
            synchronized (CacheRepository.class) {
                // Checked again under the lock so two threads that both saw null do not each build
                // an instance.
                if (INSTANCE == null) {
                    // A null db is stored as is, and every later DAO call through this instance
                    // then throws NullPointerException.
                    INSTANCE = new CacheRepository(db);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The methods from here to countPagesByIdAndName all go to pageDao. No method in this class
     * opens a transaction spanning two DAO calls, so a caller's clear-then-insert sequence is not
     * atomic.
     */
    public int insertPage(PagePosition page) {
        // Narrows the long row id to int; ids above Integer.MAX_VALUE wrap, e.g. 2147483648
        // becomes -2147483648.
        return (int) database.pageDao().insertPage(page);
    }

    public List<Long> insertPageList(List<PagePosition> pages) {
        return database.pageDao().insertPageList(pages);
    }

    public void deletePageById(int id) {
        database.pageDao().deletePageById(id);
    }

    public void replacePageTags(int id, List<String> tags) {
        database.pageDao().replacePageTags(id, tags);
    }

    public int updatePages(List<PagePosition> pages) {
        return database.pageDao().updatePages(pages);
    }

    public void replaceTags(int id, List<String> tags) {
        database.pageDao().replaceTags(id, tags);
    }

    public int countPages(int id, String type, String url) {
        return database.pageDao().countPages(id, type, url);
    }

    public PagePosition getPageById(int id) {
        return database.pageDao().getPageById(id);
    }

    public PagePosition getPageByIdAndName(int id, String name) {
        return database.pageDao().getPageByIdAndName(id, name);
    }

    public PagePosition getPageByName(String name) {
        return database.pageDao().getPageByName(name);
    }

    public PagePosition getPageByIndex(int index) {
        return database.pageDao().getPageByIndex(index);
    }

    public String getPageTitle(int id) {
        return database.pageDao().getPageTitle(id);
    }

    public List<String> getAllPageTitles() {
        return database.pageDao().getAllPageTitles();
    }

    public List<String> getAllPageNames() {
        return database.pageDao().getAllPageNames();
    }

    public List<Integer> getAllPageIds() {
        return database.pageDao().getAllPageIds();
    }

    public void deletePagesByIds(List<Integer> ids) {
        database.pageDao().deletePagesByIds(ids);
    }

    public void deletePageByName(String name) {
        database.pageDao().deletePageByName(name);
    }

    public int countPagesByIdAndName(int id, String name) {
        return database.pageDao().countPagesByIdAndName(id, name);
    }

    /**
     * insertHistory, deleteCategoryById and clearHistory share historyDao; deleteCategoryById
     * removes from that store by id.
     */
    public List<Long> insertHistory(List<SortOption> history) {
        return database.historyDao().insertAll(history);
    }

    public void deleteCategoryById(int id) {
        database.historyDao().deleteById(id);
    }

    public void clearHistory() {
        database.historyDao().deleteAll();
    }

    /**
     * Reads categoryPageDao, the same store as getAllLinks, clearLinks and insertLinks.
     */
    public FeedItemStats getCategoryById(int id) {
        return database.categoryPageDao().getById(id);
    }

    /**
     * The methods from here through clearSubCategories use subCategoryDao; getSubCategoriesById
     * returns a list, not a single row.
     */
    public void insertSubCategories(
            List<Feed> categories) {
        database.subCategoryDao().insertAll(categories);
    }

    public Feed getCategoryByTitle(String title) {
        return database.subCategoryDao().getByTitle(title);
    }

    public List<Feed> getAllSubCategories() {
        return database.subCategoryDao().getAll();
    }

    public List<Feed> getSubCategoriesById(int id) {
        return database.subCategoryDao().getById(id);
    }

    public List<Feed> getSubCategoriesByParent(int parentId) {
        return database.subCategoryDao().getByParent(parentId);
    }

    public List<Feed> getRootCategories() {
        return database.subCategoryDao().getRoots();
    }

    public List<Feed> getCategoryList() {
        return database.subCategoryDao().getList();
    }

    public void clearSubCategories() {
        database.subCategoryDao().deleteAll();
    }

    /**
     * insertTag, updateTag, getTagByName, getAllTags and deleteTags share tagsDao.
     */
    public long insertTag(SortByDate tag) {
        return database.tagsDao().insert(tag);
    }

    public int updateTag(SortByDate tag) {
        return database.tagsDao().update(tag);
    }

    public SortByDate getTagByName(String name) {
        return database.tagsDao().getByName(name);
    }

    public List<SortByDate> getAllTags() {
        return database.tagsDao().getAll();
    }

    /**
     * getAllCategories and clearTags both go to categoryDao; clearTags empties that store through
     * clearCategories.
     */
    public List<PageState> getAllCategories() {
        return database.categoryDao().getAllCategories();
    }

    public void clearTags() {
        database.categoryDao().clearCategories();
    }

    /**
     * insertItems, replaceItemTags, updateItemList, countItems, clearItems, the getItem methods
     * and countItemsByIdAndName share itemDao.
     */
    public List<Long> insertItems(
            List<PageTimestamp> items) {
        return database.itemDao().insertItems(items);
    }

    /**
     * The Media methods and getAllFavorites share videoDao.
     */
    public long insertMedia(SortByRating media) {
        return database.videoDao().insert(media);
    }

    public int updateMedia(SortByRating media) {
        return database.videoDao().update(media);
    }

    public void replaceItemTags(int id, List<String> tags) {
        database.itemDao().replaceItemTags(id, tags);
    }

    public int updateItemList(List<PageTimestamp> items) {
        return database.itemDao().updateItems(items);
    }

    public int countItems(int id, String type, String url) {
        return database.itemDao().countItems(id, type, url);
    }

    public void clearItems() {
        database.itemDao().clearItems();
    }

    public PageTimestamp getItemByIdAndName(int id, String name) {
        return database.itemDao().getItemByIdAndName(id, name);
    }

    public PageTimestamp getItemByName(String name) {
        return database.itemDao().getItemByName(name);
    }

    public SortByRating getMediaByName(String name) {
        return database.videoDao().getByName(name);
    }

    public List<SortByRating> getAllFavorites() {
        return database.videoDao().getAll();
    }

    public void deleteMediaByName(String name) {
        database.videoDao().deleteByName(name);
    }

    /**
     * insertTagRef, updateTagRef, getTagRefByName, getAllTagRefs and deleteTagLinks share
     * messageTagsDao.
     */
    public long insertTagRef(FilterByType tag) {
        return database.messageTagsDao().insert(tag);
    }

    /**
     * Pairs with clearTagLinks on filterByTagDao.
     */
    public List<Long> insertTagRefs(List<FilterByTag> tags) {
        return database.filterByTagDao().insertAll(tags);
    }

    public int updateTagRef(FilterByType tag) {
        return database.messageTagsDao().update(tag);
    }

    public FilterByType getTagRefByName(String name) {
        return database.messageTagsDao().getByName(name);
    }

    public List<FilterByType> getAllTagRefs() {
        return database.messageTagsDao().getAll();
    }

    public void deleteTags(List<String> tags) {
        database.tagsDao().deleteByNames(tags);
    }

    /**
     * The methods through deleteTagRefItemByName share filterByDateDao.
     */
    public long insertTagRefExt(FilterByDate tag) {
        return database.filterByDateDao().insert(tag);
    }

    public int updateTagRefExt(FilterByDate tag) {
        return database.filterByDateDao().update(tag);
    }

    public FilterByDate getTagRefItemByName(String name) {
        return database.filterByDateDao().getByName(name);
    }

    public List<FilterByDate> getAllTagRefItems() {
        return database.filterByDateDao().getAll();
    }

    public void deleteTagRefItemByName(String name) {
        database.filterByDateDao().deleteByName(name);
    }

    public void clearTagLinks() {
        database.filterByTagDao().deleteAll();
    }

    public void deleteTagLinks(List<String> urls) {
        database.messageTagsDao().deleteByNames(urls);
    }

    /**
     * insertTagLinks, clearItemRefs and deleteMessageLinkById share itemRefDao.
     */
    public List<Long> insertTagLinks(List<FilterOption> tags) {
        return database.itemRefDao().insertAll(tags);
    }

    public List<FeedItemStats> getAllLinks() {
        return database.categoryPageDao().getAll();
    }

    public void clearLinks() {
        database.categoryPageDao().deleteAll();
    }

    public void insertLinks(List<FeedItemStats> links) {
        database.categoryPageDao().insertAll(links);
    }

    /**
     * The Snapshot methods and getCategoryItems share iconDao; getCategoryItems returns one
     * FeedItemBadge by id.
     */
    public void insertSnapshots(List<FeedItemBadge> icons) {
        database.iconDao().insertAll(icons);
    }

    public FeedItemBadge getCategoryItems(int id) {
        return database.iconDao().getById(id);
    }

    public List<FeedItemBadge> getAllSnapshots() {
        return database.iconDao().getAll();
    }

    public void clearSnapshots() {
        database.iconDao().deleteAll();
    }

    public void clearItemRefs() {
        database.itemRefDao().deleteAll();
    }

    public void deleteMessageLinkById(int id) {
        database.itemRefDao().deleteById(id);
    }

    /**
     * getFavoriteByName, the LinkRef insert and update, deleteFavorites and getAllMediaRefs share
     * bookmarkDao.
     */
    public ViewGrid getFavoriteByName(String name) {
        return database.bookmarkDao().getByName(name);
    }

    public long insertLinkRef(ViewGrid sort) {
        return database.bookmarkDao().insert(sort);
    }

    public int updateLinkRef(ViewGrid sort) {
        return database.bookmarkDao().update(sort);
    }

    public void deleteFavorites(List<String> names) {
        database.bookmarkDao().deleteByNames(names);
    }

    /**
     * The methods through deleteHistoryExtByName share historyExtDao.
     */
    public long insertLinkRefItem(ViewCompact sort) {
        return database.historyExtDao().insert(sort);
    }

    public int updateLinkRefItem(ViewCompact sort) {
        return database.historyExtDao().update(sort);
    }

    public ViewCompact getLinkRefItemByName(String name) {
        return database.historyExtDao().getByName(name);
    }

    public List<ViewCompact> getAllMediaItems() {
        return database.historyExtDao().getAll();
    }

    public void deleteHistoryExtByName(String name) {
        database.historyExtDao().deleteByName(name);
    }

    /**
     * updateMediaRefs and clearAllItems share feedItemDao.
     */
    public void updateMediaRefs(List<FeedItemHeader> rules) {
        database.feedItemDao().updateAll(rules);
    }

    public void clearAllItems() {
        database.feedItemDao().deleteAll();
    }

    /**
     * deleteMediaRefById, clearMediaRefItems, insertMediaRefs, updateMediaRefList, countMediaRefs
     * and getMediaRefByIdAndName share iconStickyDao.
     */
    public void deleteMediaRefById(int id) {
        database.iconStickyDao().deleteById(id);
    }

    /**
     * updateCategory, deleteCategoryItemsByNames, getCategoryItemByName and getAllLinkRefs share
     * fetchStateDao.
     */
    public void updateCategory(FetchState exclusion) {
        database.fetchStateDao().update(exclusion);
    }

    public void clearMediaRefItems() {
        database.iconStickyDao().deleteAll();
    }

    /**
     * Returns a long[] where the other bulk inserts in this class return List<Long>.
     */
    public long[] insertMediaRefs(List<FeedItemFooter> kws) {
        return database.iconStickyDao().insertAll(kws);
    }

    public int updateMediaRefList(List<FeedItemFooter> kws) {
        return database.iconStickyDao().update(kws);
    }

    public int countMediaRefs(int ruleId, String phrase) {
        return database.iconStickyDao().count(ruleId, phrase);
    }

    public void deleteCategoryItemsByNames(List<String> names) {
        database.fetchStateDao().deleteByNames(names);
    }

    public FetchState getCategoryItemByName(String name) {
        return database.fetchStateDao().getByName(name);
    }

    public FeedItemFooter getMediaRefByIdAndName(int ruleId, String phrase) {
        return database.iconStickyDao().getByIdAndName(ruleId, phrase);
    }

    public List<FetchState> getAllLinkRefs() {
        return database.fetchStateDao().getAll();
    }

    /**
     * clearMediaRefs empties linkDao, the store insertLinkBatch writes to.
     */
    public void clearMediaRefs() {
        database.linkDao().deleteAll();
    }

    /**
     * clearLinkRefs and insertLinkRefList share linkRefDao.
     */
    public void clearLinkRefs() {
        database.linkRefDao().deleteAll();
    }

    public List<Long> insertLinkRefList(
            List<FilterBase> blocks) {
        return database.linkRefDao().insertAll(blocks);
    }

    public int countItemsByIdAndName(int id, String name) {
        return database.itemDao().countItemsByIdAndName(id, name);
    }

    /**
     * Returns the same object as the public database field.
     */
    public AppDatabase getDatabase() {
        return database;
    }

    /**
     * The methods through getSnapshotByName share feedItemLinkDao; updateItemsCount calls update
     * while updateItems calls saveAll.
     */
    public List<FeedItemLink> getAllItems() {
        return database.feedItemLinkDao().getAll();
    }

    public int updateItemsCount(List<FeedItemLink> items) {
        return database.feedItemLinkDao().update(items);
    }

    public void updateItems(List<FeedItemLink> items) {
        database.feedItemLinkDao().saveAll(items);
    }

    public List<FeedItemLink> getItemsByName(String name) {
        return database.feedItemLinkDao().getAllByName(name);
    }

    public FeedItemLink getMediaRefById(int accountId) {
        return database.feedItemLinkDao().getById(accountId);
    }

    public FeedItemLink getSnapshotByName(String name) {
        return database.feedItemLinkDao().getByName(name);
    }

    public List<Long> insertLinkBatch(List<FeedItemDetail> items) {
        return database.linkDao().insertAll(items);
    }

    /**
     * Apart from getAllMediaRefs, the remaining insert and clear methods each pair on their own
     * DAO: viewBaseDao, sortByTagDao, sortBaseDao, viewOptionDao and viewListDao.
     */
    public List<Long> insertHistoryEntries(List<ViewBase> blocks) {
        return database.viewBaseDao().insertAll(blocks);
    }

    public List<ViewGrid> getAllMediaRefs() {
        return database.bookmarkDao().getAll();
    }

    public void clearHistoryEntries() {
        database.viewBaseDao().deleteAll();
    }

    public List<Long> insertSortByTags(List<SortByTag> tags) {
        return database.sortByTagDao().insertAll(tags);
    }

    public void clearSortByTags() {
        database.sortByTagDao().deleteAll();
    }

    public List<Long> insertSortBases(List<SortBase> bases) {
        return database.sortBaseDao().insertAll(bases);
    }

    public void clearSortBases() {
        database.sortBaseDao().deleteAll();
    }

    public List<Long> insertViewOptions(List<ViewOption> options) {
        return database.viewOptionDao().insertAll(options);
    }

    public void clearViewOptions() {
        database.viewOptionDao().deleteAll();
    }

    public void deleteViewOptionById(int id) {
        database.viewOptionDao().deleteById(id);
    }

    public List<Long> insertViewLists(List<ViewList> lists) {
        return database.viewListDao().insertAll(lists);
    }

    public void clearViewLists() {
        database.viewListDao().deleteAll();
    }
}
