/*
 * Lists regions for a picker screen: each row shows the region name and its area code with a "+"
 * prefix. setRegions supplies the list, and getItemCount reports zero until a list is set. Tapping
 * a row puts the region into the host activity's own intent under "region", sets RESULT_OK and
 * finishes, so whoever started the activity for a result receives the choice. In the special font
 * mode both texts are enlarged to 21 units.
 */
package app.region;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

import org.velreren.android.video.ui.account.R;

import app.util7.StringUtils2;
import font.size.FontSizeHelper;

/**
 * Area Code List Adapter
 */
public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RegionViewHolder> {

    public Activity activity;
    public List<Region> regions;

    public RegionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RegionViewHolder(LayoutInflater.from(activity).inflate(R.layout.psdk_area_code, parent, false));
    }

    @Override
    public void onBindViewHolder(RegionViewHolder holder, int position) {
        bindRegion(holder, position);
    }

    public final void bindRegion(RegionViewHolder holder, int position) {
        // Indexes regions directly; this is only reached when getItemCount is above zero, so a
        // list has already been set.
        final Region region = regions.get(position);
        holder.regionName.setText(region.regionName);
        holder.areaCode.setText("+" + region.areaCode);
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the intent that started the activity instead of a new one, so its
                // existing extras go back to the caller along with the region.
                Intent intent = activity.getIntent();
                intent.putExtra("region", region);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        if (FontSizeHelper.isSpecialMode()) {
            applyTextSize(holder.regionName, 21);
            applyTextSize(holder.areaCode, 21);
        }
    }

    @Override
    public int getItemCount() {
        return null == regions ? 0 : regions.size();
    }

    public class RegionViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout content;
        public TextView regionName;
        public TextView areaCode;

        public RegionViewHolder(View itemView) {
            super(itemView);
            content = (RelativeLayout) itemView.findViewById(R.id.content);
            regionName = (TextView) itemView.findViewById(R.id.phone_register_region);
            areaCode = (TextView) itemView.findViewById(R.id.phone_register_area_code);
        }
    }

    public final void applyTextSize(TextView textView, int sizeSp) {
        if (null == textView)
            return;
        // The size is converted by dpToPx and applied as raw pixels, so the requested 21 is scaled
        // by screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils2.dpToPx(sizeSp));
    }

    /**
     * Only replaces the reference; the RecyclerView does not learn of the change unless the caller
     * also notifies the adapter.
     */
    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }
}
