/*
 * Tests register this provider under the android.media.tv authority, so the channels and preview
 * programs that app code writes can be inspected through tables and programTitles. Inserts take
 * ids from one shared counter, so ids are unique across all tables. Update changes nothing and
 * reports zero rows.
 */
package com.calvera.vn.getout.tv

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

/**
 * In-memory stand-in for the system TV provider (content://android.media.tv): one table per path,
 * rows kept as ContentValues; query returns every row of the table, delete takes one id.
 */
class FakeTvProvider : ContentProvider() {
    val tables = mutableMapOf<String, MutableMap<Long, ContentValues>>()
    private var nextId = 1L

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = nextId++
        tables.getOrPut(uri.pathSegments[0]) { mutableMapOf() }[id] = ContentValues(values)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // A projection is required. The _id column comes from the map key, not from the stored
        // values, and selection and sort are ignored.
        val cursor = MatrixCursor(projection!!.map { it }.toTypedArray())
        tables[uri.pathSegments[0]].orEmpty().forEach { (id, row) ->
            cursor.addRow(projection.map { if (it == "_id") id else row.get(it) })
        }
        return cursor
    }

    /**
     * Removes only the row whose id ends the uri, returning 1 if that row existed and 0 otherwise.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int =
        if (tables[uri.pathSegments[0]]?.remove(ContentUris.parseId(uri)) != null) 1 else 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    fun programTitles(): List<String> =
        tables["preview_program"].orEmpty().values.map { it.getAsString("title") }
}
