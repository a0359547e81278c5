/*
 * Declares the storage operations for ViewCompact records: full and paged reads, lookup by post
 * id, insert, update and delete.
 */
package app.video.dao;

import androidx.paging.DataSource;

import app.cache.feed.view.ViewCompact;

import java.util.List;

public interface VideoItemDao {
  List<ViewCompact> getAll();

  DataSource.Factory<Integer, ViewCompact> getPaged();

  ViewCompact getById(String postId);

  long insert(ViewCompact post);

  int update(ViewCompact post);

  void deleteById(String postId);
}
