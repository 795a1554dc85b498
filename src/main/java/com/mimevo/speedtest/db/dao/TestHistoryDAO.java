/*
 * An ORMLite DAO for speed-test history rows with three synchronized queries, each built on a
 * fresh QueryBuilder from column names in IConstantsDB. None of them catches SQLException, so
 * failures reach the caller.
 */
package com.mimevo.speedtest.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.mimevo.speedtest.db.elements.TestHistoryTab;
import com.mimevo.speedtest.db.interfaces.IConstantsDB;

import java.sql.SQLException;
import java.util.List;

public class TestHistoryDAO extends BaseDaoImpl<TestHistoryTab, Integer> implements IConstantsDB {

    public TestHistoryDAO(ConnectionSource connectionSource, Class<TestHistoryTab> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns all rows ordered by the test date column; passing false puts the newest dates first.
     */
    public synchronized List<TestHistoryTab> getAllTestHistory(boolean ascend) throws SQLException {
        QueryBuilder<TestHistoryTab, Integer> query = queryBuilder();
        query.orderBy(NAME_FIELD_DATE_SPEED_TEST, ascend);
        PreparedQuery<TestHistoryTab> prepare = query.prepare();
        return query(prepare);
    }

    /**
     * Filters on the ID column and returns null when no row has that id.
     */
    public synchronized TestHistoryTab getTestById(int id)
            throws SQLException {
        QueryBuilder<TestHistoryTab, Integer> query = queryBuilder();
        query.where().eq(NAME_FIELD_ID, id);
        return query.queryForFirst();
    }

    /**
     * Sorting by ID descending and taking the first row yields the row with the highest id, or
     * null on an empty table.
     */
    public synchronized TestHistoryTab getTestLast()
            throws SQLException {
        QueryBuilder<TestHistoryTab, Integer> query = queryBuilder();
        query.orderBy(NAME_FIELD_ID, false);
        return query.queryForFirst();
    }
}
