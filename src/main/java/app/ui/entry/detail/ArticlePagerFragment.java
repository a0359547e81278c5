/*
 * Shows a swipeable pager of entry detail pages for one feed or category. The starting entry,
 * category and feed come from saved state or from the host activity's intent bundle. Once the view
 * exists, the list of entry ids is queried on the disk executor and, back on the UI thread,
 * installed in the adapter before the pager jumps to the starting entry. Each page change flows
 * through the page callback and the position listener into onPagePicked, which updates the host
 * activity, refreshes a cached tag and stores the position. The host activity is cast to
 * EntryDetailsActivity, and the listener is assigned in onCreateView before any ids are loaded.
 */
package app.ui.entry.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.feed.EntryDetailsActivity;

import app.core.AppRemoteConfig;
import app.cache.CacheRepository;
import app.util.AppPreferences;
import app.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.Collections;

public class ArticlePagerFragment extends Fragment {

    /**
     * Id of the entry on screen; 0 means none was chosen, and the loader then takes the first id
     * of the list.
     */
    private int entryId;
    private int catId;
    private int feedId;
    private boolean isCategory;

    private ViewPager2 pager;
    private ArticlePagerAdapter adapter;
    private PositionListener positionListener;

    /**
     * Keeps entryId in step with the visible page and forwards the position and total. It returns
     * early while the adapter still has no ids.
     */
    private final ViewPager2.OnPageChangeCallback pageCallback =
            new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    if (adapter == null) return;
                    int[] ids = adapter.getEntryIds();
                    if (ids == null || ids.length <= 0) return;
                    entryId = ids[position];
                    positionListener.onPositionChanged(position, ids.length);
                }
            };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewpager, container, false);

        // Saved state wins over intent extras, so a recreated fragment reopens at the last entry
        // viewed rather than the launch entry. A missing key reads as -1 from saved state but as 0
        // from the intent bundle.
        if (savedInstanceState != null) {
            entryId = savedInstanceState.getInt("entry_id", -1);
            catId = savedInstanceState.getInt("cat_id", -1);
            feedId = savedInstanceState.getInt("feed_id", -1);
            isCategory = savedInstanceState.getBoolean("is_category");
        } else {
            Intent intent = requireActivity().getIntent();
            if (intent != null && intent.getExtras() != null) {
                Bundle args = intent.getBundleExtra("i_bundle");
                if (args != null) {
                    entryId = args.getInt("entry_id");
                    catId = args.getInt("cat_id");
                    feedId = args.getInt("feed_id");
                    isCategory = args.getBoolean("is_category");
                }
            }
        }
        adapter = new ArticlePagerAdapter(this);
        pager = rootView.findViewById(R.id.viewPager2);

        // A limit of 1 keeps one page on each side of the current one created ahead of time.
        if (AppRemoteConfig.isAllowVpOffscreenPageLimit()) {
            pager.setOffscreenPageLimit(1);
        }

        // Registered once per view and unregistered in onDestroyView, since the callback object
        // belongs to the fragment and outlives the view.
        pager.registerOnPageChangeCallback(pageCallback);

        // Must be set before loadEntries runs, because updatePager reports the first position
        // through this listener.
        positionListener = (position, total) -> {
            onPagePicked(position, total);
        };
        return rootView;
    }

    /**
     * Tells the host activity the page counter and the entry to load, then records the position.
     * For example, with 12 ids and position 3, the counter receives 3 and 12, and the entry is
     * ids[3].
     */
    private void onPagePicked(int position, int total) {
        ((EntryDetailsActivity) requireActivity()).updatePageCounter(position, total);

        if (adapter != null) {
            int id = adapter.getEntryIds()[position];
            ((EntryDetailsActivity) requireActivity()).loadEntryAsync(id);
            // The context is captured here on the UI thread, because requireActivity throws once
            // the fragment is detached, which could happen before the task runs.
            Context appContext = requireActivity().getApplicationContext();
            new TaskExecutors().getNetworkExecutor().execute(() -> {
                try {
                    CacheRepository cacheRepository = ((MyApplication) appContext).getRepository();
                    String pageTitle = cacheRepository.getPageTitle(id);
                    // Replaces the tags under key 0 with a single-item list holding this page's
                    // title. Any failure in the lookup or write is swallowed.
                    cacheRepository.replaceTags(0, Collections.singletonList(pageTitle));
                } catch (Exception ignored) {
                }
            });
        }

        // A positive feedId stores the position per feed; otherwise it is stored under catId,
        // which may be 0 or -1 when none was given.
        if (feedId > 0) {
            AppPreferences.setCurrentListPositionFeedAt(requireActivity(), feedId, position);
        } else {
            AppPreferences.setCurrentListPositionCatAt(requireActivity(), catId, position);
        }
    }

    @Override
    public void onDestroyView() {
        if (pager != null) {
            pager.unregisterOnPageChangeCallback(pageCallback);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("entry_id", entryId);
        outState.putInt("cat_id", catId);
        outState.putInt("feed_id", feedId);
        outState.putBoolean("is_category", isCategory);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only here, because updatePager needs the pager view found in
        // onCreateView.
        loadEntries();
    }

    /**
     * Linear search for the id's index; returns -1 when the adapter holds no ids or the id is
     * absent.
     */
    private int indexOfEntry(int entryId) {
        if (adapter == null) return -1;
        int[] entryIds = adapter.getEntryIds();
        if (entryIds == null || entryIds.length <= 0) return -1;
        for (int i = 0; i < entryIds.length; i++) {
            if (entryIds[i] == entryId)
                return i;
        }
        return -1;
    }

    private void loadEntries() {
        // The ids are copied into a bundle at call time, so the background query reads a fixed
        // snapshot rather than the fragment's fields.
        Bundle entryIdsArgs = new Bundle();
        entryIdsArgs.putInt("cat_id", catId);
        entryIdsArgs.putInt("feed_id", feedId);
        entryIdsArgs.putBoolean("is_category", isCategory);
        new EntryIdsLoader(this, entryIdsArgs).start();
    }

    public interface PositionListener {
        void onPositionChanged(int position, int count);
    }

    /**
     * Page count equals the length of entryIds, so the pager shows no pages until setEntryIds is
     * called.
     */
    private static class ArticlePagerAdapter extends FragmentStateAdapter {
        private int[] entryIds;

        public ArticlePagerAdapter(Fragment fragment) {
            super(fragment);
        }

        private void setEntryIds(int[] entryIds) {
            this.entryIds = entryIds;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // With no ids, a blank EntryDetailFragment is returned; with ids, each page is built
            // from its entry id.
            return entryIds != null && entryIds.length > 0
                    ? EntryDetailFragment.newInstance(entryIds[position])
                    : new EntryDetailFragment();
        }

        @Override
        public int getItemCount() {
            return entryIds == null ? 0 : entryIds.length;
        }

        public int[] getEntryIds() {
            return entryIds;
        }
    }

    /**
     * Queries the entry ids off the UI thread and applies them on it. It holds the fragment
     * weakly, and each step rechecks that the fragment is still attached.
     */
    private static class EntryIdsLoader {

        private final WeakReference<ArticlePagerFragment> pagerRef;
        private final Bundle args;

        public EntryIdsLoader(ArticlePagerFragment fragment, Bundle args) {
            this.pagerRef = new WeakReference<>(fragment);
            this.args = args;
        }

        /**
         * The source of the ids is chosen in order: the category flag first, then a positive feed
         * id, else getPageIdCounts. For example, is_category false with feed_id 7 queries
         * getPageIdsByParent(7). Returns null when the fragment is gone or the query throws.
         */
        private int[] queryEntryIds() {
            try {
                ArticlePagerFragment fragment = pagerRef.get();
                if (fragment == null || !fragment.isAdded()) return null;
                MyApplication application = (MyApplication) fragment.requireActivity().getApplicationContext();
                CacheRepository repository = application.getRepository();
                int feedId = args.getInt("feed_id", -1);
                boolean isCategory = args.getBoolean("is_category");
                if (isCategory) {
                    int categoryId = args.getInt("cat_id", -1);
                    return repository.getDatabase().getEntryDao().getPageIdsById(categoryId);
                } else if (feedId > 0) {
                    return repository.getDatabase().getEntryDao().getPageIdsByParent(feedId);
                } else {
                    return repository.getDatabase().getEntryDao().getPageIdCounts();
                }
            } catch (Exception e) {
                return null;
            }
        }

        private void updatePager(int[] ids) {
            try {
                ArticlePagerFragment fragment = pagerRef.get();
                // A null or empty id list leaves the pager without an adapter, so no pages appear.
                if (fragment == null || !fragment.isAdded() || ids == null || ids.length == 0 || fragment.adapter == null) {
                    return;
                }
                fragment.adapter.setEntryIds(ids);
                int position = 0;
                // With a known entry, the pager opens at its index, or at 0 if the entry is not in
                // the list. For example, ids {5, 9, 12} with entryId 9 give position 1. The
                // listener runs before setAdapter, which works because setEntryIds already filled
                // the ids that onPagePicked reads.
                if (fragment.entryId != 0) {
                    position = fragment.indexOfEntry(fragment.entryId);
                    if (position == -1) {
                        position = 0;
                    }
                    if (fragment.positionListener != null) {
                        fragment.positionListener.onPositionChanged(position, ids.length);
                    }
                } else {
                    fragment.entryId = ids[0];
                    if (fragment.positionListener != null) {
                        fragment.positionListener.onPositionChanged(position, ids.length);
                    }
                }
                // The adapter is attached only after it holds ids, then the pager jumps to the
                // position without animation.
                fragment.pager.setAdapter(fragment.adapter);
                fragment.pager.setCurrentItem(position, false);
            } catch (Exception ignored) {
            }
        }

        private void applyEntryIds(int[] ids) {
            updatePager(ids);
        }

        private void fetchEntryIds(ArticlePagerFragment fragment) {
            try {
                int[] ids = queryEntryIds();
                // Runs on the disk executor; results are dropped if the fragment was detached or
                // its activity is finishing during the query.
                if (!fragment.isAdded() || fragment.requireActivity().isFinishing()) {
                    return;
                }
                fragment.requireActivity().runOnUiThread(() -> applyEntryIds(ids));
            } catch (Exception ignored) {
            }
        }

        public void start() {
            try {
                ArticlePagerFragment fragment = pagerRef.get();
                if (fragment == null || !fragment.isAdded()) return;
                // The fragment is captured strongly by this task until fetchEntryIds finishes.
                new TaskExecutors().getDiskExecutor().execute(() -> fetchEntryIds(fragment));
            } catch (Exception ignored) {
            }
        }
    }
}
