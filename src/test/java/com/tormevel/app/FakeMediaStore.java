/*
 * Serves test-controlled image and audio rows to any query made against the "media" authority. A
 * test calls install() first, which empties both static lists and registers the provider, then
 * adds rows with addImage or addAudio. query() picks the audio or image column set from the URI
 * path and returns a copy of the matching list, newest first. The lists are static, so every
 * provider instance and every test in the run share them until the next install().
 */
package com.tormevel.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The device's MediaStore for the tests: the image and audio files a test adds. */
public class FakeMediaStore extends ContentProvider {
    /**
     * One row per image, in the order of the image columns built in query().
     */
    static final List<Object[]> images = new ArrayList<>();
    static final List<Object[]> audio = new ArrayList<>();

    static void install() {
        images.clear();
        audio.clear();
        // Both lists are cleared before the provider is created, so rows added by an earlier test
        // never leak into this one.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
    }

    static void addImage(File file, String bucket, long date) {
        // The date fills both date_added and datetaken, and as the last element it is also the
        // sort key in query().
        images.add(new Object[]{file.getAbsolutePath(), bucket, date, date});
    }

    static void addAudio(File file, String title, String durationMillis, long date) {
        // Duration is kept as a String, and the artist is fixed for every row.
        audio.add(new Object[]{file.getAbsolutePath(), title, "Artist", durationMillis, date});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the path decides the table: any path without "audio" gets the image columns and
        // rows.
        boolean isAudio = uri.getPath().contains("audio");
        MatrixCursor cursor = new MatrixCursor(isAudio
                ? new String[]{"_data", "title", "artist", "duration", "date_added"}
                : new String[]{"_data", "bucket_display_name", "date_added", "datetaken"});
        // Sorting a copy leaves the stored lists in insertion order for later queries.
        List<Object[]> rows = new ArrayList<>(isAudio ? audio : images);
        // Sorts descending on the last column, so rows dated 100 and 200 come back as 200 then
        // 100; the cast holds because the long dates were autoboxed to Long.
        rows.sort((a, b) -> Long.compare((Long) b[b.length - 1], (Long) a[a.length - 1]));
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
