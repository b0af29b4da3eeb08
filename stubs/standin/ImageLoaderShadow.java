/*
 * STAND-IN for the device's image loader: a Robolectric shadow of
 * MediaStore.Images.Media.getBitmap(ContentResolver, Uri) that decodes the image the URI names,
 * read through the ContentResolver, in place of Robolectric's own, which answers a blank 100x100
 * bitmap. Registered for the tests and the README's start in robolectric.properties (shadows=).
 */
package standin;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class ImageLoaderShadow {

	@Implementation
	protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
		try (InputStream input = cr.openInputStream(url)) {
			return BitmapFactory.decodeStream(input);
		}
	}
}
