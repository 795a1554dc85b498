/*
 * Maps each screen constant to a newly built fragment through one static factory, so navigation
 * code can ask for a screen by enum value instead of naming fragment classes. Each call creates a
 * new instance, and a constant with no matching case yields null.
 */
package com.mimevo.speedtest.enums;

import android.os.Bundle;

import com.mimevo.speedtest.fragments.AbstractBaseFragment;
import com.mimevo.speedtest.fragments.AppTrafficFragment;
import com.mimevo.speedtest.fragments.DetailHistoryFragment;
import com.mimevo.speedtest.fragments.MainFragment;
import com.mimevo.speedtest.fragments.PrivacyPolicyFragment;
import com.mimevo.speedtest.fragments.SettingFragment;
import com.mimevo.speedtest.fragments.SplashFragment;
import com.mimevo.speedtest.fragments.SubscriptionFragment;
import com.mimevo.speedtest.fragments.TestHistoryFragment;
import com.mimevo.speedtest.fragments.ThemeFragment;

public enum FragmentEnum {
    SPLASH_FRAGMENT,
    MAIN_FRAGMENT,
    SPEED_HISTORY_FRAGMENT,
    DETAIL_HISTORY_FRAGMENT,
    PRIVACY_POLICY_FRAGMENT,
    RESULT_TEST_FRAGMENT,
    THEME_FRAGMENT,
    APP_TRAFFIC_FRAGMENT,
    SETTING_FRAGMENT,
    THEME_PREVIEW,
    SUBSCRIBE_FRAGMENT;

    /**
     * Only MAIN_FRAGMENT and DETAIL_HISTORY_FRAGMENT pass args on; every other case ignores the
     * bundle, so args may be null for them. A null fragmentEnum throws NullPointerException at the
     * switch.
     */
    public static AbstractBaseFragment getNewFragment(final FragmentEnum fragmentEnum, final Bundle args) {
        switch (fragmentEnum) {
            case SPLASH_FRAGMENT:
                return SplashFragment.newInstance();
            case MAIN_FRAGMENT:
                return MainFragment.newInstance(args);
            case SPEED_HISTORY_FRAGMENT:
                return TestHistoryFragment.newInstance();
            case DETAIL_HISTORY_FRAGMENT:
                return DetailHistoryFragment.newInstance(args);
            case PRIVACY_POLICY_FRAGMENT:
                return PrivacyPolicyFragment.newInstance();
            case THEME_FRAGMENT:
                return ThemeFragment.newInstance();
            case APP_TRAFFIC_FRAGMENT:
                return AppTrafficFragment.newInstance();
            case SETTING_FRAGMENT:
                return SettingFragment.newInstance();
            case SUBSCRIBE_FRAGMENT:
                return SubscriptionFragment.newInstance();
            // RESULT_TEST_FRAGMENT and THEME_PREVIEW have no case and land here, so callers must
            // check the result for null before adding it.
            default:
                return null;
        }
    }
}
