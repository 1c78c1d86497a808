package com.rennozo.smarticecap.dao;

import android.database.Cursor;

/**
 * Turns a query's cursor into an object (one bean, or a list). The cursor is closed by the caller.
 */
public interface IDbAdapter {
	Object getDbObject(Cursor cursor);
}
