/*
 * Abstract base for test content providers that serve media-store rows. Creation succeeds, getType
 * returns null, and insert, update and delete change nothing, returning null or 0. Subclasses
 * supply query, which ContentProvider leaves abstract.
 */
package kr.fentevex.korusmessenger;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** What the phone's media store answers besides its rows, for the tests' media stores: nothing is written there. */
public abstract class MediaStoreStandIn extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
