/*
 * Drives the contact icon flow from Main's dialog into ContactList. Contacts of types 1 and 2 are
 * listed by name while a type 3 one is left out. The positive button sets the served avatar as the
 * chosen contact's photo, the neutral one changes nothing, and the negative one removes the photo.
 * The row icons follow each of these changes.
 */
package com.weldefen.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Contacts.People;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Device;

public class ContactListTest extends AppTest {

	/**
	 * Inserts through the People provider and returns the new row id, which the assertions compare
	 * with the list's item ids.
	 */
	private long addContact(String name, int type) {
		ContentValues values = new ContentValues();
		values.put(People.DISPLAY_NAME, name);
		values.put("type", type);
		return ContentUris.parseId(context.getContentResolver().insert(People.CONTENT_URI, values));
	}

	/**
	 * Null means the contact has no stored photo.
	 */
	private byte[] photo(long contactId) throws Exception {
		InputStream in = People.openContactPhotoInputStream(context.getContentResolver(), ContentUris.withAppendedId(People.CONTENT_URI, contactId));
		return in == null ? null : in.readAllBytes();
	}

	/**
	 * Gives the drawable resource that the row icon's bitmap was decoded from, so the empty
	 * placeholder can be told apart from a real photo.
	 */
	private int rowIcon(ContactList list, int position) {
		ImageView icon = list.getListAdapter().getView(position, null, list.getListView()).findViewById(R.id.contact_icon);
		return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	/**
	 * Clicks the row with its real item id, then presses one of the buttons in the dialog that the
	 * click opens.
	 */
	private void clickContact(ContactList list, int position, int button) {
		list.getListView().performItemClick(null, position, list.getListAdapter().getItemId(position));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	@Test
	public void avatarFromMainBecomesTheContactsPhotoAndIsRemoved() throws Exception {
		long zoe = addContact("Zoe", 2);
		long adam = addContact("Adam", 1);
		addContact("Fax line", 3);
		// Category 0, then row 1 of its graphics, which the service serves as graphic 102.
		launcher.choose(launcher.launchMain(), 0);
		rowAction(1, Main.ACTION_CONTACT_ICON);
		Intent started = shadowOf(launcher.main.get()).getNextStartedActivity();
		assertEquals("102", started.getStringExtra("graphicId"));
		ContactList list = Robolectric.buildActivity(ContactList.class, started).setup().get();

		ListAdapter rows = list.getListAdapter();
		assertEquals(2, rows.getCount());
		assertArrayEquals(new long[] { adam, zoe }, new long[] { rows.getItemId(0), rows.getItemId(1) });
		assertEquals(Map.of(String.valueOf(adam), "Adam", String.valueOf(zoe), "Zoe"), new ContactListHelper(list).getContactsHash());
		assertEquals(R.drawable.empty_64_64, rowIcon(list, 1));

		// The photo is written in the background; the done toast marks the end, and the photo must
		// equal the avatar bytes for 102 while Adam stays without one.
		clickContact(list, 1, AlertDialog.BUTTON_POSITIVE);
		Device.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(context.getString(R.string.done), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new URL(HttpClient.BASE_URL + "/avatar/102").openStream().readAllBytes(), photo(zoe));
		assertNotEquals(R.drawable.empty_64_64, rowIcon(list, 1));
		assertNull(photo(adam));

		// No toast and no change are expected here, so the test can only sleep briefly before
		// checking.
		clickContact(list, 1, AlertDialog.BUTTON_NEUTRAL);
		Thread.sleep(200);
		assertEquals(1, ShadowToast.shownToastCount());
		assertArrayEquals(new URL(HttpClient.BASE_URL + "/avatar/102").openStream().readAllBytes(), photo(zoe));

		clickContact(list, 1, AlertDialog.BUTTON_NEGATIVE);
		Device.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertNull(photo(zoe));
		assertEquals(R.drawable.empty_64_64, rowIcon(list, 1));

		// A contact with no name maps to an empty string, not null, in the id to name map.
		long nameless = addContact(null, 1);
		assertEquals("", new ContactListHelper(list).getContactsHash().get(String.valueOf(nameless)));
	}
}
