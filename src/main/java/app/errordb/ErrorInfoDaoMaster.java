/*
 * Sets up the greenDAO schema for the single error-info table. The static helpers create or drop
 * the ErrorInfoDao table, and the master registers that DAO on a database at SCHEMA_VERSION. Each
 * session it opens gets the master's DAO config map. The nested helpers open the database at that
 * version, and the dev helper drops and recreates the table on upgrade, so stored rows are lost.
 * newDevSession chains the steps: open a writable database, wrap it in a master, then open a
 * session.
 */
package app.errordb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hx.report.greendao.ErrorInfoDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class ErrorInfoDaoMaster extends AbstractDaoMaster {
    /**
     * 数据库架构版本 改变版本号 则调用OpenHelper的upgrade方法
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * 创建所有表
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ErrorInfoDao.createTable(db, ifNotExists);
    }

    /**
     * 删除所有表
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        ErrorInfoDao.dropTable(db, ifExists);
    }

    /**
     * 用开发用的OpenHelper创建会话
     */
    public static ErrorInfoDaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the database, and the helper runs onCreate for a new file
        // or onUpgrade when the stored version is below SCHEMA_VERSION.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        ErrorInfoDaoMaster daoMaster = new ErrorInfoDaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps the Android SQLiteDatabase in greenDAO's StandardDatabase so both constructors end in
     * the same setup.
     */
    public ErrorInfoDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public ErrorInfoDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);

        // Registration fills daoConfigMap, which each new session receives; without it
        // ErrorInfoDaoSession would get null when it looks up ErrorInfoDao.class.
        registerDaoClass(ErrorInfoDao.class);
    }

    @Override
    public ErrorInfoDaoSession newSession() {
        // Uses the Session identity scope by default. newSession(type) lets the caller choose another
        // scope type.
        return new ErrorInfoDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public ErrorInfoDaoSession newSession(IdentityScopeType type) {
        return new ErrorInfoDaoSession(db, type, daoConfigMap);
    }

    /**
     * Both constructors pass SCHEMA_VERSION, so every subclass opens the database at the version
     * the master expects.
     */
    public static  abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, ErrorInfoDaoMaster.SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, ErrorInfoDaoMaster.SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false, so this fails if the table already exists. DevOpenHelper drops
            // the tables before calling onCreate for that reason.
            createAllTables(db, false);
        }
    }

    /**
     * 开发工具.
     * 升级时删除所有表并重新创建。
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so a missing table does not make the drop fail; onCreate then
            // recreates it with ifNotExists false, which is safe after the drop.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
