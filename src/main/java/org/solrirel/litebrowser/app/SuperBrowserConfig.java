/*
 * Holds shared constants: the home ad layout choices, page type ids, activity request codes, ad
 * request ids and a mutable voice type that starts at -1.
 */
package org.solrirel.litebrowser.app;

public class SuperBrowserConfig {
	
	//首页广告布局选择
	public static final int HOME_APP_AD_LAYOUT_VIEW_PAGER = 0;
	public static final int HOME_APP_AD_LAYOUT_ONE_PAGE = 1;
	
	public static final int TYPE_HOMEPAGE = 1044736;
	public static final int TYPE_RESULT = 1044737;
	public static final int TYPE_INPUT = 1044738;
	
	public static final int REQUEST_CODE_BOOKMARK = 1048832;
	public static final int REQUEST_CODE_VOICE_RECOGNITION = 1048833;
	
	public static final int REQUEST_FIRST_AD = 1;
	public static final int REQUEST_SECOND_AD = 2;
	
	public static int VOICE_TYPE = -1;

	

}
