/*
 * Lets the host hand an adapter the IUiController that its item clicks are sent to.
 */
package org.solrirel.litebrowser.homepage;

import org.solrirel.litebrowser.main.IUiController;

public interface IHomeAdapter {
    /**
     * Set element controller
     */
    public void setController(IUiController controller);
}
