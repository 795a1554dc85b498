/*
 * Checks that picking a theme on the main screen's theme tab stores its number, moves the border
 * to that button and repaints backgrounds. The stored choice is shared through
 * SharedPreferencesFile and ThemeEnum's live data. Tab switches go through StartTest. A freshly
 * built AppwallActivity then shows that later screens read the same choice.
 */
package com.mimevo.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.mimevo.speedtest.activities.AppwallActivity;
import com.mimevo.speedtest.activities.MainActivity;
import com.mimevo.speedtest.enums.ThemeEnum;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 5: the theme tab stores the picked theme, borders it, and the screens' backgrounds follow.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * Runs AppState.reset() before every test, because the first assertions expect the first
     * button to start with the border.
     */
    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void pickedThemeIsStoredBorderedAndFollowedByBackgrounds() {
        ActivityController<MainActivity> controller = StartTest.speedScreen();
        MainActivity activity = controller.get();
        StartTest.select(activity, R.id.navigation_item_theme);
        // Before any click, the first button carries the border and the third has no background at
        // all.
        assertEquals(R.drawable.border_imageview_theme, resId(activity, R.id.btn_theme_1));
        assertNull(activity.findViewById(R.id.btn_theme_3).getBackground());

        activity.findViewById(R.id.btn_theme_3).performClick();
        // The stored number is zero-based: the third button stores 2, and the fifth would store 4.
        assertEquals(2, SharedPreferencesFile.getCurrentNumberTheme());
        assertEquals(Integer.valueOf(2), ThemeEnum.getLiveDataTheme().getValue());
        assertBorderedOnly(activity, 3);
        assertEquals(R.drawable.bg_fragment_theme_3, resId(activity, R.id.drawer_layout));

        // Leaving the theme tab and reopening it checks that the border stays on the third button
        // instead of going back to the first.
        StartTest.select(activity, R.id.navigation_item_speed);
        StartTest.select(activity, R.id.navigation_item_theme);
        assertBorderedOnly(activity, 3);
        activity.findViewById(R.id.btn_theme_5).performClick();
        assertBorderedOnly(activity, 5);
        assertEquals(R.drawable.bg_fragment_theme_5, resId(activity, R.id.drawer_layout));

        // Building a new AppwallActivity after the pick shows that a screen started later takes
        // the fifth theme's background too.
        AppwallActivity results = Robolectric.buildActivity(AppwallActivity.class).setup().get();
        assertEquals(R.drawable.bg_fragment_theme_5, resId(results, R.id.root_appwall));
    }

    /**
     * picked counts from 1 and is matched against i + 1. For example, picked 3 needs the border at
     * index 2 and a null background on each of the other five buttons.
     */
    private static void assertBorderedOnly(Activity activity, int picked) {
        int[] buttons = {R.id.btn_theme_1, R.id.btn_theme_2, R.id.btn_theme_3, R.id.btn_theme_4,
                R.id.btn_theme_5, R.id.btn_theme_6};
        for (int i = 0; i < buttons.length; i++) {
            if (i + 1 == picked) {
                assertEquals(R.drawable.border_imageview_theme, resId(activity, buttons[i]));
            } else {
                assertNull(activity.findViewById(buttons[i]).getBackground());
            }
        }
    }

    /**
     * Reads the drawable resource id that Robolectric's shadow records for the background, so it
     * suits only views that have one.
     */
    private static int resId(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
