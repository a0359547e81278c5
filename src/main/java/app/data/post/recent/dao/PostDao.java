/*
 * Declares storage access for SortOption posts: a limited video query, batch insert returning row
 * ids, two kinds of delete, and a paging source factory per module.
 */
package app.data.post.recent.dao;

import androidx.paging.DataSource;

import app.cache.feed.sort.SortOption;

import java.util.List;

public interface PostDao {

  List<SortOption> getVideoPosts(int limit);

  List<Long> insertPosts(List<SortOption> posts);

  void deleteAll();

  void deleteByModuleId(int moduleId);

  DataSource.Factory<Integer, SortOption> getPostsByModuleFactory(int moduleId);
}
