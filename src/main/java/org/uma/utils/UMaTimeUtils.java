package org.uma.utils;

public class UMaTimeUtils {

    /**
     * 时间是否过期
     *
     * @param startTime  开始时间
     * @param expiredDuration 过期时间
     * @return 是否过期
     */
    public static boolean isTimeExpired(long startTime, long expiredDuration) {
        final long currTime = System.currentTimeMillis();
        // A start time in the future also counts as expired. Exactly at startTime +
        // expiredDuration the time is not yet expired.
        if (currTime < startTime || startTime + expiredDuration < currTime) {
            return true;
        }
        return false;
    }
}
