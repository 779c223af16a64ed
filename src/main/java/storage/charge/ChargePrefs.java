package storage.charge;

/**
 * 
 * Charging Preferences
 * 
 */
public final class ChargePrefs extends ChargePrefsBase {

}
