/*
 * Receives a finished list of home records together with a type constant such as TYPE_TOP_SITE.
 */
package org.solrirel.litebrowser.homepage.manager;

import java.util.List;

import org.solrirel.litebrowser.homepage.loader.HomeRecordInfo;

public interface IHomeRecordCallback {

    void notifyInitDataFinish(List<HomeRecordInfo> records, int type);

}
