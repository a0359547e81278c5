package app.cache.model.category;

/**
 * 条目公共字段: the columns entries and entry_search share, held by FeedItem (the name the search
 * and grid fragments use for a row of either table). PagePosition and PageTimestamp add the row
 * id as position.
 */
public abstract class PageItem extends FeedItem {
}
