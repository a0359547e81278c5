/*
 * Base for list screens: onCreate sets the layout from getLayoutResId, installs the layout's
 * toolbar as the action bar with up navigation and a shown title, and each time the options menu
 * is prepared a search view is wired into it.
 */
package com.caldatec.app.ui.activities.modules;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.caldatec.app.R;
import app.util.AppUtils;

/**
 * Base class for RSS module.
 */
public abstract class BaseRSSActivity extends BaseAllModulesActivity {

	public androidx.appcompat.app.ActionBar actionBar;

	@Override
	public void onBackPressed() {
		// The default back behavior runs first, then AppUtils.handleBackPress.
		super.onBackPressed();
		AppUtils.handleBackPress(this);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int contentViewId = getLayoutResId();
		if (contentViewId > 0) {
			setContentView(contentViewId);
			final Toolbar toolbar = findViewById(R.id.toolbar);
			if (toolbar != null) {
				setSupportActionBar(toolbar);
			}
			actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		final MenuItem searchMenuItem = menu.findItem(R.id.action_search_view);
		if (searchMenuItem != null) {
			AppUtils.setupSearchView(this, searchMenuItem);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Falls through to getListLayoutResId, which returns 0, so a subclass overriding neither
	 * method gets no content view and no toolbar setup in onCreate.
	 */
	public int getLayoutResId() {
		return getListLayoutResId();
	}

	/**
	 * The layout hook under the name the video module's list screens write it.
	 */
	public int getListLayoutResId() {
		return 0;
	}
}
