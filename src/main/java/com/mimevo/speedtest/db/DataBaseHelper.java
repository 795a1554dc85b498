/*
 * Opens the app's SQLite database through OrmLite and creates two tables, test history and Wi-Fi
 * connection history. New installs get both tables in onCreate. Existing databases are upgraded in
 * onUpgrade, where each step runs when the old version is below its target. The DAOs are created
 * lazily and cached until close clears them.
 */
package com.mimevo.speedtest.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mimevo.speedtest.db.dao.HistoryConnectWifiDAO;
import com.mimevo.speedtest.db.dao.TestHistoryDAO;
import com.mimevo.speedtest.db.elements.HistoryConnectWifiTab;
import com.mimevo.speedtest.db.elements.TestHistoryTab;

import java.sql.SQLException;

public class DataBaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "database.db";
    /**
     * Raising this value runs onUpgrade on existing installs, so each new version needs a matching
     * oldVersion branch.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String TAG = "DataBaseHelper";
    private HistoryConnectWifiDAO mHistoryConnectWifiDAO = null;
    private TestHistoryDAO testHistoryDAO = null;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase sQLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TestHistoryTab.class);
            TableUtils.createTable(connectionSource, HistoryConnectWifiTab.class);
        } catch (SQLException e) {
            Log.e(TAG, "error creating DB database.db");
            // The error is rethrown unchecked, so opening the database fails rather than running
            // without tables.
            throw new RuntimeException(e);
        }
    }

    public void onUpgrade(SQLiteDatabase sQLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Errors are printed and skipped, so a partly applied column step still lets the version 3
        // step run.
        if (oldVersion < 2) {
            try {
                // add the network and location columns to the test history table
                getTestHistoryDAO().executeRaw("ALTER TABLE 'TestHistoryTab' ADD COLUMN " + "NAME_NET STRING;");
                getTestHistoryDAO().executeRaw("ALTER TABLE 'TestHistoryTab' ADD COLUMN " + "CITY STRING;");
                getTestHistoryDAO().executeRaw("ALTER TABLE 'TestHistoryTab' ADD COLUMN " + "COUNTRY STRING;");
                getTestHistoryDAO().executeRaw("ALTER TABLE 'TestHistoryTab' ADD COLUMN " + "PROVIDER STRING;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Upgrading from version 1 to 3 runs both branches in order, and the Wi-Fi table is
        // created last.
        if (oldVersion < 3) {
            try {
                TableUtils.createTable(connectionSource, HistoryConnectWifiTab.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Built on first use against the helper's connection source and reused after that.
     */
    public TestHistoryDAO getTestHistoryDAO() throws SQLException {
        if (this.testHistoryDAO == null) {
            this.testHistoryDAO = new TestHistoryDAO(getConnectionSource(), TestHistoryTab.class);
        }
        return this.testHistoryDAO;
    }

    public HistoryConnectWifiDAO getHistoryConnectWifiDAO() throws SQLException {
        if (this.mHistoryConnectWifiDAO == null) {
            this.mHistoryConnectWifiDAO = new HistoryConnectWifiDAO(getConnectionSource(), HistoryConnectWifiTab.class);
        }
        return this.mHistoryConnectWifiDAO;
    }

    public void close() {
        // Clearing the cached DAOs makes the next getter build new ones instead of returning DAOs
        // tied to the closed source.
        super.close();
        this.testHistoryDAO = null;
        this.mHistoryConnectWifiDAO = null;
    }
}
