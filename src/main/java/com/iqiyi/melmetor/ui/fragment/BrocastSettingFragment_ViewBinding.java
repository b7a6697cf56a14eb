/*
 * Binds the views of BrocastSettingFragment's layout to its fields and clears them again. The
 * constructor fills every field with one lookup per view. unbind() later sets each field back to
 * null, and it may run only once per binding.
 */
package com.iqiyi.melmetor.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.iqiyi.melmetor.R;
import com.iqiyi.qixiu.ui.widget.DatePicker;

public class BrocastSettingFragment_ViewBinding implements Unbinder {
    public BrocastSettingFragment target;

    public BrocastSettingFragment_ViewBinding(BrocastSettingFragment brocastSettingFragment, View view) {
        this.target = brocastSettingFragment;
        // Each lookup uses findOptionalViewAsType, so a view missing from the layout leaves its
        // field null instead of failing. The fragment must therefore null-check any of these
        // fields that some layout may not contain.
        brocastSettingFragment.dateTv = Utils.findOptionalViewAsType(view, R.ViewIds.date_tv, "field 'dateTv'", TextView.class);
        brocastSettingFragment.hourTv = Utils.findOptionalViewAsType(view, R.ViewIds.hour_tv, "field 'hourTv'", TextView.class);
        brocastSettingFragment.minuteTv = Utils.findOptionalViewAsType(view, R.ViewIds.minute_tv, "field 'minuteTv'", TextView.class);
        brocastSettingFragment.hintTv = Utils.findOptionalViewAsType(view, R.ViewIds.hint_tv, "field 'hintTv'", TextView.class);
        brocastSettingFragment.dataPicker = Utils.findOptionalViewAsType(view, R.ViewIds.dataPicker, "field 'dataPicker'", DatePicker.class);
        brocastSettingFragment.dateLayout = Utils.findOptionalViewAsType(view, R.ViewIds.date_ll, "field 'dateLayout'", LinearLayout.class);
        brocastSettingFragment.switchCompat = Utils.findOptionalViewAsType(view, R.ViewIds.switch_date, "field 'switchCompat'", SwitchCompat.class);
        brocastSettingFragment.saveBtn = Utils.findOptionalViewAsType(view, R.ViewIds.save_btn, "field 'saveBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read and cleared before the fields are nulled. A second call then finds
        // null and throws, which surfaces a repeated unbind rather than silently ignoring it.
        BrocastSettingFragment brocastSettingFragment = this.target;
        if (brocastSettingFragment != null) {
            this.target = null;
            brocastSettingFragment.dateTv = null;
            brocastSettingFragment.hourTv = null;
            brocastSettingFragment.minuteTv = null;
            brocastSettingFragment.hintTv = null;
            brocastSettingFragment.dataPicker = null;
            brocastSettingFragment.dateLayout = null;
            brocastSettingFragment.switchCompat = null;
            brocastSettingFragment.saveBtn = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
