/*
 * Declares storage for SortByRating posts keyed by a string post id: insert, update, lookup,
 * delete, a full list and a paging factory.
 */
package app.data.post.recent.dao;

import androidx.paging.DataSource;

import app.cache.feed.sort.SortByRating;

import java.util.List;

public interface PostDao2 {
    long insertPost(SortByRating post);

    int updatePost(SortByRating post);

    SortByRating getPost(String postId);

    List<SortByRating> getAllPosts();

    void deletePost(String postId);

    DataSource.Factory<Integer, SortByRating> getPostsFactory();
}
