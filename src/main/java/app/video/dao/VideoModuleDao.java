/*
 * Defines the read, write and paging operations an implementation must provide for ViewGrid
 * records keyed by a string slug.
 */
package app.video.dao;

import androidx.paging.DataSource;

import app.cache.feed.view.ViewGrid;

import java.util.List;

public interface VideoModuleDao {

    ViewGrid getByKey(String slug);

    List<ViewGrid> getAll();

    void deleteByKeys(List<String> slugs);

    long insert(ViewGrid videoModule);

    int update(ViewGrid videoModule);

    DataSource.Factory<Integer, ViewGrid> getAllFactory();
}
