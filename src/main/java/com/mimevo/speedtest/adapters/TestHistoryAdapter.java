/*
 * Lists saved speed-test results, one row each, with download and upload speed, network name and
 * test date. A row click first calls AdmobInterstitialAdUtil.showInterstitial. Only in its OnClose
 * callback is the row's id put in a Bundle and handed to MainActivity.switchFragment to open the
 * detail history screen; the isAdLoaded flag is ignored. setListData swaps the backing list but
 * does not notify the RecyclerView.
 */
package com.mimevo.speedtest.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.activities.MainActivity;
import com.mimevo.speedtest.adView.Utils.AdmobInterstitialAdUtil;
import com.mimevo.speedtest.db.elements.TestHistoryTab;
import com.mimevo.speedtest.db.interfaces.IConstantsDB;
import com.mimevo.speedtest.enums.FragmentEnum;
import com.mimevo.speedtest.fragments.DetailHistoryFragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

    public class TestHistoryAdapter extends RecyclerView.Adapter<TestHistoryAdapter.ViewHolder> implements IConstantsDB {
    private final Context mContext;
    private List<TestHistoryTab> testHistoryTabs;
    private DetailHistoryFragment detailHistoryFragment;
    /**
     * Shows day.month.year followed by 24-hour time; Locale.US keeps the output the same whatever
     * the device locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.US);
    private final DecimalFormat mDecimalFormat;
    AdmobInterstitialAdUtil admobInterstitialAdUtil;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateTestText;
        TextView downloadText;
        TextView nameNet;
        TextView uploadText;

        ViewHolder(View view) {
            super(view);

            view.findViewById(R.id.item_test_history);
            downloadText = view.findViewById(R.id.download_text_view);
            dateTestText = view.findViewById(R.id.date_test_text_view);
            nameNet = view.findViewById(R.id.name_net);
            uploadText = view.findViewById(R.id.upload_text_view);

            ButterKnife.bind(this, view);
        }
    }

    public TestHistoryAdapter(Context context, List<TestHistoryTab> list) {
        this.mContext = context;
        this.testHistoryTabs = list;
        // Keeps at most two decimals and drops trailing zeros, so 12.3456 becomes "12.35" and 40.0
        // becomes "40".
        mDecimalFormat = new DecimalFormat("#.##");
        // One interstitial helper is shared by the click handlers of all rows.
        admobInterstitialAdUtil = new AdmobInterstitialAdUtil(context);

    }

    /**
     * Replaces only the reference; the caller must notify the adapter for the rows to refresh.
     */
    public void setListData(List<TestHistoryTab> list) {
        this.testHistoryTabs = list;
    }

    @Override
    public int getItemCount() {
        return testHistoryTabs != null ? testHistoryTabs.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Speeds are shown in Mbps with up to two decimals, so 87.456 is displayed as "87.46
        // Mbps".
        viewHolder.downloadText.setText(mDecimalFormat.format(testHistoryTabs.get(viewHolder.getAdapterPosition()).getDownload()) + " Mbps");
        viewHolder.uploadText.setText(mDecimalFormat.format(testHistoryTabs.get(viewHolder.getAdapterPosition()).getUpload()) + " Mbps");
        // Double quotes are stripped from the stored network name, so "\"HomeNet\"" is displayed
        // as HomeNet.
        viewHolder.nameNet.setText(testHistoryTabs.get(viewHolder.getAdapterPosition()).getNameNet().replace("\"", ""));
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                admobInterstitialAdUtil.showInterstitial(new AdmobInterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean isAdLoaded) {
                        Bundle bundle = new Bundle();
                        // The detail screen reads the row id under the key "ID". The context must
                        // be a MainActivity, or the cast below fails.
                        bundle.putInt("ID", testHistoryTabs.get(position).getId());
                        ((MainActivity) mContext).switchFragment(FragmentEnum.DETAIL_HISTORY_FRAGMENT, bundle);
                    }
                });
            }
        });
        viewHolder.dateTestText.setText(dateFormat.format(testHistoryTabs.get(viewHolder.getAdapterPosition()).getDateTest()));
    }

    public TestHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TestHistoryAdapter.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_test_history, viewGroup, false));
    }
}
