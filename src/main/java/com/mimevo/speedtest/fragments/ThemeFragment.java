/*
 * Shows six theme tiles and marks the current one with a border. A tile click passes its
 * zero-based index to ThemeEnum.themeChanged. The fragment observes the theme LiveData, and
 * onChanged clears the old tile and calls initView again. initView finds the tile for the stored
 * theme number and borders it.
 */
package com.mimevo.speedtest.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.enums.ThemeEnum;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

public class ThemeFragment extends AbstractBaseFragment {

    LinearLayout theme1, theme2, theme3, theme4, theme5, theme6;

    public static ThemeFragment newInstance()
    {
        return new ThemeFragment();
    }
    private int idCurrentSelectTheme = -1;
    /**
     * The tile that now carries the border, kept so onChanged can clear it.
     */
    private View mCurrentTheme;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mCurrentView = inflater.inflate(R.layout.theme_layout, null);

        theme1 = mCurrentView.findViewById(R.id.btn_theme_1);
        theme2 = mCurrentView.findViewById(R.id.btn_theme_2);
        theme3 = mCurrentView.findViewById(R.id.btn_theme_3);
        theme4 = mCurrentView.findViewById(R.id.btn_theme_4);
        theme5 = mCurrentView.findViewById(R.id.btn_theme_5);
        theme6 = mCurrentView.findViewById(R.id.btn_theme_6);
        ButterKnife.bind(this, mCurrentView);

        // Tile k calls themeChanged with k − 1, so btn_theme_1 maps to 0 and btn_theme_6 maps to
        // 5.
        theme1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeEnum.themeChanged(0);
            }
        });
        theme2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeEnum.themeChanged(1);

            }
        });
        theme3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeEnum.themeChanged(2);

            }
        });
        theme4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeEnum.themeChanged(3);

            }
        });
        theme5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeEnum.themeChanged(4);

            }
        });
        theme6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeEnum.themeChanged(5);
            }
        });


        // initView runs before observe so mCurrentTheme is set before the first onChanged, which
        // dereferences it.
        initView();

        ThemeEnum.getLiveDataTheme().observe(getViewLifecycleOwner(), this);

        return mCurrentView;
    }

    @Override
    public void onChanged(Integer integer) {
        mCurrentTheme.setBackground(null);
        initView();
    }

    @Override
    public void initView() {
        if (mListenerActivity != null) {
            // The screen title is pushed to the host activity on every theme change as well as at
            // creation.
            mListenerActivity.setTitle(getResources().getString(R.string.title_theme));
        }
        Resources resources = getResources();
        // The id is built from the stored number plus one: stored 2 gives "btn_theme_3", which
        // getIdentifier looks up in the host's package.
        mCurrentTheme = mCurrentView.findViewById(resources.getIdentifier("btn_theme_" + (SharedPreferencesFile.getCurrentNumberTheme() + 1), "id", mListenerActivity.getPackageName()));
        // Only the current theme gets the border; onChanged clears it from the old one first.
        mCurrentTheme.setBackgroundResource(R.drawable.border_imageview_theme);
    }
}
