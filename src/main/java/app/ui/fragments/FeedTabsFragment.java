/*
 * Shows one feed, category or bookmark list inside a ViewPager2 with a single page, a grid or list
 * fragment chosen from the stored layout preference and given this fragment's own arguments.
 * onCreateView inflates the pager and tabs, and onViewCreated fills them, sets the toolbar title
 * and, when remote config asks, raises the pager's drag threshold. A preference listener
 * registered in onResume and removed in onDestroyView asks the hosting activity, through
 * FeedTabsHost, to reapply the same arguments when the layout type changes.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.core.AppRemoteConfig;
import com.caldatec.app.R;
import com.caldatec.app.ui.activities.MyMainActivity;
import app.ui.entry.detail.EntryGridFragment;
import app.ui.entry.detail.EntryListFragment;
import app.ui.share.AppTheme;
import app.util.AppPreferences;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class FeedTabsFragment extends Fragment {

    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    /**
     * Set in onAttach only when the context implements FeedTabsHost; otherwise the failed cast is
     * swallowed and this stays null.
     */
    public FeedTabsHost host;
    /**
     * Kept in a final field so the same listener object is passed to register and unregister; a
     * fresh method reference would be a different object.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
        this::onPreferenceChanged;

    private void onPreferenceChanged(SharedPreferences prefs, String key) {
        List<String> tagTriggers = Arrays.asList(
            "entry_layout_type"
        );
        // Only the layout type key matters; any other preference change returns here with no work.
        boolean hasTriggered = tagTriggers.contains(key);
        if (!hasTriggered) return;

        if ("entry_layout_type".equals(key)) {
            // The host gets the unchanged arguments, so the same feed, category or bookmarks are
            // shown again in the newly chosen layout.
            host.applyArguments(requireArguments());
        }
    }

    public interface FeedTabsHost {
        void applyArguments(Bundle bundle);
    }

    public static FeedTabsFragment newInstance(Bundle bundle) {
        FeedTabsFragment fragment = new FeedTabsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            host = (FeedTabsHost) context;
        } catch (Exception ignore) {}
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called and the entry list menu to be added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_entry_list, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View container_view = inflater.inflate(R.layout.fragment_tab_viewpager, container, false);
        viewPager = container_view.findViewById(R.id.viewPager2);
        tabLayout = container_view.findViewById(R.id.tabs);
        return container_view;
    }

    @Override
    public void onDestroyView() {
        // Removes the listener registered in onResume so layout changes stop reaching the host
        // once this view is destroyed.
        AppPreferences.unregisterPrefsListener(requireContext(),
            preferenceListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPreferences.registerPrefsListener(requireContext(),
            preferenceListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throws ClassCastException if the fragment is hosted by any other activity.
        MyMainActivity activity = (MyMainActivity) requireActivity();
        activity.expandAppBar();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isLightTheme = AppPreferences.getThemeApp(requireContext()).equals(AppTheme.LIGHT.name());
        view.findViewById(R.id.tabShadow).setVisibility(!isLightTheme ? View.GONE : View.VISIBLE);

        FragmentStateAdapter adapter = new FeedPagerAdapter(this);
        Bundle bundle = requireArguments();

        boolean isCategory = bundle.getBoolean("is_category");
        if (isCategory) {
            // Writes into this fragment's own arguments, which are then handed to the child page,
            // so the child also sees is_refresh_category set to true.
            bundle.putBoolean("is_refresh_category", true);
        }
        final String layout_type = AppPreferences.getEntryLayoutType(requireContext());
        // Large and grid both use the grid fragment; any other value, null included, gives the
        // list fragment. Either way the adapter holds exactly one page.
        if (Objects.equals("layout_type_large", layout_type) || Objects.equals("layout_type_grid", layout_type)){
            ((FeedPagerAdapter)adapter).addFragment(EntryGridFragment.newInstance(bundle));
        } else {
            ((FeedPagerAdapter)adapter).addFragment(EntryListFragment.newInstance(bundle));
        }
        List<CharSequence> tabTitles = new ArrayList<>();

        String title_page;
        // Position 2 always gives the bookmarks title. Otherwise a category uses cat_title and a
        // feed uses feed_title; e.g. is_category true with cat_title "News" sets both tab and
        // toolbar title to "News", and a missing key gives an empty title.
        int current_page = bundle.getInt("position");
        if (Objects.equals(current_page, 2)){
            title_page = getString(R.string.nav_drawer_bookmarks);
        } else {
            if (isCategory) {
                title_page = bundle.getString("cat_title", "");
            } else {
                title_page = bundle.getString("feed_title", "");
            }
        }
        if (!TextUtils.isEmpty(title_page)) {
            tabTitles.add(title_page);
            MyMainActivity activity = (MyMainActivity) requireActivity();
            activity.setToolbarTitle(title_page, "");
        }

        viewPager.setAdapter(adapter);
        // tabTitles.get(position) is safe because the pager has one page and the list one title.
        if (!tabTitles.isEmpty()) {
            TabLayoutMediator pageBinder = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(tabTitles.get(position))
            );
            pageBinder.attach();
        }
        // The tab strip is hidden in every case, so the title set above appears only in the
        // toolbar.
        tabLayout.setVisibility(View.GONE);

        if (AppRemoteConfig.isReduceVpDragSensitivity()) increaseTouchSlop();
    }

    /**
     * Reads ViewPager2's inner RecyclerView and its mTouchSlop by reflection and multiplies the
     * slop by four, e.g. 8 px becomes 32 px. Any reflection or cast failure is swallowed and
     * leaves the default slop.
     */
    public final void increaseTouchSlop() {
        try {
            // "mRecyclerView" is ViewPager2's internal RecyclerView field
            @SuppressLint("SoonBlockedPrivateApi") Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);

            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(viewPager);
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);

            int touchSlop = (int) touchSlopField.get(recyclerView);
            touchSlopField.set(recyclerView, touchSlop * 4); // A larger slop makes paging less sensitive to drags
        } catch (Exception ignore) {}
    }

    /**
     * createFragment hands back the instance stored with addFragment rather than building one, and
     * getItemCount is the list size, so a position past the end throws IndexOutOfBoundsException.
     */
    public static class FeedPagerAdapter extends FragmentStateAdapter {

        public final List<Fragment> fragments = new ArrayList<>();

        public FeedPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment) {
            this.fragments.add(fragment);
        }
    }
}
