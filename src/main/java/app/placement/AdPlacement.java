package app.placement;

/**
 * The locker's native ad places, each with its ad unit.
 */
public enum AdPlacement {
    LOCKER_AD("M-SmartLockerFiv-LockerNative-0001"),
    CHARGING_LOCKER_AD("M-SmartLockerFiv-ChargingNative-0002");

    public final String unitId;

    AdPlacement(String unitId) {
        this.unitId = unitId;
    }
}
