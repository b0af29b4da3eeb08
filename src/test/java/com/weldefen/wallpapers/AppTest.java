package com.weldefen.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Device;
import standin.Launcher;
import standin.WebServiceStub;

/** The device and web service stand-ins, and Main driven as its user drives it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Context context = RuntimeEnvironment.getApplication();
	protected WebServiceStub server;
	protected final Launcher launcher = new Launcher();

	@Before
	public void setUp() throws Exception {
		server = WebServiceStub.start();
		Device.setUp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Clicks Main's row at position and picks the action in its dialog */
	protected void rowAction(int position, int action) {
		launcher.main.get().getListView().performItemClick(null, position, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
	}
}
