package com.taldario.common.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The FragmentActivity that the locker's screens extend.
 */
public class FixedFragmentActivity extends FragmentActivity {
}
