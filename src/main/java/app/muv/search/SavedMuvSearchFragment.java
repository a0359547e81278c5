/*
 * Lists saved posts from MuvPostSavedViewModel in a grid backed by VideoThumbAdapter, and opens a
 * detail screen or a favorite dialog for the chosen item. onCreateView binds the views and builds
 * the adapter. onViewCreated attaches the adapter, either loads posts or starts a refresh
 * depending on a stored preference, and observes the paged posts along with the WorkManager status
 * of "saved_muv_post_refresh_work". A progress bar tracks that work, and the posts are reloaded
 * when it ends. The layout manager's state is kept across recreation under
 * "parcelable.recycler.layout".
 */
package app.muv.search;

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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.work.WorkInfo;
import androidx.paging.PagedList;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailExoActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailWebActivity;
import com.caldatec.app.ui.activities.modules.muv.MuvPostDetailYoutubeActivity;
import com.caldatec.app.ui.view.AutoFitGridRecyclerView;

import app.cache.feed.filter.FilterByDate;
import app.muv.grid.VideoThumbAdapter;
import app.ui.fragments.GatedFragment;
import app.ui.muv.post.MuvPostSavedViewModel;
import app.util.AppPreferences;
import app.util.AppUtils;

import java.util.List;

/**
 * Acts as the adapter's VideoThumbClickListener for taps and context-menu requests; screens are
 * opened through launchClassWithGate from GatedFragment.
 */
public class SavedMuvSearchFragment extends GatedFragment
        implements VideoThumbAdapter.VideoThumbClickListener {

    // Views
    public AutoFitGridRecyclerView recyclerView;
    public ProgressBar progressBar;
    public View emptyView;

    // Adapter
    public VideoThumbAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment as a contributor of options-menu entries for its host activity.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_muv_post_search,
                container, false);

        recyclerView = rootView.findViewById(R.id.rvMuvList);
        progressBar = rootView.findViewById(R.id.progress_bar);
        emptyView = rootView.findViewById(R.id.empty_view);
        ImageView emptyIcon = rootView.findViewById(R.id.empty_icon);
        // findViewById returns null when the layout lacks this id, in which case the icon drawable
        // is skipped.
        if (emptyIcon != null) {
            emptyIcon.setImageDrawable(AppCompatResources.getDrawable(requireActivity(),
                    R.drawable.ic_muv_outline_96dp));
        }
        // The adapter must exist before onViewCreated hands it to setupRecyclerView; this fragment
        // receives its click callbacks.
        adapter = new VideoThumbAdapter(requireContext(), this);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (recyclerView != null) {
            // State is only saved when a layout manager is attached, and onViewStateRestored reads
            // it back under the same key.
            if (recyclerView.getLayoutManager() != null) {
                Parcelable parcelableLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
                outState.putParcelable("parcelable.recycler.layout", parcelableLayoutState);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Depends on onCreateView having assigned recyclerView, emptyView and adapter.
        setupRecyclerView(adapter);
        // Tied to this fragment, so a configuration change returns the existing view model with
        // its data.
        MuvPostSavedViewModel viewModel = new ViewModelProvider(this).get(MuvPostSavedViewModel.class);
        // When the preference is true the posts are only loaded; otherwise refreshPosts starts,
        // and the observers attached below follow its work.
        if (AppPreferences.isSavedMuvRefreshed(requireContext())) {
            viewModel.loadPosts();
        } else {
            viewModel.refreshPosts();
        }

        observeViewModel(viewModel);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Nothing is restored on a first creation, where the bundle is null; on recreation the
        // saved Parcelable returns the grid to its earlier scroll position.
        if (savedInstanceState != null) {
            if (recyclerView != null) {
                if (recyclerView.getLayoutManager() != null) {
                    Parcelable parcelableLayoutState = savedInstanceState
                            .getParcelable("parcelable.recycler.layout");
                    recyclerView.getLayoutManager().onRestoreInstanceState(parcelableLayoutState);
                }
            }
        }

    }

    /**
     * A null emission leaves the adapter's current list in place.
     */
    private void submitPagingData(PagedList entries) {
        if (entries == null) return;
        if (adapter != null) {
            adapter.submitList(entries);
        }

    }


    public final void setupRecyclerView(RecyclerView.Adapter adapter) {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
    }





    /**
     * Packs the post into a Bundle under fixed string keys, storing filterValue as "post_id";
     * isWeb and isIframe turn into booleans that are true only for 1, so isIframe 0 or 2 both give
     * false.
     */
    public final Bundle toBundle(FilterByDate cachePost) {
        Bundle output = new Bundle();
        output.putString("post_id", cachePost.filterValue);
        output.putString("title", cachePost.title);
        output.putString("date", cachePost.date);
        output.putLong("date_millis", cachePost.dateMillis);
        output.putString("content", cachePost.content);
        output.putString("format", cachePost.format);
        output.putString("posta", cachePost.posta);
        output.putString("thumb", cachePost.thumb);
        output.putString("thumbFull", cachePost.thumbFull);
        output.putString("videoUrl", cachePost.videoUrl);
        output.putString("x_stream_data", cachePost.streamData);
        output.putString("b_url", cachePost.bUrl);
        output.putString("b_categories", cachePost.bCategories);
        output.putString("b_tags", cachePost.bTags);
        output.putBoolean("is_web", cachePost.isWeb == 1);
        output.putBoolean("is_iframe", cachePost.isIframe == 1);
        return output;
    }

    public final void observeViewModel(MuvPostSavedViewModel viewModel) {

        // Update the list when the data changes
        viewModel.getPosts().observe(getViewLifecycleOwner(), entries -> {
            submitPagingData(entries);
        });
        // Observing with the view lifecycle owner drops these observers when the view is
        // destroyed, so each onViewCreated adds exactly one pair.
        viewModel.getWorkInfos("saved_muv_post_refresh_work")
                .observe(getViewLifecycleOwner(), workInfos -> {
                    handleRefreshWork(viewModel, workInfos);
                });
    }


    /**
     * A null or empty status list leaves the UI as is. Only the first WorkInfo counts: an
     * unfinished state such as RUNNING shows the bar, while SUCCEEDED, FAILED or CANCELLED hide it
     * and call loadPosts, so posts reload even if the refresh failed. A new observer receives the
     * latest finished status again, which also triggers loadPosts after view recreation.
     */
    private void handleRefreshWork(MuvPostSavedViewModel viewModel, List<WorkInfo> workInfos) {

        // If there are no matching work info, do nothing
        if (workInfos == null || workInfos.isEmpty()) {
            return;
        }
        // We only care about the first status.
        WorkInfo workInfo = workInfos.get(0);

        if (!workInfo.getState().isFinished()) {
            showProgress();
        } else {

            hideProgress();

            // Refresh the data
            viewModel.loadPosts();

        }
    }

    /**
     * Guarded because the layout may have no progress_bar, leaving the field null.
     */
    public final void showProgress() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(int adapterPosition) {

        // If no post is found at the position, the tap is ignored.
        FilterByDate cachePost = getPost(adapterPosition);
        if (cachePost == null) return;

        Bundle bundle = toBundle(cachePost);
        Intent intent = new Intent();
        intent.putExtra("i_bundle", bundle);
        // The bundle is sent both inside the intent and as the separate argument to
        // launchClassWithGate.
        intent.putExtra("is_go_home", goHome);


        // Case-insensitive format check. A "VIDEO" post with isWeb 1 and a YouTube URL goes to
        // MuvPostDetailYoutubeActivity, and with another URL to MuvPostDetailWebActivity. A video
        // with both flags 0 goes to MuvPostDetailExoActivity, and any non-video format goes to
        // PostDetailActivity.
        if (cachePost.format.equalsIgnoreCase("video")) { // VIDEO post

            if (cachePost.isWeb == 1 || cachePost.isIframe == 1) { // VIDEO web

                if (AppUtils.isYoutubeUrl(cachePost.videoUrl)) {
                    // video is from youtube
                    launchClassWithGate(intent,
                            MuvPostDetailYoutubeActivity.class,
                            bundle);

                } else {

                    // video within a web embed
                    launchClassWithGate(intent,
                            MuvPostDetailWebActivity.class,
                            bundle);
                }

            } else { // VIDEO within player

                // video within exo player
                launchClassWithGate(intent,
                        MuvPostDetailExoActivity.class,
                        bundle);
            }


        } else { // request for details of the post

            launchClassWithGate(intent,
                    PostDetailActivity.class,
                    bundle);

        }

    }

    @Override
    public void onItemContextMenu(int adapterPosition) {
        // Shows PostFavoriteFragment through the child fragment manager, using the same bundle a
        // tap would build.
        FilterByDate cachePost = getPost(adapterPosition);
        if (cachePost == null) return;

        PostFavoriteFragment postFavoriteFragment =
                PostFavoriteFragment.newInstance(toBundle(cachePost));
        postFavoriteFragment.show(getChildFragmentManager(),
                postFavoriteFragment.getTag());
    }

    /**
     * An exception from adapter.getItem, such as for a position past the end of the list, is
     * printed and gives null. A not-yet-loaded paged slot can also be null. Both cases make the
     * callers return without acting.
     */
    public final FilterByDate getPost(int adapterPosition) {
        FilterByDate cachePost = null;
        try {
            cachePost = adapter.getItem(adapterPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachePost;
    }

}
