/*
 * Opens the report database lazily and keeps one session over it in a static field. getDao opens
 * it on first use with the SDK's context. init can also be called directly, and each call opens
 * the database again and replaces the stored session.
 */
package com.hx.report.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.errordb.ErrorInfoDaoMaster;
import app.errordb.ErrorInfoDaoSession;

import com.hx.report.ReportSdk;

public class ReportDbManager {

    private static final String DB_NAME = "report_db";
    private static ErrorInfoDaoSession db;

    private ReportDbManager() {

    }

    public static ReportDbManager getInstance() {
        return Holder.getInstance();
    }

    public ErrorInfoDaoSession getDao() {
        if (null == db) {
            //获取上下文
            Context context = ReportSdk.getInstance().getContext();
            // Relies on ReportSdk having been given a context before the first getDao call.
            init(context);
        }
        return db;
    }

    public void init(Context context) {
        ErrorInfoDaoMaster.DevOpenHelper helper = new ErrorInfoDaoMaster.DevOpenHelper(context, DB_NAME);
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        ErrorInfoDaoMaster daoMaster = new ErrorInfoDaoMaster(writableDatabase);
        db = daoMaster.newSession();
    }

    public static class Holder {

        private static final ReportDbManager instance = new ReportDbManager();

        private Holder() {

        }

        public static ReportDbManager getInstance() {
            return instance;
        }
    }
}
