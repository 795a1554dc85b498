/*
 * Holds, for each themed UI element, six resource ids (colors, drawables or a dialog style), one
 * per theme, and resolves the one for the current theme number saved in SharedPreferencesFile. A
 * single static MutableLiveData shared by all constants broadcasts theme changes:
 * initLiveDataTheme seeds it from preferences, observers get it from getLiveDataTheme, and
 * themeChanged saves the new number and then publishes it. initLiveDataTheme must run first;
 * before that getLiveDataTheme returns null and themeChanged neither saves nor notifies. Every
 * array has six entries, so valid theme numbers are 0 to 5.
 */
package com.mimevo.speedtest.enums;

import androidx.lifecycle.MutableLiveData;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

public enum ThemeEnum {
    /**
     * Slot i is the resource for theme number i; keep each array at six entries in theme order or
     * getRes returns the wrong resource or throws.
     */
    COLOR_STATUS_BAR(new int[]{R.color.bg_color_status_bar_theme_1, R.color.bg_color_status_bar_theme_2,
            R.color.bg_color_status_bar_theme_3, R.color.bg_color_status_bar_theme_4, R.color.bg_color_status_bar_theme_5,
            R.color.bg_color_status_bar_theme_6}),

    COLOR_BG(new int[]{R.drawable.bg_fragment_theme_1, R.drawable.bg_fragment_theme_2,
            R.drawable.bg_fragment_theme_3, R.drawable.bg_fragment_theme_4,
            R.drawable.bg_fragment_theme_5, R.drawable.bg_fragment_theme_6}),

    COLOR_BG_BLOCK_RESULT(new int[]{R.drawable.bg_block_result_theme_1, R.drawable.bg_block_result_theme_2,
            R.drawable.bg_block_result_theme_3, R.drawable.bg_block_result_theme_4,
            R.drawable.bg_block_result_theme_5, R.drawable.bg_block_result_theme_6}),

    STYLE_DIALOG(new int[]{R.style.StyleDialog_default, R.style.StyleDialog_default,
            R.style.StyleDialog_default, R.style.StyleDialog_default,
            R.style.StyleDialog_default, R.style.StyleDialog_default}),

    BG_ITEM_TEST_HISTORY(new int[]{R.drawable.bg_item_history_fragment_theme_1, R.drawable.bg_block_result_theme_2,
            R.drawable.bg_block_result_theme_3, R.drawable.bg_block_result_theme_4,
            R.drawable.bg_item_history_fragment_theme_5, R.drawable.bg_item_history_fragment_theme_5}),

    /**
     * Download, upload, title, detail and premium entries below use one resource in every slot, so
     * those elements look the same under every theme while still going through getRes.
     */
    COLOR_VIEWS_DOWNLOAD(new int[]{R.color.color_view_download_theme_1, R.color.color_view_download_theme_1,
            R.color.color_view_download_theme_1, R.color.color_view_download_theme_1,
            R.color.color_view_download_theme_1, R.color.color_view_download_theme_1}),

    COLOR_VIEWS_UPLOAD(new int[]{R.color.color_view_upload_theme_1, R.color.color_view_upload_theme_1,
            R.color.color_view_upload_theme_1, R.color.color_view_upload_theme_1,
            R.color.color_view_upload_theme_1, R.color.color_view_upload_theme_1}),

    COLOR_TITLE_FRAGMENTS(new int[]{R.color.color_title_fragments_theme_1, R.color.color_title_fragments_theme_1,
            R.color.color_title_fragments_theme_1, R.color.color_title_fragments_theme_1,
            R.color.color_title_fragments_theme_1, R.color.color_title_fragments_theme_1}),

    COLOR_ITEM_DETAIL_DESCRIPTION(new int[]{R.color.color_item_detail_description_theme_1,
            R.color.color_item_detail_description_theme_1,
            R.color.color_item_detail_description_theme_1,
            R.color.color_item_detail_description_theme_1,
            R.color.color_item_detail_description_theme_1, R.color.color_item_detail_description_theme_1}),

    COLOR_ITEM_DETAIL_TITLE(new int[]{R.color.color_item_detail_title_theme_1, R.color.color_item_detail_title_theme_1,
            R.color.color_item_detail_title_theme_1, R.color.color_item_detail_title_theme_1,
            R.color.color_item_detail_title_theme_1, R.color.color_item_detail_title_theme_1}),

    COLOR_TITLE_DETAIL_HISTORY_FRAGMENT(new int[]{R.color.color_title_detail_history_theme_1,
            R.color.color_title_detail_history_theme_1,
            R.color.color_title_detail_history_theme_1,
            R.color.color_title_detail_history_theme_1,
            R.color.color_title_detail_history_theme_1, R.color.color_title_detail_history_theme_1}),

    COLOR_BG_BOTTOM_NAVIGATION(new int[]{R.color.bg_bottom_navigation_theme_1, R.color.bg_bottom_navigation_theme_2,
            R.color.bg_bottom_navigation_theme_3, R.color.bg_bottom_navigation_theme_4,
            R.color.bg_bottom_navigation_theme_5, R.color.bg_bottom_navigation_theme_6}),

    COLOR_BOTTOM_NAVIGATION(new int[]{R.drawable.bottom_navigation_colors_theme_1, R.drawable.bottom_navigation_colors_theme_2,
            R.drawable.bottom_navigation_colors_theme_3, R.drawable.bottom_navigation_colors_theme_4,
            R.drawable.bottom_navigation_colors_theme_4, R.drawable.bottom_navigation_colors_theme_4}),

    COLOR_LINE_FRAGMENTS(new int[]{R.color.color_line_setting_fragment_theme_1, R.color.color_line_setting_fragment_theme_2,
            R.color.color_line_setting_fragment_theme_2, R.color.color_line_setting_fragment_theme_2,
            R.color.color_line_setting_fragment_theme_2, R.color.color_line_setting_fragment_theme_2}),

    COLOR_TITLE_BLOCK_PREMIUM(new int[]{R.color.color_title_block_premium_theme_1, R.color.color_title_block_premium_theme_1,
            R.color.color_title_block_premium_theme_1, R.color.color_title_block_premium_theme_1,
            R.color.color_title_block_premium_theme_1, R.color.color_title_block_premium_theme_1}),

    COLOR_DESCRIPTION_BLOCK_PREMIUM(new int[]{R.color.color_description_block_premium_theme_1, R.color.color_description_block_premium_theme_1,
            R.color.color_description_block_premium_theme_1, R.color.color_description_block_premium_theme_1,
            R.color.color_description_block_premium_theme_1, R.color.color_description_block_premium_theme_1}),

    BG_BTN_PREMIUM_BANNER(new int[]{R.drawable.ic_setting_premium_banner, R.drawable.ic_setting_premium_banner,
            R.drawable.ic_setting_premium_banner, R.drawable.ic_setting_premium_banner,
            R.drawable.ic_setting_premium_banner, R.drawable.ic_setting_premium_banner});


    /**
     * Static, so one observable stream serves all constants; null until initLiveDataTheme runs.
     */
    private static MutableLiveData<Integer> mThemeLiveData;
    /**
     * One resource id per theme, indexed by theme number.
     */
    private int[] mIdResource;

    ThemeEnum(final int[] idResource) {
        this.mIdResource = idResource;
    }

    public static void initLiveDataTheme() {
        // The guard keeps later calls from replacing the instance, so observers already attached
        // stay attached.
        if (mThemeLiveData == null) {
            mThemeLiveData = new MutableLiveData<>();
            // setValue, unlike postValue, must run on the main thread, so initialise from the UI
            // thread.
            mThemeLiveData.setValue(SharedPreferencesFile.getCurrentNumberTheme());
        }
    }

    public static MutableLiveData<Integer> getLiveDataTheme() {
        return mThemeLiveData;
    }

    public static void themeChanged(final int numberTheme) {
        if (mThemeLiveData != null) {
            // Preferences are written before publishing so observers that call getRes in onChanged
            // read the new number: switching to theme 4 makes COLOR_BG.getRes() return
            // bg_fragment_theme_5.
            SharedPreferencesFile.setCurrentNumberTheme(numberTheme);
            mThemeLiveData.setValue(numberTheme);
        }
    }

    /**
     * Reads preferences on every call rather than the LiveData value, so it does not depend on
     * initLiveDataTheme; a stored number outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public int getRes() {
        return mIdResource[SharedPreferencesFile.getCurrentNumberTheme()];
    }
}
