/*
 * Gives the rest of the app one object for reaching the Room DAOs of AppDatabase. Most methods
 * fetch a DAO from the held database on each call and forward their arguments and result
 * unchanged. The class adds no caching, threading or transaction of its own. Several methods reach
 * the same DAO under unrelated names, so clearing through one can empty rows that another
 * inserted. getInstance keeps one shared instance, but the public constructor still allows others
 * to be made.
 */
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
import app.cache.feed.sort.SortByName;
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
     * Shared instance that getInstance creates lazily; it stays null until the first call.
     */
    public static CacheRepository INSTANCE;
    /**
     * Every DAO call below goes through this database, and getDatabase returns this same
     * reference.
     */
    public final AppDatabase database;

    public CacheRepository(AppDatabase database) {
        this.database = database;
    }

    /** Возвращает единственный экземпляр; база берётся из первого вызова. */
    public static CacheRepository getInstance(AppDatabase db) {
        // The first null check avoids the lock once the instance exists. The second check inside
        // the lock keeps two threads that both saw null from building two instances.
        if (INSTANCE == null) {
            synchronized (CacheRepository.class) {
                if (INSTANCE == null) {
                    // Only the database passed by the first call is kept; later calls return this
                    // instance and ignore their argument, even if it is a different database.
                    INSTANCE = new CacheRepository(db);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The DAO's long row id is narrowed to int, which keeps only its low 32 bits; ids up to
     * Integer.MAX_VALUE come back unchanged.
     */
    public int insertPage(PagePosition page) {
        return (int) database.getEntryDao().insertPage(page);
    }

    public List<Long> insertPageList(List<PagePosition> pages) {
        return database.getEntryDao().insertPageList(pages);
    }

    public void deletePageById(int id) {
        database.getEntryDao().deletePageById(id);
    }

    /**
     * Forwards to the DAO's replaceTagsById, whereas replaceTags below forwards to the DAO's
     * replacePageTags, so the two wrappers reach crossed DAO methods.
     */
    public void replacePageTags(int id, List<String> tags) {
        database.getEntryDao().replaceTagsById(id, tags);
    }

    public int updatePages(List<PagePosition> pages) {
        return database.getEntryDao().updatePages(pages);
    }

    public void replaceTags(int id, List<String> tags) {
        database.getEntryDao().replacePageTags(id, tags);
    }

    public int countPages(int id, String type, String url) {
        return database.getEntryDao().countPages(id, type, url);
    }

    /**
     * Calls the DAO's getPageByIdValue, not a method named getPageById, and returns its result as
     * is.
     */
    public PagePosition getPageById(int id) {
        return database.getEntryDao().getPageByIdValue(id);
    }

    public PagePosition getPageByIdAndName(int id, String name) {
        return database.getEntryDao().getPageByIdAndName(id, name);
    }

    public PagePosition getPageByName(String name) {
        return database.getEntryDao().getPageByName(name);
    }

    public PagePosition getPageByIndex(int index) {
        return database.getEntryDao().getPageByIndex(index);
    }

    public String getPageTitle(int id) {
        return database.getEntryDao().getPageTitle(id);
    }

    /**
     * getAllPageTitles and getAllPageNames run two separate DAO queries, getAllPageTitles and
     * getPageTitles, so their lists need not be the same.
     */
    public List<String> getAllPageTitles() {
        return database.getEntryDao().getAllPageTitles();
    }

    public List<String> getAllPageNames() {
        return database.getEntryDao().getPageTitles();
    }

    public List<Integer> getAllPageIds() {
        return database.getEntryDao().getAllPageIds();
    }

    public void deletePagesByIds(List<Integer> ids) {
        database.getEntryDao().deletePagesByIds(ids);
    }

    public void deletePageByName(String name) {
        database.getEntryDao().deletePageByName(name);
    }

    public int countPagesByIdAndName(int id, String name) {
        return database.getEntryDao().countPagesByIdAndName(id, name);
    }

    /**
     * Rows go to the VideoPostRelated DAO; deleteCategoryById removes rows from that same DAO by
     * module id, and clearHistory removes all of them.
     */
    public List<Long> insertHistory(List<SortOption> history) {
        return database.getVideoPostRelatedDao().insertPosts(history);
    }

    public void deleteCategoryById(int id) {
        database.getVideoPostRelatedDao().deleteByModuleId(id);
    }

    public void clearHistory() {
        database.getVideoPostRelatedDao().deleteAll();
    }

    public FeedItemStats getCategoryById(int id) {
        // Reads one FeedItemStats row from the VideoPost DAO, the same DAO that getAllLinks,
        // clearLinks and insertLinks use.
        return database.getVideoPostDao().getById(id);
    }

    public void insertSubCategories(
            List<Feed> categories) {
        // The Category DAO calls up to clearSubCategories all handle Feed rows.
        // getAllSubCategories and getSubCategoriesById use the DAO's unread queries,
        // getSubCategoriesByParent uses getByFeedId, and getRootCategories uses getBookmarked.
        database.getCategoryDao().insertAll(categories);
    }

    public Feed getCategoryByTitle(String title) {
        // The title argument is handed to the DAO's findByUrl unchanged.
        return database.getCategoryDao().findByUrl(title);
    }

    public List<Feed> getAllSubCategories() {
        return database.getCategoryDao().getUnread();
    }

    public List<Feed> getSubCategoriesById(int id) {
        return database.getCategoryDao().getUnreadByFeedId(id);
    }

    public List<Feed> getSubCategoriesByParent(int parentId) {
        return database.getCategoryDao().getByFeedId(parentId);
    }

    public List<Feed> getRootCategories() {
        return database.getCategoryDao().getBookmarked();
    }

    public List<Feed> getCategoryList() {
        return database.getCategoryDao().getAll();
    }

    public void clearSubCategories() {
        database.getCategoryDao().deleteAll();
    }

    public long insertTag(SortByDate tag) {
        // The tag methods use the YoutubeVideo DAO; deleteTags further down removes rows from the
        // same DAO by a list of ids.
        return database.getYoutubeVideoDao().insert(tag);
    }

    public int updateTag(SortByDate tag) {
        return database.getYoutubeVideoDao().update(tag);
    }

    public SortByDate getTagByName(String name) {
        return database.getYoutubeVideoDao().getById(name);
    }

    public List<SortByDate> getAllTags() {
        return database.getYoutubeVideoDao().getAll();
    }

    /**
     * getAllCategories goes to categoryDao; clearTags empties mub_post_related, the related posts
     * MubPostRelatedWorker refills after calling it.
     */
    public List<PageState> getAllCategories() {
        // Served by the database's Feed DAO, which no other method here uses.
        return database.getFeedDao().getAllCategories();
    }

    public void clearTags() {
        // Runs the same VideoPostSearch deleteAll as clearSortByTags, so calling this,
        // clearSortByTags or clearMubRelatedPosts empties the rows that insertSortByTags wrote.
        database.getVideoPostSearchDao().deleteAll();
    }

    public List<Long> insertItems(
            List<PageTimestamp> items) {
        // The PageTimestamp item methods go through the EntrySearch DAO; clearItems empties it and
        // countItemsByIdAndName near the end queries it too.
        return database.getEntrySearchDao().insertItems(items);
    }

    public long insertMedia(SortByRating media) {
        // SortByRating rows live in the VideoPostRecent DAO, which getMediaByName, getAllFavorites
        // and deleteMediaByName read and delete from.
        return database.getVideoPostRecentDao().insertPost(media);
    }

    public int updateMedia(SortByRating media) {
        return database.getVideoPostRecentDao().updatePost(media);
    }

    public void replaceItemTags(int id, List<String> tags) {
        database.getEntrySearchDao().replaceItemTags(id, tags);
    }

    public int updateItemList(List<PageTimestamp> items) {
        return database.getEntrySearchDao().updateItems(items);
    }

    public int countItems(int id, String type, String url) {
        return database.getEntrySearchDao().countItems(id, type, url);
    }

    public void clearItems() {
        database.getEntrySearchDao().clearItems();
    }

    public PageTimestamp getItemByIdAndName(int id, String name) {
        return database.getEntrySearchDao().getItemByIdAndName(id, name);
    }

    public PageTimestamp getItemByName(String name) {
        return database.getEntrySearchDao().getItemByName(name);
    }

    public SortByRating getMediaByName(String name) {
        return database.getVideoPostRecentDao().getPost(name);
    }

    public List<SortByRating> getAllFavorites() {
        return database.getVideoPostRecentDao().getAllPosts();
    }

    public void deleteMediaByName(String name) {
        database.getVideoPostRecentDao().deletePost(name);
    }

    public long insertTagRef(FilterByType tag) {
        // FilterByType rows use the MubPostSaved DAO, while insertTagRefs below sends FilterByTag
        // lists to the MubPost DAO that clearTagLinks empties.
        return database.getMubPostSavedDao().insert(tag);
    }

    public List<Long> insertTagRefs(List<FilterByTag> tags) {
        return database.getMubPostDao().insertAll(tags);
    }

    public int updateTagRef(FilterByType tag) {
        return database.getMubPostSavedDao().update(tag);
    }

    public FilterByType getTagRefByName(String name) {
        return database.getMubPostSavedDao().getModuleById(name);
    }

    public List<FilterByType> getAllTagRefs() {
        return database.getMubPostSavedDao().getAllModules();
    }

    public void deleteTags(List<String> tags) {
        database.getYoutubeVideoDao().deleteByIds(tags);
    }

    public long insertTagRefExt(FilterByDate tag) {
        return database.getMubPostSearchDao().insert(tag);
    }

    public int updateTagRefExt(FilterByDate tag) {
        return database.getMubPostSearchDao().update(tag);
    }

    public FilterByDate getTagRefItemByName(String name) {
        return database.getMubPostSearchDao().findById(name);
    }

    public List<FilterByDate> getAllTagRefItems() {
        return database.getMubPostSearchDao().getAll();
    }

    public void deleteTagRefItemByName(String name) {
        database.getMubPostSearchDao().deleteById(name);
    }

    public void clearTagLinks() {
        database.getMubPostDao().clear();
    }

    public void deleteTagLinks(List<String> urls) {
        // Deletes from the MubPostSaved DAO that insertTagRef fills, not from the MubPost DAO that
        // clearTagLinks just above empties.
        database.getMubPostSavedDao().deleteModulesByIds(urls);
    }

    public List<Long> insertTagLinks(List<FilterOption> tags) {
        // Inserts into the MubModule DAO, whose rows clearItemRefs, clearSnapshots and
        // deleteMessageLinkById remove.
        return database.getMubModuleDao().insertPosts(tags);
    }

    public List<FeedItemStats> getAllLinks() {
        return database.getVideoPostDao().getAll();
    }

    public void clearLinks() {
        database.getVideoPostDao().deleteAll();
    }

    public void insertLinks(List<FeedItemStats> links) {
        database.getVideoPostDao().insert(links);
    }

    /**
     * The Snapshot methods and getCategoryItems share iconDao (muv_module), except clearSnapshots;
     * getCategoryItems returns one FeedItemBadge by id.
     */
    public void insertSnapshots(List<FeedItemBadge> icons) {
        database.getYoutubeSearchDao().insert(icons);
    }

    public FeedItemBadge getCategoryItems(int id) {
        return database.getYoutubeSearchDao().getById(id);
    }

    public List<FeedItemBadge> getAllSnapshots() {
        return database.getYoutubeSearchDao().getAll();
    }

    /**
     * Called at start-up, after the muv paging state of every snapshot was reset: empties the posts
     * cached for the snapshots (muv_post). The snapshots themselves (muv_module) stay, since nothing
     * reseeds them after the database is created.
     */
    public void clearSnapshots() {
        // Runs the MubModule deleteAll; rows added by insertSnapshots are kept, since they sit in
        // the YoutubeSearch DAO.
        clearItemRefs();
    }

    public void clearItemRefs() {
        database.getMubModuleDao().deleteAll();
    }

    public void deleteMessageLinkById(int id) {
        // Removes only the MubModule rows whose module id matches, leaving rows for other modules
        // that insertTagLinks added.
        database.getMubModuleDao().deleteByModuleId(id);
    }

    public ViewGrid getFavoriteByName(String name) {
        // ViewGrid rows sit in the MuvPostRecent DAO, which getAllMediaRefs also reads in full and
        // deleteFavorites deletes from by key.
        return database.getMuvPostRecentDao().getByKey(name);
    }

    public long insertLinkRef(ViewGrid sort) {
        return database.getMuvPostRecentDao().insert(sort);
    }

    public int updateLinkRef(ViewGrid sort) {
        return database.getMuvPostRecentDao().update(sort);
    }

    public void deleteFavorites(List<String> names) {
        database.getMuvPostRecentDao().deleteByKeys(names);
    }

    public long insertLinkRefItem(ViewCompact sort) {
        // ViewCompact rows use the MuvPostSaved DAO; getLinkRefItemByName, getAllMediaItems and
        // deleteHistoryExtByName work on the same rows.
        return database.getMuvPostSavedDao().insert(sort);
    }

    public int updateLinkRefItem(ViewCompact sort) {
        return database.getMuvPostSavedDao().update(sort);
    }

    public ViewCompact getLinkRefItemByName(String name) {
        return database.getMuvPostSavedDao().getById(name);
    }

    public List<ViewCompact> getAllMediaItems() {
        return database.getMuvPostSavedDao().getAll();
    }

    public void deleteHistoryExtByName(String name) {
        database.getMuvPostSavedDao().deleteById(name);
    }

    public void updateMediaRefs(List<FeedItemHeader> rules) {
        // Inserts the FeedItemHeader list through the Dummy DAO rather than updating it;
        // clearAllItems empties the same DAO.
        database.getDummyDao().insertAll(rules);
    }

    public void clearAllItems() {
        database.getDummyDao().deleteAll();
    }

    public void deleteMediaRefById(int id) {
        // Deletes Video DAO rows by kind, the value that countMediaRefs and getMediaRefByIdAndName
        // receive as ruleId.
        database.getVideoDao().deleteByKind(id);
    }

    public void updateCategory(FetchState exclusion) {
        // Inserts, not updates, a FetchState through the MubPostRecent DAO; getCategoryItemByName,
        // getAllLinkRefs and deleteCategoryItemsByNames use the same DAO.
        database.getMubPostRecentDao().insert(exclusion);
    }

    public void clearMediaRefItems() {
        database.getVideoDao().deleteAll();
    }

    public long[] insertMediaRefs(List<FeedItemFooter> kws) {
        // Unlike the other batch inserts here, this returns the DAO's long array instead of a List
        // of Long.
        return database.getVideoDao().insertAll(kws);
    }

    public int updateMediaRefList(List<FeedItemFooter> kws) {
        return database.getVideoDao().updateAll(kws);
    }

    public int countMediaRefs(int ruleId, String phrase) {
        // ruleId and phrase are forwarded as the DAO's kind and video id, in that order.
        return database.getVideoDao().countByKindAndVideoId(ruleId, phrase);
    }

    public void deleteCategoryItemsByNames(List<String> names) {
        database.getMubPostRecentDao().deleteByPostIds(names);
    }

    public FetchState getCategoryItemByName(String name) {
        return database.getMubPostRecentDao().getById(name);
    }

    public FeedItemFooter getMediaRefByIdAndName(int ruleId, String phrase) {
        return database.getVideoDao().findByKindAndVideoId(ruleId, phrase);
    }

    public List<FetchState> getAllLinkRefs() {
        return database.getMubPostRecentDao().getAll();
    }

    public void clearMediaRefs() {
        // Empties the MuvModule DAO that insertLinkBatch fills.
        database.getMuvModuleDao().deleteAll();
    }

    public void clearLinkRefs() {
        // Empties the MubPostRelated DAO that insertLinkRefList fills; getAllLinkRefs reads a
        // different DAO, MubPostRecent.
        database.getMubPostRelatedDao().deleteAll();
    }

    public List<Long> insertLinkRefList(
            List<FilterBase> blocks) {
        return database.getMubPostRelatedDao().insertAll(blocks);
    }

    public int countItemsByIdAndName(int id, String name) {
        return database.getEntrySearchDao().countItemsByIdAndName(id, name);
    }

    public AppDatabase getDatabase() {
        return database;
    }

    public List<FeedItemLink> getAllItems() {
        return database.getRecentWatchedDao().getAll();
    }

    public int updateItemsCount(List<FeedItemLink> items) {
        // Returns the DAO update's count, while updateItems below calls the DAO's insert and
        // returns nothing.
        return database.getRecentWatchedDao().update(items);
    }

    public void updateItems(List<FeedItemLink> items) {
        database.getRecentWatchedDao().insert(items);
    }

    public List<FeedItemLink> getItemsByName(String name) {
        return database.getRecentWatchedDao().getAllByName(name);
    }

    public FeedItemLink getMediaRefById(int accountId) {
        // accountId is passed as the RecentWatched DAO's id key; getSnapshotByName and
        // getItemsByName query that DAO by name instead.
        return database.getRecentWatchedDao().getById(accountId);
    }

    public FeedItemLink getSnapshotByName(String name) {
        return database.getRecentWatchedDao().getByName(name);
    }

    public List<Long> insertLinkBatch(List<FeedItemDetail> items) {
        return database.getMuvModuleDao().insert(items);
    }

    public List<Long> insertHistoryEntries(List<ViewBase> blocks) {
        // ViewBase rows go to the MuvPostSearch DAO that clearHistoryEntries empties.
        return database.getMuvPostSearchDao().insertAll(blocks);
    }

    public List<ViewGrid> getAllMediaRefs() {
        return database.getMuvPostRecentDao().getAll();
    }

    public void clearHistoryEntries() {
        database.getMuvPostSearchDao().clear();
    }

    public List<Long> insertSortByTags(List<SortByName> tags) {
        return database.getVideoPostSearchDao().insertAll(tags);
    }

    public void clearSortByTags() {
        database.getVideoPostSearchDao().deleteAll();
    }

    /**
     * Empties the mub related posts (mub_post_related) when their paging starts over.
     */
    public void clearMubRelatedPosts() {
        clearSortByTags();
    }

    public List<Long> insertSortBases(List<SortBase> bases) {
        return database.getVideoPostSavedDao().insertAll(bases);
    }

    public void clearSortBases() {
        database.getVideoPostSavedDao().deleteAll();
    }

    /**
     * The view models call mub_post_search's DAO getPageDao: clearPages empties that search cache,
     * the one clearSortBases empties.
     */
    public void clearPages() {
        // Runs the VideoPostSaved deleteAll, emptying what insertSortBases added.
        clearSortBases();
    }

    public List<Long> insertViewOptions(List<ViewOption> options) {
        return database.getMuvPostDao().insertAll(options);
    }

    public void clearViewOptions() {
        database.getMuvPostDao().deleteAll();
    }

    public void deleteViewOptionById(int id) {
        // Deletes the MuvPost rows for one module id, whereas clearViewOptions removes all of
        // them.
        database.getMuvPostDao().deleteByModuleId(id);
    }

    public List<Long> insertViewLists(List<ViewList> lists) {
        return database.getMuvPostRelatedDao().insertAll(lists);
    }

    public void clearViewLists() {
        database.getMuvPostRelatedDao().deleteAll();
    }

    /**
     * Empties the video related posts (video_post_related, the ViewList rows the related list pages)
     * when their paging starts over; the saved favourites are not touched.
     */
    public void clearFavorites() {
        // Empties only the MuvPostRelated rows that insertViewLists added.
        clearViewLists();
    }
}
