/*
 * Declares storage calls for ViewBase items: bulk insert returning a list of longs, page fetch by
 * number, clear, and a paging factory.
 */
package app.video.dao;

import java.util.List;

import app.cache.feed.view.ViewBase;
import androidx.paging.DataSource;

public interface VideoItemDao2 {
    List<Long> insertAll(List<ViewBase> compacts);

    List<ViewBase> getPage(int page);

    void clear();

    DataSource.Factory<Integer, ViewBase> getPagedItems();
}
