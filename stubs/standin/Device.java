/*
 * STAND-IN for the device around the app under Robolectric, for the tests and the README's start:
 * the contacts and media providers registered for their authorities, the phone's device id, and
 * the wait for work that the app's threads post back to the main thread.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Device {
	public static final String DEVICE_ID = "356938035643809";

	public static void setUp() {
		Robolectric.setupContentProvider(ContactsProviderStub.class, "contacts");
		Robolectric.setupContentProvider(MediaScannerStub.class, "media");
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(DEVICE_ID);
	}

	/** Runs the main thread's posted work until done, for at most 20 seconds */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
