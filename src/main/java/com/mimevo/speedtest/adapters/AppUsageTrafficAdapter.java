/*
 * Feeds a RecyclerView with one row per AppModel, showing the app's icon, name and traffic figure.
 * onCreateViewHolder inflates the row layout, and the ViewHolder binds its three views through
 * ButterKnife. onBindViewHolder then fills those views from the list entry at that position.
 */
package com.mimevo.speedtest.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mimevo.speedtest.R;
import com.mimevo.speedtest.db.interfaces.IConstantsDB;
import com.mimevo.speedtest.models.AppModel;
import com.mimevo.speedtest.utils.AppUtils;

import java.util.List;

public class AppUsageTrafficAdapter extends RecyclerView.Adapter<AppUsageTrafficAdapter.ViewHolder> implements IConstantsDB {

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon_app)
        ImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.traffic_app)
        TextView trafficApp;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    private final Context mContext;
    private List<AppModel> mAppModels;

    public AppUsageTrafficAdapter(Context context, List<AppModel> appModels) {
        mContext = context;
        mAppModels = appModels;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        return mAppModels != null ? mAppModels.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        try {
            // The icon is looked up by package name; if the package manager throws, for instance
            // because the app is no longer installed, the round launcher icon is shown instead.
            viewHolder.icon.setImageDrawable(mContext.getPackageManager().getApplicationIcon(mAppModels.get(position).getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_launcher_round));
        }
        viewHolder.name.setText(mAppModels.get(position).getName());
        // The raw traffic value is turned into display text by AppUtils.formatSizeApp.
        viewHolder.trafficApp.setText(AppUtils.formatSizeApp(mAppModels.get(position).getTraffic()));
    }

        public AppUsageTrafficAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AppUsageTrafficAdapter.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_app_usage_traffic, viewGroup, false));
        }
}
