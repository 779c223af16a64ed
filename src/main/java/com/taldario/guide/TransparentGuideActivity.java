package com.taldario.guide;

/**
 * The first-use guide as a window over the current screen (translucent theme in the manifest);
 * LockerManager.showGuide starts it with the extra "new.locker.first_guide".
 */
public class TransparentGuideActivity extends LockerFullScreenGuideActivity {
}
