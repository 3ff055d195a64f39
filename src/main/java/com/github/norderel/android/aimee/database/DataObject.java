/*
 * Base for objects stored as database rows: subclasses turn themselves into ContentValues, and the
 * cursor helpers read a column by name, falling back to a default (0 or null) when the cursor has
 * no such column.
 */
package com.github.norderel.android.aimee.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public abstract class DataObject implements Serializable{
    
    public DataObject() {}
    
    public abstract ContentValues toContentValues();

    public int getCursorInt(Cursor cursor, String column) {
        return getCursorInt(cursor, column, 0);
    }

    public long getCursorLong(Cursor cursor, String column) {
        return getCursorLong(cursor, column, 0);
    }

    public String getCursorString(Cursor cursor, String column) {
        return getCursorString(cursor, column, null);
    }

    public int getCursorInt(Cursor cursor, String column, int defaultValue) {
        // getColumnIndex returns -1 for an unknown column, so only a non-negative index is read.
        int index = cursor.getColumnIndex(column);
        if (index >= 0) return cursor.getInt(index);
        return defaultValue;
    }

    public long getCursorLong(Cursor cursor, String column, long defaultValue) {
        int ind = cursor.getColumnIndex(column);
        if (ind >= 0) return cursor.getLong(ind);
        return defaultValue;
    }

    public String getCursorString(Cursor cursor, String column, String defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (index >= 0) return cursor.getString(index);
        return defaultValue;
    }

}
