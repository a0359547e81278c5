/*
 * Declares Retrofit requests to the Blogger API for post lists, label-filtered pages, searches and
 * single posts, plus default methods that forward to them under other names. Every request carries
 * a fields selector, so the JSON holds only the listed fields, and an API key query. Paged
 * variants add pageToken. Retrofit leaves out any query whose argument is null, so a null labels,
 * search or pageToken drops that filter or starts from the first page.
 */
package app.net.api;

import app.net.model.BloggerPost;
import app.net.model.BloggerPostList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BloggerPostApi {

    /**
     * Lists live posts with optional search text, labels and paging in one call. The list fields
     * include nextPageToken and each item's image URLs.
     */
    @GET("blogs/{blogId}/posts?fields=nextPageToken,items(id,published,url,title,content,images/url,labels)&status=live")
    Call<BloggerPostList> listPagedPosts(@Path("blogId") String blogId,
                                         @Query("q") String search,
                                         @Query("labels") String labels,
                                         @Query("orderBy") String orderBy,
                                         @Query("pageToken") String pageToken,
                                         @Query("maxResults") int maxResults,
                                         @Query("key") String apiKey);

    /**
     * Finds one post by its URL path within the blog. images is not among the fields, so
     * BloggerPost.images stays null.
     */
    @GET("blogs/{blogId}/posts/bypath?fields=id,published,url,title,content,labels")
    Call<BloggerPost> getPostByPath(@Path("blogId") String blogId,
                                    @Query("path") String postPath,
                                    @Query("key") String apiKey);

    /**
     * Fetches one post by id, with the same reduced field set as getPostByPath.
     */
    @GET("blogs/{blogId}/posts/{postId}?fields=id,published,url,title,content,labels")
    Call<BloggerPost> getPost(@Path("blogId") String blogId,
                              @Path("postId") String postId,
                              @Query("key") String apiKey);

    /**
     * First page of label-filtered posts. Read nextPageToken from the result and pass it to
     * listLabeledPostsPage to get the next page.
     */
    @GET("blogs/{blogId}/posts?fields=nextPageToken,items(id,published,url,title,content,images/url,labels)&status=live")
    Call<BloggerPostList> listLabeledPosts(@Path("blogId") String blogId,
                                           @Query("labels") String labels,
                                           @Query("orderBy") String orderBy,
                                           @Query("maxResults") int maxResults,
                                           @Query("key") String apiKey);

    /**
     * Same request as listLabeledPosts with pageToken added; a null token gives the first page
     * again.
     */
    @GET("blogs/{blogId}/posts?fields=nextPageToken,items(id,published,url,title,content,images/url,labels)&status=live")
    Call<BloggerPostList> listLabeledPostsPage(@Path("blogId") String blogId,
                                               @Query("labels") String labels,
                                               @Query("orderBy") String orderBy,
                                               @Query("pageToken") String pageToken,
                                               @Query("maxResults") int maxResults,
                                               @Query("key") String apiKey);

    /**
     * Sends q to the posts/search endpoint. searchPostsPage adds pageToken to continue the same
     * search.
     */
    @GET("blogs/{blogId}/posts/search?fields=nextPageToken,items(id,published,url,title,content,images/url,labels)&status=live")
    Call<BloggerPostList> searchPosts(@Path("blogId") String blogId,
                                      @Query("q") String search,
                                      @Query("labels") String labels,
                                      @Query("orderBy") String orderBy,
                                      @Query("maxResults") int maxResults,
                                      @Query("key") String apiKey);

    @GET("blogs/{blogId}/posts/search?fields=nextPageToken,items(id,published,url,title,content,images/url,labels)&status=live")
    Call<BloggerPostList> searchPostsPage(@Path("blogId") String blogId,
                                          @Query("q") String search,
                                          @Query("labels") String labels,
                                          @Query("orderBy") String orderBy,
                                          @Query("pageToken") String pageToken,
                                          @Query("maxResults") int maxResults,
                                          @Query("key") String apiKey);

    // The names the module workers call; each one sends the declared request above.

    default Call<BloggerPostList> getPosts(String blogId, String labels, String orderBy, int maxResults, String apiKey) {
        return listLabeledPosts(blogId, labels, orderBy, maxResults, apiKey);
    }

    default Call<BloggerPostList> listPosts(String blogId, String labels, String orderBy, int maxResults, String apiKey) {
        return listLabeledPosts(blogId, labels, orderBy, maxResults, apiKey);
    }

    /**
     * Video posts use the same labeled-list request; only the blogId and labels the caller passes
     * set them apart.
     */
    default Call<BloggerPostList> getVideoPosts(String blogId, String labels, String orderBy, int maxResults, String apiKey) {
        return listLabeledPosts(blogId, labels, orderBy, maxResults, apiKey);
    }

    /**
     * getPostsPage, getNextPosts, listPostsPage and getVideoPostsNextPage all forward to
     * listLabeledPostsPage with their arguments unchanged.
     */
    default Call<BloggerPostList> getPostsPage(String blogId, String labels, String orderBy, String pageToken, int maxResults, String apiKey) {
        return listLabeledPostsPage(blogId, labels, orderBy, pageToken, maxResults, apiKey);
    }

    default Call<BloggerPostList> getNextPosts(String blogId, String labels, String orderBy, String pageToken, int maxResults, String apiKey) {
        return listLabeledPostsPage(blogId, labels, orderBy, pageToken, maxResults, apiKey);
    }

    default Call<BloggerPostList> listPostsPage(String blogId, String labels, String orderBy, String pageToken, int maxResults, String apiKey) {
        return listLabeledPostsPage(blogId, labels, orderBy, pageToken, maxResults, apiKey);
    }

    default Call<BloggerPostList> getVideoPostsNextPage(String blogId, String labels, String orderBy, String pageToken, int maxResults, String apiKey) {
        return listLabeledPostsPage(blogId, labels, orderBy, pageToken, maxResults, apiKey);
    }

    /**
     * Page one of a search; continue with searchNextPage or loadMorePosts, both of which send
     * searchPostsPage.
     */
    default Call<BloggerPostList> searchFirstPage(String blogId, String search, String labels, String orderBy, int maxResults, String apiKey) {
        return searchPosts(blogId, search, labels, orderBy, maxResults, apiKey);
    }

    default Call<BloggerPostList> searchNextPage(String blogId, String search, String labels, String orderBy, String pageToken, int maxResults, String apiKey) {
        return searchPostsPage(blogId, search, labels, orderBy, pageToken, maxResults, apiKey);
    }

    /**
     * Sends searchPostsPage, the search endpoint rather than the labeled list, so pass the search
     * text; a null search leaves q out.
     */
    default Call<BloggerPostList> loadMorePosts(String blogId, String search, String labels, String orderBy, String pageToken, int maxResults, String apiKey) {
        return searchPostsPage(blogId, search, labels, orderBy, pageToken, maxResults, apiKey);
    }

    /**
     * The recent-post workers refresh one saved post at a time by its id.
     */
    default Call<BloggerPost> fetchBloggerPost(String blogId, String postId, String apiKey) {
        return getPost(blogId, postId, apiKey);
    }

    /**
     * Sends getPost with the given id; no labels are sent.
     */
    default Call<BloggerPost> getPostsByLabel(String blogId, String postId, String apiKey) {
        return getPost(blogId, postId, apiKey);
    }
}
