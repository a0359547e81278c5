/*
 * Registers four packages, each with an activity that accepts text/plain ACTION_SEND, in
 * Robolectric's package manager, then opens PostDetailActivity for one post and drives the share
 * sheet from the post's more button once per target. Each app target must start an ACTION_SEND
 * aimed at its package with the expected text. The more target must start a chooser with no
 * package on the inner intent. Copy link must start nothing and put the link on the clipboard.
 * tearDown closes and clears the database and repository singletons so later tests build them
 * again.
 */
package app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.caldatec.app.R;
import com.caldatec.app.db.AppDatabase;
import com.caldatec.app.ui.activities.modules.PostDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.cache.CacheRepository;

/**
 * Each target of the share sheet, opened from a post's screen, builds its intent for the
 * post's link (the app's scheme before it, which the deep link strips again). The stand-in link
 * shortener gives no short link, so the long one is shared.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    private static final String LINK = "caldatec://http://127.0.0.1:8089/wp/video/late-orchard-113/";

    private PostDetailActivity activity;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Each package gets an activity named package + ".Share" with a matching filter, so the
        // sheet can find an app for every target.
        for (String app : new String[]{"com.whatsapp", "com.facebook.katana", "com.twitter.android", "com.facebook.orca"}) {
            ComponentName share = new ComponentName(app, app + ".Share");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // addDataType throws only for a malformed MIME type, and text/plain is well
                // formed.
                throw new AssertionError(e);
            }
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(share);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(share, filter);
        }
        Bundle post = new Bundle();
        post.putString("post_id", "113");
        post.putString("title", "Late Orchard");
        post.putString("b_url", "http://127.0.0.1:8089/wp/video/late-orchard-113/");
        Intent intent = new Intent(context, PostDetailActivity.class).putExtra("i_bundle", post);
        activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
        CacheRepository.INSTANCE = null;
    }

    @Test
    public void eachTargetSharesThePostsLink() {
        // The com.facebook.katana target gets the link alone; the other three get the title, a
        // newline and the link.
        assertShared(R.id.share_whatsapp, "com.whatsapp", "Late Orchard\n" + LINK);
        assertShared(R.id.share_facebook, "com.facebook.katana", LINK);
        assertShared(R.id.share_twitter, "com.twitter.android", "Late Orchard\n" + LINK);
        assertShared(R.id.share_message, "com.facebook.orca", "Late Orchard\n" + LINK);

        Intent chooser = share(R.id.social_more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; with no package set on it, the
        // user picks the app.
        Intent any = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(any.getPackage());
        assertEquals("Late Orchard\n" + LINK, any.getStringExtra(Intent.EXTRA_TEXT));

        // Copying only fills the clipboard and starts no activity, so share returns null.
        assertNull(share(R.id.copy_link));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private void assertShared(int target, String app, String text) {
        Intent sent = share(target);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(app, sent.getPackage());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens the sheet from the post's "more" button and taps the target; returns what started. */
    private Intent share(int target) {
        // Each call opens a new sheet. The loop below keeps the last added sheet that is not being
        // removed, passing over sheets left from earlier taps.
        activity.onClickButton(activity.findViewById(R.id.social_more));
        // Idling the main looper lets the sheet's fragment transaction, and after the click the
        // click's effects, run before they are inspected.
        ShadowLooper.idleMainLooper();
        ShareBottomSheet sheet = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareBottomSheet && f.isAdded() && !f.isRemoving()) sheet = (ShareBottomSheet) f;
        }
        sheet.requireView().findViewById(target).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity returns the next started intent not yet read, or null when
        // nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
