/*
 * A bottom sheet built from a post's argument bundle that lets the user toggle the post as a
 * favourite in the local cache repository. When the view is created, a FavoriteIconLoader looks
 * the post up by "post_id" on the disk executor and shows a filled or outline icon on the UI
 * thread. Tapping the button runs a FavoriteToggler. On the disk executor, it deletes the stored
 * entry if one exists, or otherwise inserts a SortByRating built from the bundle, and then starts
 * a fresh icon load. Both helpers hold the fragment weakly, swallow exceptions, and do nothing
 * once the fragment is gone, detached or being removed.
 */
package app.ui.modules.mub.related;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;

import app.cache.CacheRepository;
import app.cache.feed.sort.SortByRating;
import app.ui.entry.detail2.VideoContextBottomSheet;
import app.util.TaskExecutors;

import java.lang.ref.WeakReference;

/**
 * The helpers read "post_id" and the other keys from argsBundle, the same keys that
 * MubPostSearchFragment.buildPostArgs writes.
 */
public class PostDetailFragment extends VideoContextBottomSheet {

    /**
     * Each tap starts a new FavoriteToggler. The direction of the toggle depends on what the
     * repository holds at that moment, not on the icon shown.
     */
    private void onTitleClick(View v) {
        final FavoriteToggler loader = new FavoriteToggler(
                PostDetailFragment.this, argsBundle
        );

        loader.start();
    }

    /**
     * The bundle becomes the fragment arguments, so it is kept when the sheet is recreated.
     */
    public static PostDetailFragment newInstance(Bundle bundle) {
        final PostDetailFragment fragment = new PostDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the sheet; the name the search screen calls.
     */
    public void showSheet(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        favoriteFab.setOnClickListener(this::onTitleClick);

        FavoriteIconLoader loader = new FavoriteIconLoader(
                PostDetailFragment.this, argsBundle
        );

        loader.start();
    }

    /**
     * The weak reference lets the disk task run without keeping a dismissed sheet alive. Each step
     * re-reads it and checks isAdded and isRemoving.
     */
    public static class FavoriteToggler {

        public final WeakReference<PostDetailFragment> fragmentRef;
        public final Bundle args;

        public FavoriteToggler(
                PostDetailFragment fragment, Bundle args) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.args = args;
        }

        /**
         * Runs on the disk thread. After saving, it posts the icon refresh to the UI thread, but
         * only while the fragment is added and its activity is not finishing.
         */
        private void saveInBackground(PostDetailFragment fragment) {
            try {
                savePost();

                if (fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                    fragment.requireActivity().runOnUiThread(this::refreshFavoriteIcon);
                }
            } catch (Exception e) {
                // ignored
            }
        }

        /**
         * Toggles the post. If a row exists for the id, it is deleted; otherwise one is inserted
         * from the bundle. For example, a first tap inserts the post, with missing strings stored
         * as empty and the boolean flags stored as 1 or 0. A second tap finds the same id and
         * deletes the row.
         */
        public final void savePost() {
            try {
                final PostDetailFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {

                    CacheRepository repository = ((MyApplication) fragment.requireContext()
                            .getApplicationContext()).getRepository();


                    String postId = args.getString("post_id");

                    SortByRating item = repository.getMediaByName(postId);

                    if (item != null) {
                        repository.deleteMediaByName(postId);
                    } else {

                        item = new SortByRating();
                        item.postId = postId;
                        item.title = args.getString("title", "");
                        item.date = args.getString("date", "");
                        // getLong gives 0 when the key is absent, and format has no default, so it
                        // can be null.
                        item.dateMillis = args.getLong("date_millis");
                        item.content = args.getString("content", "");
                        item.format = args.getString("format");
                        item.postA = args.getString("posta", "");
                        item.thumb = args.getString("thumb", "");
                        item.thumbFull = args.getString("thumbFull", "");
                        item.videoUrl = args.getString("videoUrl", "");
                        item.streamData = args.getString("x_stream_data", "");
                        item.bUrl = args.getString("b_url", "");
                        item.bCategories  = args.getString("b_categories", "");
                        item.bTags = args.getString("b_tags", "");
                        item.isIframe  = args.getBoolean("is_iframe") ? 1 : 0;
                        // The saved list opens a web video by this flag, as the other lists do.
                        item.isWeb = args.getBoolean("is_web") ? 1 : 0;
                        // The row is stamped with the time of insertion.
                        item.lastUpdated = System.currentTimeMillis();

                        repository.insertMedia(item);
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }

        /**
         * Only schedules the work. The fragment check is repeated inside savePost, because the
         * fragment may be removed before the executor runs the task.
         */
        public void start() {
            try {
                final PostDetailFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                    final TaskExecutors taskExecutors = new TaskExecutors();
                    taskExecutors
                            .getDiskExecutor()
                            .execute(() -> saveInBackground(fragment));
                }
            } catch (Exception e) {
                // ignored
            }
        }

        /**
         * Runs on the UI thread after a toggle. A new loader re-reads the repository, so the icon
         * reflects the stored state rather than guessing from the tap.
         */
        public final void refreshFavoriteIcon() {
            try {
                final PostDetailFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {

                    // refresh
                    FavoriteIconLoader loader = new FavoriteIconLoader(
                            fragment, fragment.argsBundle
                    );
                    loader.start();
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }


    public static class FavoriteIconLoader {
        public final WeakReference<PostDetailFragment> fragmentRef;
        public final Bundle args;


        public FavoriteIconLoader(
                PostDetailFragment fragment, Bundle args) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.args = args;
        }

        private void onPostLoaded(SortByRating post) {
            setFavoriteIcon(post);
        }
    

        /**
         * Fetches on the disk thread and delivers the result on the UI thread. A null result,
         * meaning not stored or a failed lookup, shows the outline icon.
         */
        private void loadInBackground(PostDetailFragment fragment) {

            try {
                SortByRating post = fetchPost();
                if (fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                    fragment.requireActivity().runOnUiThread(() -> onPostLoaded(post));
                }
            } catch (Exception e) {
                // ignored
            }
        }

        public void start() {
            try {
                final PostDetailFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                    final TaskExecutors taskExecutors = new TaskExecutors();
                    taskExecutors
                            .getDiskExecutor()
                            .execute(() -> loadInBackground(fragment));
                }
            } catch (Exception e) {
                // ignored
            }
        }

        /**
         * Returns null when the fragment is gone, detached or being removed, or when the lookup
         * throws.
         */
        @Nullable
        public final SortByRating fetchPost() {
            try {
                final PostDetailFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {

                    return ((MyApplication) fragment.requireContext().getApplicationContext())
                            .getRepository().getMediaByName(args.getString("post_id"));

                }
            } catch (Exception e) {
                // ignored
            }
            return null;
        }


        /**
         * A stored post gets the filled heart and anything else gets the outline heart. The icon
         * is tinted white before it is placed on the button.
         */
        public final void setFavoriteIcon(SortByRating item) {
            try {
                final PostDetailFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                    final  Drawable favoriteIcon;

                    if (item != null) {
                        favoriteIcon = AppCompatResources.getDrawable(
                                fragment.requireContext(), R.drawable.ic_favorite_24dp);
                    } else {
                        favoriteIcon = AppCompatResources.getDrawable(
                                fragment.requireContext(), R.drawable.ic_favorite_outline_24dp);
                    }

                    if (favoriteIcon != null) {
                        DrawableCompat.setTint(
                                favoriteIcon,
                                ContextCompat.getColor(fragment.requireContext(), android.R.color.white));
                        fragment.favoriteFab.setImageDrawable(favoriteIcon);
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

}
