/*
 * ORMLite maps each field to a column named by a constant from IConstantsDB. A row read from the
 * database is built through the empty constructor and then filled field by field, while a new
 * result is built whole through the ten-argument constructor, which sets every column but the id.
 * The getters hand back the stored values as they are, with no conversion.
 */
package com.mimevo.speedtest.db.elements;

import com.j256.ormlite.field.DatabaseField;
import com.mimevo.speedtest.db.interfaces.IConstantsDB;

/**
 * One saved speed test: when, the three figures, the connection and the server it ran against.
 */
public class TestHistoryTab implements IConstantsDB {

    /**
     * The database assigns the id on insert, so an object made by the ten-argument constructor
     * holds 0 until ORMLite writes it.
     */
    @DatabaseField(columnName = NAME_FIELD_ID, generatedId = true)
    private int mId;
    @DatabaseField(columnName = NAME_FIELD_DATE_SPEED_TEST)
    private long mDateTest;
    @DatabaseField(columnName = NAME_FIELD_PING)
    private double mPing;
    @DatabaseField(columnName = NAME_FIELD_DOWNLOAD)
    private double mDownload;
    @DatabaseField(columnName = NAME_FIELD_UPLOAD)
    private double mUpload;
    @DatabaseField(columnName = NAME_FIELD_TYPE_CONNECTION)
    private String mTypeConnection;
    @DatabaseField(columnName = NAME_FIELD_CONNECTION_QUALITY)
    private int mConnectionQuality;
    @DatabaseField(columnName = NAME_FIELD_NAME_NET)
    private String mNameNet;
    @DatabaseField(columnName = NAME_FIELD_CITY)
    private String mCity;
    @DatabaseField(columnName = NAME_FIELD_COUNTRY)
    private String mCountry;
    @DatabaseField(columnName = NAME_FIELD_PROVIDER)
    private String mProvider;

    /**
     * ORMLite needs this no-argument constructor to create the rows it reads, so it must stay even
     * though nothing here calls it.
     */
    public TestHistoryTab() {
    }

    public TestHistoryTab(long dateTest, double ping, double download, double upload, String typeConnection,
                          int connectionQuality, String nameNet, String city, String country, String provider) {
        mDateTest = dateTest;
        mPing = ping;
        mDownload = download;
        mUpload = upload;
        mTypeConnection = typeConnection;
        mConnectionQuality = connectionQuality;
        mNameNet = nameNet;
        mCity = city;
        mCountry = country;
        mProvider = provider;
    }

    public int getId() {
        return mId;
    }

    public long getDateTest() {
        return mDateTest;
    }

    public double getPing() {
        return mPing;
    }

    public double getDownload() {
        return mDownload;
    }

    public double getUpload() {
        return mUpload;
    }

    public String getTypeConnection() {
        return mTypeConnection;
    }

    public int getConnectionQuality() {
        return mConnectionQuality;
    }

    public String getNameNet() {
        return mNameNet;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvider() {
        return mProvider;
    }
}
