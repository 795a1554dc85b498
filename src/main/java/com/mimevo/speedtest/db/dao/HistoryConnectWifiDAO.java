/*
 * An ORMLite DAO for stored Wi-Fi connection history rows, with two synchronized lookups that use
 * the NAME_WIFI column name from IConstantsDB. The list query returns every row sorted by network
 * name, and the single lookup returns the first row matching a name, or null.
 */
package com.mimevo.speedtest.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.mimevo.speedtest.db.elements.HistoryConnectWifiTab;
import com.mimevo.speedtest.db.interfaces.IConstantsDB;

import java.sql.SQLException;
import java.util.List;

public class HistoryConnectWifiDAO extends BaseDaoImpl<HistoryConnectWifiTab, Integer> implements IConstantsDB {

    public HistoryConnectWifiDAO(ConnectionSource connectionSource, Class<HistoryConnectWifiTab> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * With no where clause every row is returned; ascend true sorts names A to Z and false Z to A,
     * and any SQLException reaches the caller.
     */
    public synchronized List<HistoryConnectWifiTab> getAllHistoryConnectWiFi(boolean ascend) throws SQLException {
        QueryBuilder<HistoryConnectWifiTab, Integer> query = queryBuilder();
        query.orderBy(NAME_FIELD_NAME_WIFI, ascend);
        PreparedQuery<HistoryConnectWifiTab> prepare = query.prepare();
        return query(prepare);
    }

    /**
     * Errors are caught and printed, so null means either no match or a failed query; with
     * duplicate names only the first row the database returns is given.
     */
    public synchronized HistoryConnectWifiTab getHistoryConnectWifiByName(String name) {
        QueryBuilder<HistoryConnectWifiTab, Integer> queryBuilder = queryBuilder();
        HistoryConnectWifiTab groupTab = null;
        try {
            queryBuilder.where().eq(NAME_FIELD_NAME_WIFI, name);
            groupTab = queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupTab;
    }
}
