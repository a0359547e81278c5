/*
 * Shows a bottom sheet for one post and lets the user save or unsave it in the local cache through
 * a favorite button. When the view is created, the button's click handler is set and
 * FavoriteIconLoader starts: it looks up the bundle's "post_id" on the disk executor and then
 * draws a filled or outlined white icon on the UI thread. A click runs FavoriteToggler on the disk
 * executor. It deletes the cached entry if one exists, or else builds a ViewCompact from the
 * argument bundle and inserts it, then starts a new loader to redraw the icon. Both helpers reach
 * the fragment through a WeakReference, stop when it is gone, detached or being removed, and
 * swallow every exception.
 */
package app.ui.modules.video.search;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.cache.CacheRepository;
import app.cache.feed.view.ViewCompact;
import app.ui.entry.detail2.VideoContextBottomSheet;
import app.util.TaskExecutors;

import java.lang.ref.WeakReference;

public class FavoriteFragment extends VideoContextBottomSheet {
    /**
     * Runs on each tap of favoriteFab; the cache write and the icon refresh that follows both
     * happen off the UI thread.
     */
    private void onTitleClick(View v) {
        new FavoriteToggler(this, argsBundle).saveInBackground();
    }

    /**
     * Static accessors let the nested helper classes reach the inherited argsBundle and
     * favoriteFab through a fragment they only hold weakly.
     */
    public static Bundle getArgs(FavoriteFragment instance) {
        return instance.argsBundle;
    }

    public static FloatingActionButton getFavoriteButton(FavoriteFragment instance) {
        return instance.favoriteFab;
    }

    /**
     * Looks up whether the post is saved and draws the matching icon; start() is the entry point,
     * doing the lookup on the disk executor and the drawing on the UI thread.
     */
    public static class FavoriteIconLoader {
        /**
         * A weak reference, so a queued background task does not keep a closed sheet in memory.
         */
        public final WeakReference<FavoriteFragment> fragmentRef;
        public final Bundle arguments;

        public FavoriteIconLoader(FavoriteFragment fragment, Bundle arguments) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.arguments = arguments;
        }

        /**
         * Runs on the disk executor and returns the cached entry named by the bundle's "post_id".
         * It returns null when the fragment is gone, no entry exists or the lookup throws, and
         * updateIcon reads any null as "not saved".
         */
        public final ViewCompact findPost() {
            try {
                FavoriteFragment f = fragmentRef.get();
                if (f == null || !f.isAdded() || f.isRemoving()) {
                    return null;
                }
                // The repository is reached through the application object; if the cast or lookup
                // throws, the catch turns it into a null result.
                MyApplication app = (MyApplication) f.requireContext().getApplicationContext();
                CacheRepository repository = app.getRepository();
                String postId = arguments.getString("post_id");
                return repository.getLinkRefItemByName(postId);
            } catch (Exception ignored) {
            }
            return null;
        }

        /**
         * Touches the button, so it must run on the UI thread. A non-null post picks the filled
         * heart, and null picks the outline, e.g. just after an entry was deleted.
         */
        public final void updateIcon(ViewCompact post) {
            try {
                final Drawable drawable;
                final FavoriteFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
                    return;
                }
                if (post != null) {
                    drawable = AppCompatResources.getDrawable(
                            fragment.requireContext(),
                            R.drawable.ic_favorite_24dp
                    );
                } else {
                    drawable = AppCompatResources.getDrawable(
                            fragment.requireContext(),
                            R.drawable.ic_favorite_outline_24dp
                    );
                }
                // When getDrawable returns null, the button keeps whatever image it already had.
                if (drawable != null) {
                    DrawableCompat.setTint(
                            drawable,
                            ContextCompat.getColor(
                                    fragment.requireContext(),
                                    android.R.color.white
                            )
                    );
                    FavoriteFragment.getFavoriteButton(fragment).setImageDrawable(drawable);
                }
            } catch (Exception ignored) {
            }
        }

        private void updateIconOnUi(ViewCompact post) {
            updateIcon(post);
        }

        /**
         * Called on the disk executor. The lookup may outlast the sheet, so the fragment and
         * activity state are checked again before posting to the UI thread; a detached fragment
         * makes requireActivity throw into the catch.
         */
        private void loadAndUpdateIcon(FavoriteFragment fragment) {
            try {
                final ViewCompact post = findPost();
                if (fragment.isAdded() && !fragment.requireActivity().isFinishing()) {
                    fragment.requireActivity().runOnUiThread(() -> updateIconOnUi(post));
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Checks that the fragment is still attached before queuing work. The lambda then holds
         * the fragment strongly until the task ends.
         */
        public void start() {
            try {
                FavoriteFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
                    return;
                }
                new TaskExecutors().getDiskExecutor().execute(() -> loadAndUpdateIcon(fragment));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Flips the saved state of the post in the bundle, then redraws the icon; saveInBackground()
     * is the entry point.
     */
    public static class FavoriteToggler {
        public final WeakReference<FavoriteFragment> fragmentRef;
        public final Bundle arguments;

        public FavoriteToggler(FavoriteFragment fragment, Bundle arguments) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.arguments = arguments;
        }

        /**
         * Runs on the disk executor. If "post_id" is "abc" and the cache holds "abc", one call
         * deletes it; the next call finds nothing and inserts it again with a new addedAt.
         */
        public final void persistPost() {
            try {
                FavoriteFragment f = fragmentRef.get();
                if (f == null || !f.isAdded() || f.isRemoving()) {
                    return;
                }
                MyApplication app = (MyApplication) f.requireContext().getApplicationContext();
                CacheRepository repository = app.getRepository();
                Bundle args = arguments;
                String postId = args.getString("post_id");
                if (repository.getLinkRefItemByName(postId) != null) {
                    repository.deleteHistoryExtByName(postId);
                } else {
                    // The keys mirror RelatedPostsFragment.toBundle, so a field added there needs
                    // a matching read here. "format" has no default and is null when the key is
                    // absent.
                    ViewCompact item = new ViewCompact();
                    // The post id is stored in viewMode, the same field toBundle reads when it
                    // writes "post_id".
                    item.viewMode = postId;
                    item.title = args.getString("title", "");
                    item.date = args.getString("date", "");
                    // getLong yields 0 when "date_millis" is absent.
                    item.dateMillis = args.getLong("date_millis");
                    item.content = args.getString("content", "");
                    item.format = args.getString("format");
                    item.posta = args.getString("posta", "");
                    item.thumb = args.getString("thumb", "");
                    item.thumbFull = args.getString("thumbFull", "");
                    item.videoUrl = args.getString("videoUrl", "");
                    item.xStreamData = args.getString("x_stream_data", "");
                    item.url = args.getString("b_url", "");
                    item.categories = args.getString("b_categories", "");
                    item.tags = args.getString("b_tags", "");
                    // The bundle booleans become the 0/1 ints the cached item uses, the inverse of
                    // toBundle's "== 1" checks.
                    item.isIframe = args.getBoolean("is_iframe") ? 1 : 0;
                    // The saved list opens a web or YouTube post by this flag.
                    item.isWeb = args.getBoolean("is_web") ? 1 : 0;
                    // The save time is taken from the clock at insertion, not from the bundle.
                    item.addedAt = System.currentTimeMillis();
                    repository.insertLinkRefItem(item);
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Persists first and only then posts the refresh, so the loader it starts reads the state
         * just written.
         */
        private void saveThenRefresh(FavoriteFragment fragment) {
            try {
                persistPost();
                if (!fragment.isAdded() || fragment.requireActivity().isFinishing()) {
                    return;
                }
                // Posted to the UI thread only to reach refreshFavoriteIcon, which itself queues
                // another disk lookup.
                fragment.requireActivity().runOnUiThread(this::refreshFavoriteIcon);
            } catch (Exception ignored) {
            }
        }

        public void saveInBackground() {
            try {
                FavoriteFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
                    return;
                }
                new TaskExecutors().getDiskExecutor().execute(() -> saveThenRefresh(fragment));
            } catch (Exception ignored) {
            }
        }

        /**
         * Redraws from what the repository now holds, through a fresh loader with the same
         * arguments, rather than assuming the toggle succeeded.
         */
        public void refreshFavoriteIcon() {
            try {
                FavoriteFragment fragment = fragmentRef.get();
                if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
                    return;
                }
                new FavoriteIconLoader(fragment, FavoriteFragment.getArgs(fragment)).start();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        favoriteFab.setOnClickListener(this::onTitleClick);
        // Draws the initial icon state as soon as the view exists.
        new FavoriteIconLoader(this, argsBundle).start();
    }

    /**
     * The bundle becomes the fragment's arguments; RelatedPostsFragment builds it with toBundle.
     */
    public static FavoriteFragment newInstance(Bundle bundle) {
        FavoriteFragment instance = new FavoriteFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * VideoListFragment's name for show.
     */
    public void showDialog(FragmentManager manager, String tag) {
        // Delegates unchanged to show.
        show(manager, tag);
    }
}
