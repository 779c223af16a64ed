/*
 * Receives each row read by RankDao.forEachRecord; its return value is not read there.
 */
package com.ralvovio.battery.lib.rank;

interface RankRecordCallback {
    boolean onRecord(BatteryRankInfo rankInfo);
}
