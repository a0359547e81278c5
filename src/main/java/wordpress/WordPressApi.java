/*
 * Declares Retrofit requests to the WordPress REST posts endpoint, each limited by _fields to id,
 * date, link, title, content, format, categories, tags and the featured image URL, plus default
 * methods that forward to them under other names. Paths are relative, so they resolve under the
 * client's base URL, which Retrofit requires to end in a slash. Retrofit leaves out any query
 * whose argument is null, so one request serves both filtered and unfiltered lists. page and
 * per_page are ints and are always sent.
 */
package wordpress;

import com.caldatec.app.api.wordpress.model.Post;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WordPressApi {
    /**
     * Lists posts filtered by tag, category and excluded post ids. For example, tags "5", exclude
     * "12" and categories null lists posts tagged 5, other than post 12, in any category.
     */
    @GET("wp-json/wp/v2/posts?_fields=id,date,link,title,content,format,categories,tags,jetpack_featured_media_url")
    Call<List<Post>> listPosts(@Query("tags") String tagId,
                               @Query("exclude") String excludedPostIds,
                               @Query("categories") String categoryId,
                               @Query("orderby") String order,
                               @Query("page") int page,
                               @Query("per_page") int maxPerPage);

    /**
     * Fetches one post by id. The id goes in the path, and Retrofit rejects a null path value, so
     * it must not be null.
     */
    @GET("wp-json/wp/v2/posts/{id}?_fields=id,date,link,title,content,format,categories,tags,jetpack_featured_media_url")
    Call<Post> getPostById(@Path("id") String postId);

    /**
     * Like listPosts, with categories_exclude added to drop posts in the given categories.
     */
    @GET("wp-json/wp/v2/posts?_fields=id,date,link,title,content,format,categories,tags,jetpack_featured_media_url")
    Call<List<Post>> listPostsExcludingCategory(@Query("tags") String tagId,
                                                @Query("exclude") String excludedPostIds,
                                                @Query("categories") String includedCategoryId,
                                                @Query("categories_exclude") String excludedCategoryId,
                                                @Query("orderby") String order,
                                                @Query("page") int page,
                                                @Query("per_page") int maxPerPage);

    /**
     * Category include and exclude only, with no tags or exclude parameter.
     */
    @GET("wp-json/wp/v2/posts?_fields=id,date,link,title,content,format,categories,tags,jetpack_featured_media_url")
    Call<List<Post>> listPostsInCategories(@Query("categories") String includedCategoryId,
                                           @Query("categories_exclude") String excludedCategoryId,
                                           @Query("orderby") String order,
                                           @Query("page") int page,
                                           @Query("per_page") int maxPerPage);

    /**
     * Sends excluded post ids and category filters but no tags parameter.
     */
    @GET("wp-json/wp/v2/posts?_fields=id,date,link,title,content,format,categories,tags,jetpack_featured_media_url")
    Call<List<Post>> listPostsExcludingTag(@Query("exclude") String excludedPostIds,
                                           @Query("categories") String includedCategoryId,
                                           @Query("categories_exclude") String excludedCategoryId,
                                           @Query("orderby") String order,
                                           @Query("page") int page,
                                           @Query("per_page") int maxPerPage);

    /**
     * Text search through the search parameter, optionally within one category; orderby is sent as
     * given.
     */
    @GET("wp-json/wp/v2/posts?_fields=id,date,link,title,content,format,categories,tags,jetpack_featured_media_url")
    Call<List<Post>> searchPosts(@Query("search") String search,
                                 @Query("orderby") String order,
                                 @Query("categories") String categoryId,
                                 @Query("page") int page,
                                 @Query("per_page") int maxPerPage);

    /**
     * Same as listPosts without tags: excluded ids, one category and an ordering.
     */
    @GET("wp-json/wp/v2/posts?_fields=id,date,link,title,content,format,categories,tags,jetpack_featured_media_url")
    Call<List<Post>> listPostsByOrder(@Query("exclude") String excludedPostIds,
                                      @Query("categories") String includedCategoryId,
                                      @Query("orderby") String order,
                                      @Query("page") int page,
                                      @Query("per_page") int maxPerPage);

    /**
     * Fetches specific posts by include, a comma-separated id list. With "3,8,15" and per_page 2,
     * only two of the three posts come back.
     */
    @GET("wp-json/wp/v2/posts?_fields=id,date,link,title,content,format,categories,tags,jetpack_featured_media_url")
    Call<List<Post>> listIncludedPosts(@Query("include") String postId,
                                       @Query("per_page") int maxPerPage);

    // The names the module workers call; each one sends the declared request above.

    default Call<Post> getPost(String postId) {
        return getPostById(postId);
    }

    /**
     * This six-argument getPostsByTags filters by tag. The two-argument overload further down
     * sends include ids instead and filters by no tag.
     */
    default Call<List<Post>> getPostsByTags(String tagId, String excludedPostIds, String categoryId, String order, int page, int maxPerPage) {
        return listPosts(tagId, excludedPostIds, categoryId, order, page, maxPerPage);
    }

    /**
     * Sends the same listPosts request as getPostsByTags, with arguments unchanged.
     */
    default Call<List<Post>> getRelatedPostsByTags(String tagId, String excludedPostIds, String categoryId, String order, int page, int maxPerPage) {
        return listPosts(tagId, excludedPostIds, categoryId, order, page, maxPerPage);
    }

    /**
     * getPostsByTagsAndFilter, getPostsByTagsExcluding and getRelatedPostsByTagsExcluding all send
     * the same listPostsExcludingCategory request.
     */
    default Call<List<Post>> getPostsByTagsAndFilter(String tagId, String excludedPostIds, String includedCategoryId, String excludedCategoryId, String order, int page, int maxPerPage) {
        return listPostsExcludingCategory(tagId, excludedPostIds, includedCategoryId, excludedCategoryId, order, page, maxPerPage);
    }

    default Call<List<Post>> getPostsByTagsExcluding(String tagId, String excludedPostIds, String includedCategoryId, String excludedCategoryId, String order, int page, int maxPerPage) {
        return listPostsExcludingCategory(tagId, excludedPostIds, includedCategoryId, excludedCategoryId, order, page, maxPerPage);
    }

    default Call<List<Post>> getRelatedPostsByTagsExcluding(String tagId, String excludedPostIds, String includedCategoryId, String excludedCategoryId, String order, int page, int maxPerPage) {
        return listPostsExcludingCategory(tagId, excludedPostIds, includedCategoryId, excludedCategoryId, order, page, maxPerPage);
    }

    /**
     * Forwards unchanged to listPostsInCategories.
     */
    default Call<List<Post>> getCategoryPosts(String includedCategoryId, String excludedCategoryId, String order, int page, int maxPerPage) {
        return listPostsInCategories(includedCategoryId, excludedCategoryId, order, page, maxPerPage);
    }

    /**
     * getPostsByFilter, getPostsExcluding and getRelatedPostsByCategoriesExcluding all send
     * listPostsExcludingTag, which carries no tags parameter.
     */
    default Call<List<Post>> getPostsByFilter(String excludedPostIds, String includedCategoryId, String excludedCategoryId, String order, int page, int maxPerPage) {
        return listPostsExcludingTag(excludedPostIds, includedCategoryId, excludedCategoryId, order, page, maxPerPage);
    }

    default Call<List<Post>> getPostsExcluding(String excludedPostIds, String includedCategoryId, String excludedCategoryId, String order, int page, int maxPerPage) {
        return listPostsExcludingTag(excludedPostIds, includedCategoryId, excludedCategoryId, order, page, maxPerPage);
    }

    default Call<List<Post>> getRelatedPostsByCategoriesExcluding(String excludedPostIds, String includedCategoryId, String excludedCategoryId, String order, int page, int maxPerPage) {
        return listPostsExcludingTag(excludedPostIds, includedCategoryId, excludedCategoryId, order, page, maxPerPage);
    }

    /**
     * This five-argument getPosts sends listPostsByOrder. The two-argument getPosts below is a
     * separate overload that fetches by ids.
     */
    default Call<List<Post>> getPosts(String excludedPostIds, String includedCategoryId, String order, int page, int maxPerPage) {
        return listPostsByOrder(excludedPostIds, includedCategoryId, order, page, maxPerPage);
    }

    default Call<List<Post>> getRelatedPostsByCategories(String excludedPostIds, String includedCategoryId, String order, int page, int maxPerPage) {
        return listPostsByOrder(excludedPostIds, includedCategoryId, order, page, maxPerPage);
    }

    /**
     * The saved and recent workers refresh their posts by id, so per_page must cover every id.
     */
    default Call<List<Post>> getPosts(String postIds, int maxPerPage) {
        return listIncludedPosts(postIds, maxPerPage);
    }

    default Call<List<Post>> getPostsByIds(String postIds, int maxPerPage) {
        return listIncludedPosts(postIds, maxPerPage);
    }

    /**
     * This overload takes post ids, not a tag id: it sends include and no tags parameter.
     */
    default Call<List<Post>> getPostsByTags(String postIds, int maxPerPage) {
        return listIncludedPosts(postIds, maxPerPage);
    }

    default Call<List<Post>> fetchPosts(String postIds, int maxPerPage) {
        return listIncludedPosts(postIds, maxPerPage);
    }
}
