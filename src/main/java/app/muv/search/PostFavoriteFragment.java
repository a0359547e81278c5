/*
 * A bottom sheet for one post that shows whether the post is stored as a favorite and toggles that
 * state when the favorite button is tapped. When the view is created, FavoriteStateLoader looks up
 * the post by "post_id" on the disk executor, then switches to the UI thread to show a filled or
 * outline heart. A tap runs FavoriteSaver, which on the disk executor deletes the stored row if
 * one exists or inserts one built from the argument bundle. It then starts a fresh
 * FavoriteStateLoader on the UI thread so the icon shows the new state. Both helpers hold the
 * fragment through a WeakReference, check before each step that it is still added and not being
 * removed, and swallow any exception.
 */
package app.muv.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.caldatec.app.MyApplication;
import com.caldatec.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.cache.CacheRepository;
import app.cache.feed.filter.FilterByDate;
import app.ui.entry.detail2.VideoContextBottomSheet;
import app.util.TaskExecutors;

import java.lang.ref.WeakReference;

public class PostFavoriteFragment extends VideoContextBottomSheet {

    /**
     * The arguments attached here are the bundle whose keys the loader and saver read back, such
     * as "post_id", "title" and "is_web".
     */
    public static PostFavoriteFragment newInstance(Bundle arguments) {
        PostFavoriteFragment contextBottomSheet = new PostFavoriteFragment();
        contextBottomSheet.setArguments(arguments);
        return contextBottomSheet;
    }

    @Override
    public void onViewCreated(@NonNull View itemView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);

        // The click listener is wired before the loader starts, so a tap can toggle the stored
        // state while the first icon lookup is still running.
        favoriteFab.setOnClickListener(this::onTitleClick);
        new FavoriteStateLoader(this, argsBundle).start();
    }

    private void onTitleClick(View itemView) {
        new FavoriteSaver(this, argsBundle).start();
    }

    /**
     * Reads the stored favorite state for the post in arguments and paints the button to match.
     * start, findPost and updateFavoriteIcon each fetch the fragment from postRef again and do
     * nothing once it is gone or detached.
     */
    public static class FavoriteStateLoader {
        public final WeakReference<PostFavoriteFragment> postRef;
        public final Bundle arguments;

        public FavoriteStateLoader(PostFavoriteFragment fragment, Bundle arguments) {
            this.postRef = new WeakReference<>(fragment);
            this.arguments = arguments;
        }

        /**
         * Each call builds a new TaskExecutors and queues one lookup on its disk executor, but
         * only while the fragment is attached and not being removed.
         */
        public void start() {
            try {
                PostFavoriteFragment fragment = postRef.get();

                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                    TaskExecutors executors = new TaskExecutors();
                    executors.getDiskExecutor().execute(() -> loadPostThenUpdate(fragment));
                }
            } catch (Exception ignored) {
            }

        }

        /**
         * Runs on the disk executor. A null result is still posted to the UI thread, so a missing
         * post produces the outline icon rather than leaving the old one. requireActivity throws
         * once the fragment is detached, and that exception is swallowed here.
         */
        private void loadPostThenUpdate(PostFavoriteFragment fragment) {
            try {
                FilterByDate post = findPost();

                if (fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                    fragment.requireActivity().runOnUiThread(() -> onPostLoaded(post));
                }
            } catch (Exception ignored) {
            }
        }

        @WorkerThread
        public final FilterByDate findPost() {
            try {
                PostFavoriteFragment fragment = postRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                    Context context = fragment.requireContext().getApplicationContext();
                    String post_id = arguments.getString("post_id");

                    return ((MyApplication) context).getRepository().getTagRefItemByName(post_id);
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @UiThread
        private void onPostLoaded(FilterByDate post) {
            updateFavoriteIcon(post);
        }

        @UiThread
        public final void updateFavoriteIcon(FilterByDate post) {
            try {
                PostFavoriteFragment fragment = postRef.get();

                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                    Drawable drawable = null;

                    if (post != null) {
                        drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.ic_favorite_24dp);
                    } else {
                        drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.ic_favorite_outline_24dp);
                    }

                    if (drawable != null) {
                        int icon_bg_color = ContextCompat.getColor(fragment.requireContext(), android.R.color.white);

                        androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, icon_bg_color);
                        PostFavoriteFragment.getFavoriteButton(fragment).setImageDrawable(drawable);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Toggles the stored favorite for the post in arguments, then asks a new loader to repaint the
     * icon.
     */
    public static class FavoriteSaver {
        public final WeakReference<PostFavoriteFragment> fragmentRef;
        public final Bundle arguments;

        public FavoriteSaver(PostFavoriteFragment fragment, Bundle arguments) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.arguments = arguments;
        }

        /**
         * As in the loader, the save task is queued on the disk executor only while the fragment
         * is still attached.
         */
        public void start() {
            try {
                PostFavoriteFragment fragment = fragmentRef.get();

                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                    TaskExecutors executors = new TaskExecutors();
                    executors.getDiskExecutor().execute(() -> saveThenRefresh(fragment));
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * The save finishes on the worker thread before the refresh is posted, so the loader that
         * refreshRelated starts sees the row just inserted or deleted.
         */
        private void saveThenRefresh(PostFavoriteFragment fragment) {
            try {
                saveOrUpdatePost();

                if (fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                    fragment.requireActivity().runOnUiThread(this::refreshRelated);
                }
            } catch (Exception ignored) {
            }
        }

        // Removes the post from favorites if stored, otherwise stores it.
        @WorkerThread
        public final void saveOrUpdatePost() {
            try {
                PostFavoriteFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                    Context context = fragment.requireContext().getApplicationContext();
                    CacheRepository repository = ((MyApplication) context).getRepository();
                    String post_id = arguments.getString("post_id");

                    // Toggle rule: if a row with this post_id exists it is deleted, otherwise a
                    // new row is inserted. Tapping twice therefore returns to the original state.
                    if (repository.getTagRefItemByName(post_id) != null) {
                        repository.deleteTagRefItemByName(post_id);
                    } else {
                        // Fields come from the keys written by RelatedPostsFragment.toBundle.
                        // Missing strings become "" except "format", which has no default. A
                        // missing date_millis becomes 0.
                        FilterByDate filterByTag = new FilterByDate();
                        filterByTag.tagIds = post_id;
                        filterByTag.title = arguments.getString("title", "");
                        filterByTag.date = arguments.getString("date", "");
                        filterByTag.date_millis = arguments.getLong("date_millis");
                        filterByTag.content = arguments.getString("content", "");
                        filterByTag.format = arguments.getString("format");
                        filterByTag.posta = arguments.getString("posta", "");
                        filterByTag.thumb = arguments.getString("thumb", "");
                        filterByTag.thumbFull = arguments.getString("thumbFull", "");
                        filterByTag.videoUrl = arguments.getString("videoUrl", "");
                        filterByTag.x_stream_data = arguments.getString("x_stream_data", "");
                        filterByTag.outUrl = arguments.getString("b_url", "");
                        filterByTag.catIds = arguments.getString("b_categories", "");
                        filterByTag.tags = arguments.getString("b_tags", "");
                        // Bundle booleans are stored as 1 or 0. For example, is_iframe true
                        // becomes 1, which is the value RelatedPostsFragment.onItemClick compares
                        // against.
                        filterByTag.is_iframe = arguments.getBoolean("is_iframe") ? 1 : 0;
                        // The saved list picks the detail screen by is_web as well.
                        filterByTag.is_web = arguments.getBoolean("is_web") ? 1 : 0;
                        // responseTime holds the moment of saving in epoch milliseconds.
                        filterByTag.responseTime = System.currentTimeMillis();

                        // Save to database
                        repository.insertTagRefExt(filterByTag);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        @UiThread
        public final void refreshRelated() {
            try {
                PostFavoriteFragment fragment = fragmentRef.get();

                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                    new FavoriteStateLoader(fragment, PostFavoriteFragment.getPostBundle(fragment)).start();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the fragment's argsBundle; refreshRelated uses it to build the follow-up loader.
     */
    public static Bundle getPostBundle(PostFavoriteFragment fragment) {
        return fragment.argsBundle;
    }

    /**
     * Returns the fragment's favoriteFab; updateFavoriteIcon sets the tinted drawable on it.
     */
    public static FloatingActionButton getFavoriteButton(PostFavoriteFragment fragment) {
        return fragment.favoriteFab;
    }
}
