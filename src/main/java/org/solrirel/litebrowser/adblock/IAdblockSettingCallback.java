/*
 * Declares a single callback, refreshTopBg, that receives one boolean flag.
 */
package org.solrirel.litebrowser.adblock;

public interface IAdblockSettingCallback {

    public void refreshTopBg(boolean needFilter);

}
