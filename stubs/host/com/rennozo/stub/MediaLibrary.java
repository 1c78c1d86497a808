/*
 * Stand-in for the phone's media library: the audio table of MediaStore, which a phone's system
 * MediaProvider serves under the authority "media" (content://media/external/audio/media). Written for
 * this project on Robolectric: a ContentProvider registered for that authority that lists the audio files
 * given to it, and tells Robolectric's MediaPlayer how long each file plays, so that their paths play.
 *
 * Use (in a test): MediaLibrary.install().add("小星星", "/sdcard/Music/star.mp3", 12000);
 */
package com.rennozo.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MediaLibrary extends ContentProvider {
	static final String[] COLUMNS = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE_KEY, MediaStore.Audio.Media.DURATION };

	final List<Object[]> rows = new ArrayList<Object[]>();

	/** Registers a new, empty library as the provider of "media" for this test. */
	public static MediaLibrary install() {
		return Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
	}

	/** Lists an audio file (title, path, length in ms); MediaPlayer can then play its path. */
	public MediaLibrary add(String title, String path, int durationMs) {
		rows.add(new Object[] { rows.size() + 1, title, path, title.toLowerCase(Locale.ROOT), durationMs });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return this;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The audio table (external or internal volume); selection is not applied, sortOrder names one column. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() != 3 || !"audio".equals(path.get(1)) || !"media".equals(path.get(2))) {
			return null;
		}
		final List<String> columns = Arrays.asList(COLUMNS);
		List<Object[]> sorted = new ArrayList<Object[]>(rows);
		if (sortOrder != null && columns.contains(sortOrder.trim())) {
			final int c = columns.indexOf(sortOrder.trim());
			Collections.sort(sorted, new Comparator<Object[]>() {
				@Override
				public int compare(Object[] a, Object[] b) {
					return String.valueOf(a[c]).compareTo(String.valueOf(b[c]));
				}
			});
		}
		String[] names = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(names);
		for (Object[] row : sorted) {
			Object[] out = new Object[names.length];
			for (int i = 0; i < names.length; i++) {
				int c = columns.indexOf(names[i]);
				out[i] = c < 0 ? null : row[c];
			}
			cursor.addRow(out);
		}
		return cursor;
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
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
