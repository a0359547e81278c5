/*
 * Hosts the YouTube search screen: a toolbar with an Up button and no title, and a search fragment
 * placed in the content frame. The options menu connects the search view and shows a YouTube terms
 * item that opens a legal-documents dialog.
 */
package com.caldatec.app.ui.activities.youtube;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.BaseActivity;
import app.ui.fragments.LegalDocsDialogFragment;
import com.caldatec.app.ui.fragments.videolist.YoutubeSearchFragment;
import app.util.AppUtils;

import org.jetbrains.annotations.NotNull;

public class YoutubeSearchActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window setup runs before super.onCreate so that it takes effect before the activity's
        // views are created.
        AppUtils.configureWindow(this, false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one, so no second copy is stacked.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            YoutubeSearchFragment playlistFragment = new YoutubeSearchFragment();

            transaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            transaction.replace(R.id.content_frame, playlistFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // The terms item opens the dialog under a fixed tag, and any other item, including Up,
        // goes to the base class.
        if (item.getItemId() == R.id.menu_youtube_terms) {
            LegalDocsDialogFragment details = LegalDocsDialogFragment.newInstance(false);
            details.show(getSupportFragmentManager(), "legalDocsFragment");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the search view is set up again whenever the
        // menu is rebuilt; items missing from the layout are skipped.
        MenuItem searchItem = menu.findItem(R.id.action_search_view);
        if (searchItem != null) {
            AppUtils.setupSearchView(this, searchItem);
        }

        MenuItem termsItem = menu.findItem(R.id.menu_youtube_terms);
        if (termsItem != null) {
            termsItem.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
