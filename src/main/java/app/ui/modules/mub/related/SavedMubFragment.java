/*
 * Lists saved mub posts in a paged grid fed by MubPostSavedViewModel and opens a selected post in
 * a detail screen. On view creation it reloads the stored posts if the saved-refresh preference
 * flag is set; if not, it schedules the saved-posts worker. It then watches both the paged list
 * and the WorkInfo tagged saved_mub_post_refresh_work, showing progress until the work finishes
 * and then reloading from the database. Taps pick a detail activity from the post's format, web
 * and iframe flags and URL, and the context-menu action opens PostDetailFragment with the same
 * bundle.
 */
package app.ui.modules.mub.related;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.work.WorkInfo;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.mub.MubPostDetailYoutubeActivity;
import com.caldatec.app.ui.view.AutoFitGridRecyclerView;

import app.cache.feed.sort.SortByRating;
import app.ui.feed.post.GridPostAdapter;
import app.ui.fragments.GatedFragment;
import app.ui.mub.post.MubPostSavedViewModel;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.List;

public class SavedMubFragment extends GatedFragment implements GridPostAdapter.ItemListener {

    public AutoFitGridRecyclerView recyclerView;
    public GridPostAdapter adapter;
    public ProgressBar progressBar;
    public View emptyView;

    public SavedMubFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Scroll state of the layout manager goes under parcelable.recycler.layout and comes back
        // in onViewStateRestored.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // Save list state
            Parcelable mListState = recyclerView.getLayoutManager().onSaveInstanceState();
            outState.putParcelable("parcelable.recycler.layout", mListState);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mub_post_search, container, false);

        recyclerView = rootView.findViewById(R.id.rvMubList);
        progressBar = rootView.findViewById(R.id.progress_bar);
        emptyView = rootView.findViewById(R.id.empty_view);
        ImageView icon = rootView.findViewById(R.id.empty_icon);
        if (icon != null) {
            icon.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), R.drawable.ic_mub_tv_96dp));
        }

        // Created before onViewCreated passes it to setupRecycler; this fragment receives its
        // click and context-menu callbacks.
        adapter = new GridPostAdapter(requireContext(), this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecycler(adapter);

        // Scoped to this fragment through ViewModelProvider, so repeated view creations reuse the
        // same instance.
        MubPostSavedViewModel viewModel = new ViewModelProvider(this).get(MubPostSavedViewModel.class);

        // If we have already refreshed, we skip
        if (AppPreferences.isSavedMubRefreshed(requireContext())) {
            viewModel.reloadSavedPosts(); // load already saved data
        } else {
            viewModel.scheduleSavedWorker();
        }

        // observe our saved offline data
        observeViewModel(viewModel);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Retrieve list state and list/item positions
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                Parcelable listState = savedInstanceState.getParcelable("parcelable.recycler.layout");
                recyclerView.getLayoutManager().onRestoreInstanceState(listState);
            }
        }
    }

    /**
     * Needs recyclerView and emptyView from onCreateView; it attaches the adapter and registers
     * the empty view with the grid.
     */
    public final void setupRecycler(RecyclerView.Adapter adapter) {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
    }

    public final void observeViewModel(MubPostSavedViewModel viewModel) {
        // Observers use the view lifecycle owner, so they end with the view and are re-added on
        // each onViewCreated.
        viewModel.getSavedPosts().observe(getViewLifecycleOwner(), this::onPagedListChanged);
        viewModel.getWorkInfoByTag("saved_mub_post_refresh_work").observe(getViewLifecycleOwner(), workItems -> onWorkStatusChanged(viewModel, workItems));
    }

    /**
     * Ignores a null list or a missing adapter; otherwise it submits the list to the grid adapter.
     */
    private void onPagedListChanged(PagedList entries) {
        if (entries == null) return;
        if (adapter == null) return;
        adapter.submitList(entries);
    }

    private void onWorkStatusChanged(MubPostSavedViewModel viewModel, List<WorkInfo> workItems) {

        // Note that we can get multiple work statuses for a single (Tagged) unique work
        // If there is a single work status - then it can only be (Running or finished)
        // If this is running - show the progress bar and then hide when (finished)

        if (workItems == null || workItems.isEmpty()) return;

        // Only the first entry is used. Example: ENQUEUED or RUNNING keeps the progress bar
        // showing, while SUCCEEDED, FAILED or CANCELLED hide it and trigger reloadSavedPosts.
        WorkInfo workItem = workItems.get(0);
        boolean finished = workItem.getState().isFinished();

        if (!finished) { // Show the progress bar whilst we check the status
            showProgress();
        } else { // if finished hide progress bar and reload Data--> (accessing all data from database)
            hideProgress();
            viewModel.reloadSavedPosts();
        }
    }

    /**
     * Same keys as the recent list, except that post_id is taken from postId; web and iframe
     * become true only for the value 1.
     */
    public final Bundle toBundle(SortByRating item) {

        Bundle bundle = new Bundle();
        bundle.putString("post_id", item.postId);
        bundle.putString("title", item.title);
        bundle.putString("date", item.date);
        bundle.putLong("date_millis", item.dateMillis);
        bundle.putString("content", item.content);
        bundle.putString("format", item.format);
        bundle.putString("posta", item.posta);
        bundle.putString("thumb", item.thumb);
        bundle.putString("thumbFull", item.thumbFull);
        bundle.putString("videoUrl", item.videoUrl);
        bundle.putString("x_stream_data", item.streamData);
        bundle.putString("b_url", item.bUrl);
        bundle.putString("b_categories", item.categories);
        bundle.putString("b_tags", item.tags);
        bundle.putBoolean("is_web", item.web == 1);
        bundle.putBoolean("is_iframe", item.iframe == 1);
        return bundle;
    }

    /**
     * Gives null rather than an exception when the item at position cannot be read, and the stack
     * trace is printed.
     */
    public final SortByRating getPost(int position) {
        SortByRating post = null;
        try {
            post = adapter.getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return post;
    }

    @Override
    public void onItemClick(int position) {
        SortByRating post = getPost(position);
        if (post == null) return;
        Bundle bundle = toBundle(post);

        Intent intent = new Intent();
        intent.putExtra("i_bundle", bundle);
        // goHome comes from GatedFragment and is forwarded as is.
        intent.putExtra("is_go_home", goHome);

        // Example: format "VIDEO" with iframe 1 and a URL accepted by isYoutubeUrl opens the
        // YouTube screen, while a URL it rejects opens the web screen. Video with web and iframe
        // both 0 opens the Exo screen, and any other format opens PostDetailActivity.
        if (post.format.equalsIgnoreCase("video")) {
            if (post.web == 1 || post.iframe == 1) {
                if (AppUtils.isYoutubeUrl(post.videoUrl)) {
                    launchClassWithGate(intent, MubPostDetailYoutubeActivity.class, bundle);
                } else {
                    launchClassWithGate(intent, MubPostDetailWebActivity.class, bundle);
                }
            } else {
                launchClassWithGate(intent, MubPostDetailExoActivity.class, bundle);
            }
        } else {
            launchClassWithGate(intent, PostDetailActivity.class, bundle);
        }
    }

    @Override
    public void onItemContextMenu(int position) {
        SortByRating post = getPost(position);

        if (post == null) return;
        Bundle b = toBundle(post);

        // Uses the same bundle as a tap, shown through the child fragment manager.
        PostDetailFragment fragment = PostDetailFragment.newInstance(b);
        fragment.show(getChildFragmentManager(), fragment.getTag());
    }

    /**
     * Null-safe, since progressBar is found in onCreateView and may be absent from the layout.
     */
    public final void showProgress() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }
}
