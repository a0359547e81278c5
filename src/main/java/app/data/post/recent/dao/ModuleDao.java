/*
 * Declares storage access for SortByDate records: lookup by string key, full listing, a paging
 * source factory, insert, update and batch delete by keys.
 */
package app.data.post.recent.dao;

import androidx.paging.DataSource;

import app.cache.feed.sort.SortByDate;

import java.util.List;

public interface ModuleDao {
  SortByDate getById(String uniqueKey);

  List<SortByDate> getAll();

  DataSource.Factory<Integer, SortByDate> getModulesFactory();

  long insert(SortByDate module);

  int update(SortByDate module);

  void deleteByIds(List<String> uniqueKey);
}
