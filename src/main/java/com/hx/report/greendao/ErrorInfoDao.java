/*
 * Maps ErrorInfo objects to rows of the ERROR_INFO table for greenDAO. createTable and dropTable
 * manage the table, and the two bindValues methods write an entity into an insert or update
 * statement. readEntity fills an entity back from a cursor row, and updateKeyAfterInsert stores
 * the new row id in the entity. Every step relies on one fixed column order: the Properties
 * ordinals, the CREATE TABLE order, the 1-based bind indexes and the cursor offsets must all stay
 * in step.
 */
package com.hx.report.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alibaba.fastjson.JSON;
import com.hx.report.bean.ErrorInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.errordb.ErrorInfoDaoSession;
import app.report.ErrorMediaInfo;

/**
 * DAO for table "ERROR_INFO". The media info is kept as JSON text in one column.
 */
public class ErrorInfoDao extends AbstractDao<ErrorInfo, Long> {

    public static final String TABLENAME = "ERROR_INFO";

    /**
     * Properties of entity ErrorInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column _id. Each property's ordinal is the column that
         * readEntity reads at offset plus ordinal, and the column that bindValues binds at index
         * ordinal plus 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Etype = new Property(1, String.class, "etype", false, "ETYPE");
        public final static Property Elevel = new Property(2, String.class, "elevel", false, "ELEVEL");
        public final static Property Eapi = new Property(3, String.class, "eapi", false, "EAPI");
        public final static Property Ecode = new Property(4, String.class, "ecode", false, "ECODE");
        public final static Property Emsg = new Property(5, String.class, "emsg", false, "EMSG");
        public final static Property Event_ts = new Property(6, long.class, "event_ts", false, "EVENT_TS");
        /**
         * Typed as String although the entity field is an ErrorMediaInfo, because the column holds
         * that object as JSON text.
         */
        public final static Property Emedia = new Property(7, String.class, "emedia", false, "EMEDIA");
    }

    public ErrorInfoDao(DaoConfig config) {
        super(config);
    }

    public ErrorInfoDao(DaoConfig config, ErrorInfoDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows, so the id of an error
        // removed after upload never goes to a later error.
        db.execSQL("CREATE TABLE " + constraint + "\"ERROR_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ETYPE\" TEXT," + // 1: etype
                "\"ELEVEL\" TEXT," + // 2: elevel
                "\"EAPI\" TEXT," + // 3: eapi
                "\"ECODE\" TEXT," + // 4: ecode
                "\"EMSG\" TEXT," + // 5: emsg
                "\"EVENT_TS\" INTEGER NOT NULL ," + // 6: event_ts
                "\"EMEDIA\" TEXT);"); // 7: emedia
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ERROR_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ErrorInfo entity) {
        // Clearing first matters when a statement is reused: a field skipped below because it is
        // null is then bound as SQL NULL and does not keep the previous entity's value.
        stmt.clearBindings();
        if (entity.id != null) {
            // A null id leaves index 1 NULL, so SQLite assigns the next key on insert.
            stmt.bindLong(1, entity.id);
        }
        if (entity.etype != null) {
            stmt.bindString(2, entity.etype);
        }
        if (entity.elevel != null) {
            stmt.bindString(3, entity.elevel);
        }
        if (entity.eapi != null) {
            stmt.bindString(4, entity.eapi);
        }
        if (entity.ecode != null) {
            stmt.bindString(5, entity.ecode);
        }
        if (entity.emsg != null) {
            stmt.bindString(6, entity.emsg);
        }
        stmt.bindLong(7, entity.event_ts);
        if (entity.emedia != null) {
            stmt.bindString(8, JSON.toJSONString(entity.emedia));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ErrorInfo entity) {
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.etype != null) {
            stmt.bindString(2, entity.etype);
        }
        if (entity.elevel != null) {
            stmt.bindString(3, entity.elevel);
        }
        if (entity.eapi != null) {
            stmt.bindString(4, entity.eapi);
        }
        if (entity.ecode != null) {
            stmt.bindString(5, entity.ecode);
        }
        if (entity.emsg != null) {
            stmt.bindString(6, entity.emsg);
        }
        stmt.bindLong(7, entity.event_ts);
        if (entity.emedia != null) {
            stmt.bindString(8, JSON.toJSONString(entity.emedia));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ErrorInfo readEntity(Cursor cursor, int offset) {
        ErrorInfo entity = new ErrorInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ErrorInfo entity, int offset) {
        // offset is where this entity's columns begin in the cursor row. With offset 0, emsg is
        // read from column 5 and emedia from column 7.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.etype = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.elevel = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.eapi = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.ecode = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.emsg = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.event_ts = cursor.getLong(offset + 6);
        // A NULL column leaves emedia null. Otherwise the JSON text that bindValues wrote is
        // parsed into a new ErrorMediaInfo.
        entity.emedia = cursor.isNull(offset + 7) ? null : JSON.parseObject(cursor.getString(offset + 7), ErrorMediaInfo.class);
    }

    @Override
    protected final Long updateKeyAfterInsert(ErrorInfo entity, long rowId) {
        // Copies the SQLite row id into the entity, so hasKey and later deletes by key can find
        // the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ErrorInfo entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ErrorInfo entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
