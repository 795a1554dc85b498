/*
 * Column names used in queries, shared as constants; the DAOs implement this interface so they can
 * use the names unqualified in orderBy and where clauses. Each value must equal the name of a real
 * column.
 */
package com.mimevo.speedtest.db.interfaces;

public interface IConstantsDB {

    /**
     * Used both to look up a test by id and to find the newest test by ordering on it.
     */
    String NAME_FIELD_ID = "ID";
    String NAME_FIELD_DATE_LAST_CONNECT = "DATE_LAST_CONNECT";
    String NAME_FIELD_COUNT_CONNECT = "COUNT_CONNECT";

    String NAME_FIELD_DATE_SPEED_TEST = "DATE_SPEED_TEST";
    String NAME_FIELD_PING = "PING";
    String NAME_FIELD_DOWNLOAD = "DOWNLOAD";
    String NAME_FIELD_UPLOAD = "UPLOAD";
    String NAME_FIELD_PROVIDER = "PROVIDER";
    String NAME_FIELD_TYPE_CONNECTION = "TYPE_CONNECTION";
    String NAME_FIELD_NAME_NET = "NAME_NET";
    String NAME_FIELD_COUNTRY = "COUNTRY";
    String NAME_FIELD_CITY = "CITY";
    String NAME_FIELD_NAME_WIFI = "NAME_WIFI";
    String NAME_FIELD_CONNECTION_QUALITY = "CONNECTION_QUALITY";

}
