/*
 * Robolectric tests that run each settings screen through its start-up lifecycle and look for a
 * view from its layout, and that check the share screen starts another activity and then finishes.
 */
package com.lansano.wi.t9.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Each settings screen starts and shows its views. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensStartTest {

	private static View shown(Class<? extends Activity> screen) {
		// setup() runs create, start, postCreate, resume and visible, so the layout is inflated
		// and attached before the lookup.
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		return activity.getWindow().getDecorView();
	}

	@Test
	public void screensShowTheirViews() {
		// A null from findViewById means that screen's layout lacks the id; the help and
		// update-log screens share the webview id.
		assertNotNull(shown(WIT9Activity.class).findViewById(android.R.id.list));
		assertNotNull(shown(SkinPickerActivity.class).findViewById(com.lansano.wi.t9.R.id.gv_image));
		assertNotNull(shown(QuickSymbolAddActivity.class).findViewById(com.lansano.wi.t9.R.id.quicksymbol_dim_content));
		assertNotNull(shown(UnshownHelpActivity.class).findViewById(com.lansano.wi.t9.R.id.webview));
		assertNotNull(shown(UpdateLogActivity.class).findViewById(com.lansano.wi.t9.R.id.webview));
	}

	@Test
	public void shareOpensAChooserAndFinishes() {
		Activity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// getNextStartedActivity returns the intent this activity started, or null when it started
		// none.
		assertNotNull(Shadows.shadowOf(share).getNextStartedActivity());
		assertTrue(share.isFinishing());
	}
}
