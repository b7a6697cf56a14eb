/*
 * Full-screen popup for picking a province and then a district, with two RecyclerViews listing
 * CityData.list and DistrictData.list as radio buttons. Each tap goes through the static
 * CityData.select or DistrictData.select, then the lists are rebound from those shared static
 * lists. The OK button is enabled only when both CityData.selected and DistrictData.selected are
 * set. OK forwards to the caller's click listener and then to the hosting fragment's
 * CityConfirmListener with true. Cancel dismisses and reports false, and a tap on the root layout
 * dismisses without any report.
 */
package account.profile.edit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.psdk.exui.R;

import app.login4.CityData;
import app.login4.DistrictData;
import app.pagestack.AccountPageFragment;

public class CityPopup extends PopupWindow {

    public TextView okButton;    //在 updateOkButton 方法里修改

    /**
     * Set only when the fragment passed to the constructor implements CityConfirmListener;
     * otherwise it stays null and the OK and cancel handlers skip the callback.
     */
    public CityConfirmListener confirmListener;

    public interface CityConfirmListener {
        /* 点击取消按钮：confirmed 为false；点击确定按钮：confirmed 为true  */
        void onCityPicked(boolean confirmed);
    }

    /**
     * Uses its argument rather than the field and does nothing for null; with a province chosen
     * but DistrictData.selected still null, the button stays disabled.
     */
    public void updateOkButton(TextView okButton) {
        if (okButton == null) {
            return;
        }

        okButton.setEnabled((CityData.selected != null) && (DistrictData.selected != null));
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {

        public RadioButton radioButton;

        public CityViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.tv_city);
        }
    }


    public CityPopup(final Activity activity,
                     AccountPageFragment context, View.OnClickListener okButtonListener) {

        super(activity.getLayoutInflater().inflate(R.layout.psdk_city_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // A focusable popup takes touch and key input itself, so the back key dismisses it.
        setFocusable(true);

        if (context instanceof CityConfirmListener) {
            this.confirmListener = (CityConfirmListener)context;
        }

        TextView cancelButton;

        cancelButton = (TextView) getContentView().findViewById(R.id.tv_cancel);
        okButton = getContentView().findViewById(R.id.tv_sexy_ok);
        final RecyclerView provinceRecyclerView = (RecyclerView) getContentView().findViewById(R.id.rv_prov);
        final RecyclerView cityRecyclerView = (RecyclerView) getContentView().findViewById(R.id.rv_city);

        provinceRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        provinceRecyclerView.setAdapter(new RecyclerView.Adapter<CityViewHolder>(){
            @Override
            public void onBindViewHolder(CityViewHolder holder, int position) {
                CityData city = CityData.list.get(position);
                holder.radioButton.setChecked(city.checked);
                holder.radioButton.setText(city.name);
                // The tag carries the bound item to the click handler, which is created only once
                // per holder in onCreateViewHolder, so it must read the current item from the view
                // when rows are recycled.
                holder.radioButton.setTag(city);
            }

            @Override
            public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cityView = View.inflate(activity, R.layout.psdk_item_city, null);
                final CityViewHolder cityViewHolder = new CityViewHolder(cityView);
                cityViewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CityData.select((CityData)v.getTag());
                        // 更新显示
                        provinceRecyclerView.getAdapter().notifyDataSetChanged();
                        cityRecyclerView.getAdapter().notifyDataSetChanged();

                        // 更新按钮状态
                        updateOkButton(okButton);
                    }
                });
                return cityViewHolder;
            }

            @Override
            public int getItemCount() {
                return CityData.list.size();
            }
        });
        final int provinceCount = CityData.selectedPosition();
        // Scrolls to one row above the selection so the selection is not pinned at the top:
        // position 5 scrolls to 4, and 0 or any negative result clamps to 0.
        provinceRecyclerView.scrollToPosition(Math.max(0, provinceCount - 1));

        cityRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        cityRecyclerView.setAdapter(new RecyclerView.Adapter<CityViewHolder>() {
            @Override
            public void onBindViewHolder(CityViewHolder holder, int position) {
                DistrictData city = DistrictData.list.get(position);

                holder.radioButton.setChecked(city.checked);
                holder.radioButton.setText(city.name);
                holder.radioButton.setTag(city);
            }

            @Override
            public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cityView = View.inflate(activity, R.layout.psdk_item_city, null);
                final CityViewHolder cityViewHolder = new CityViewHolder(cityView);
                cityViewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DistrictData.select((DistrictData) v.getTag());
                        // A district tap redraws only the district list; the province list is left
                        // as it is.
                        cityRecyclerView.getAdapter().notifyDataSetChanged();
                        // 更新按钮状态
                        updateOkButton(okButton);
                    }
                });
                return cityViewHolder;
            }

            @Override
            public int getItemCount() {
                return DistrictData.list.size();
            }
        });
        final int cityCount = DistrictData.selectedPosition();
        cityRecyclerView.scrollToPosition(Math.max(0, cityCount - 1));

        // The click goes to okButtonListener first and confirmListener second; this handler does
        // not call dismiss itself.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okButtonListener != null) {
                    okButtonListener.onClick(v);
                }
                if (confirmListener != null) {
                    confirmListener.onCityPicked(true);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onCityPicked(false);
                }
            }
        });

        getContentView().findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here sends no onCityPicked call, unlike the cancel button.
                dismiss();
            }
        });
    }
}
