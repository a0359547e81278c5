/*
 * Defines how ViewOption video posts are bulk-inserted, cleared and read, either as a capped list
 * or as pages filtered by a video module id.
 */
package app.video.dao;

import androidx.paging.DataSource;

import app.cache.feed.view.ViewOption;

import java.util.List;

public interface VideoPostDao {

    List<ViewOption> getVideoPosts(int limit);

    List<Long> insertAll(List<ViewOption> viewOptions);

    void deleteByModuleId(int videoModuleId);

    void deleteAll();

    DataSource.Factory<Integer, ViewOption> getPostsByModuleIdFactory(int videoModuleId);
}
