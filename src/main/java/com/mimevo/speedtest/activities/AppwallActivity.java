/*
 * Shows the latest saved speed test on a themed screen with a banner and a native ad, and lets the
 * user share a result line. onCreate loads the ads and sets both click handlers. A share click
 * first shows an interstitial and builds the share text only after it closes, querying the last
 * test again at that moment. The ping, download and upload texts are filled once, at creation,
 * from the same last-test query.
 */
package com.mimevo.speedtest.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.adView.Utils.AdmobBannerUtil;
import com.mimevo.speedtest.adView.Utils.AdmobInterstitialAdUtil;
import com.mimevo.speedtest.adView.Utils.AdmobNativeUtil_300;
import com.mimevo.speedtest.db.elements.TestHistoryTab;
import com.mimevo.speedtest.db.factory.HelperFactory;
import com.mimevo.speedtest.enums.ThemeEnum;
import com.mimevo.speedtest.utils.InternetUtils;
import com.mimevo.speedtest.utils.SharedPreferencesFile;

import java.sql.SQLException;
import java.text.DecimalFormat;

public class AppwallActivity extends AppCompatActivity {
    ImageView backButton;
    ImageView imageSpace;
    AdmobInterstitialAdUtil admobInterstitialAdUtil;
    RelativeLayout rlBanner;
    RelativeLayout rlNative;
    RelativeLayout rlShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appwall_recycle);
        findViewById(R.id.root_appwall).setBackgroundResource(ThemeEnum.COLOR_BG.getRes());
        // No field here carries a bind annotation, so every view below is looked up with
        // findViewById.
        ButterKnife.bind(this);
        this.admobInterstitialAdUtil = new AdmobInterstitialAdUtil(this);
        this.rlBanner = findViewById(R.id.rl_banner);
        this.rlNative = findViewById(R.id.rl_native);
        this.imageSpace = findViewById(R.id.iv_space);
        AdmobBannerUtil.loadBanner(this, this.rlBanner);
        AdmobNativeUtil_300.loadNative(this, this.rlNative, this.imageSpace);
        this.rlShare = findViewById(R.id.rl_share);
        this.rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppwallActivity.this.admobInterstitialAdUtil.showInterstitial(new AdmobInterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean fromDetailActivity) {
                        // A failed query is printed and leaves testHistoryTab null, so nothing is
                        // shared.
                        TestHistoryTab testHistoryTab = null;
                        try {
                            testHistoryTab = HelperFactory.getHelper().getTestHistoryDAO().getTestLast();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (testHistoryTab != null) {
                            // A test with upload or download at or below 2.0 gets the plain
                            // message; otherwise a score is formatted into the title.
                            // Math.random() * 21 lies in [0, 21), the cast truncates it to 0..20,
                            // and adding 75 gives 75..95. For example, a random 0.5 gives 10.5,
                            // then 10, then 85.
                            if (testHistoryTab.getUpload() <= 2.0d || testHistoryTab.getDownload() <= 2.0d) {
                                InternetUtils.sendShare(AppwallActivity.this, AppwallActivity.this.getResources().getString(R.string.text_share_message));
                            } else {
                                InternetUtils.sendShare(AppwallActivity.this, String.format(AppwallActivity.this.getResources().getString(R.string.title_share_result), ((int) (Math.random() * 21.0d)) + 75));
                            }
                        }
                    }
                });
            }
        });
        this.backButton = findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppwallActivity.this.onBackPressed();
            }
        });
        // Any Throwable here is swallowed. If getTestLast yields null, getPing throws, the text
        // views keep their layout values, and the subscriber check below is skipped too.
        try {
            TestHistoryTab testHistoryTab = HelperFactory.getHelper().getTestHistoryDAO().getTestLast();
            // '#.##' prints at most two decimals and drops trailing zeros, so 12.0 shows as 12 and
            // 3.14159 as 3.14.
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            ((TextView) findViewById(R.id.ping_text_view)).setText(decimalFormat.format(testHistoryTab.getPing()));
            ((TextView) findViewById(R.id.download_text_view)).setText(decimalFormat.format(testHistoryTab.getDownload()));
            ((TextView) findViewById(R.id.upload_text_view)).setText(decimalFormat.format(testHistoryTab.getUpload()));
            // Subscribers do not see the frameApp block.
            if (SharedPreferencesFile.getIsSubscribe()) {
                findViewById(R.id.frameApp).setVisibility(View.GONE);
            }
        } catch (Throwable e) {
        }
    }
}
