/*
 * Shows the entry search screen by setting up an up-enabled toolbar with no title and placing an
 * EntrySearchFragment in the content frame. The search view is configured each time the options
 * menu is prepared.
 */
package com.caldatec.app.ui.activities.feed;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldatec.app.R;
import com.caldatec.app.ui.activities.BaseActivity;

import app.ui.entry.detail.EntrySearchFragment;
import app.util.AppUtils;

public class EntrySearchActivity extends BaseActivity
{
    ///////////////////////////////////////////////////////////////////////////
    //
    // Overrides
    //
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        AppUtils.logExit(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate, the same order EntryDetailsActivity uses.
        AppUtils.applyTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_search);
        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar only if the layout has one. Otherwise the support
        // action bar, if any, is configured as it is.
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
        }
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Added only on a fresh start, since on recreation the FragmentManager restores the
        // fragment itself.
        if (savedInstanceState == null)
        {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            EntrySearchFragment entrySearchFragment = new EntrySearchFragment();
            ft.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            ft.replace(R.id.content_frame, entrySearchFragment);
            ft.commit();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Runs on every menu preparation. If the menu lacks the search item, nothing is set up.
        MenuItem searchMenuItem = menu.findItem(R.id.action_search_view);
        if (searchMenuItem != null)
        {
            AppUtils.setupSearchView(this, searchMenuItem);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
