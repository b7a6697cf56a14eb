/*
 * Parcelable payment request carried as a ModuleBean, with an action code and string and flag
 * fields describing the order and where it came from. Instances are recycled through a static pool
 * of five: obtain adds a default module when the action has none, then reuses a pooled bean after
 * clearing it or builds a new one, and release clears a bean before handing it back. The parcel
 * writer and the parcel constructor handle the same fields in the same order after the ModuleBean
 * part, so they must change together.
 */
package org.velreren.android.video.pay.thirdparty.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.log3.Logger2;

import org.velreren.video.module.icommunication.ModuleBean;

import pools.ObjectPool;

public class PayExBean extends ModuleBean {
    public PayExBean(int action) {
        this.mAction = action;
    }

    /**
     * Capacity 5; when the pool has nothing to give, obtain builds a fresh bean instead.
     */
    public static final ObjectPool<PayExBean> pool = new ObjectPool<>(5);

    /**
     * Example: action 0x12 has no bits at or above bit 22, so it becomes 0x1C00012; an action
     * already carrying such bits is kept as is.
     */
    public static PayExBean obtain(int action) {
        // no module bits set: apply the default module
        if (!checkHasModule(action)) {
            action = action | 0x1c00000;
        }
        PayExBean bean = pool.acquire();
        if (bean != null) {
            // mAction is set before reset, and reset leaves it alone, so the new action survives
            // the clearing.
            bean.mAction = action;
            bean.reset();
        } else {
            bean = new PayExBean(action);
        }
        return bean;
    }

    /**
     * Null is ignored; an IllegalStateException from the pool is logged and the bean is then
     * simply not pooled.
     */
    public static void release(PayExBean bean) {
        if (bean != null) {
            bean.reset();
            try {
                pool.release(bean);
            } catch (IllegalStateException ignored) {
                Logger2.log("IllegalStateException");
            }
        }
    }

    /**
     * Sets every String field to an empty string, including those such as test, url and appoint
     * whose declarations leave them null, and fromtype back to -1; mAction and the ModuleBean
     * state are not touched here.
     */
    public final void reset() {
        context = null;
        fromtype = -1;
        fr = "";
        fc = "";
        fv = "";
        pid = "";
        serviceCode = "";
        albumId = "";
        isFromMyTab = false;
        coupon = "";
        amount = "";
        partner_order_no = "";
        partner = "";
        platform = "";
        test = "";
        url = "";
        baiduPayResult = "";
        vipPayAutoRenew = "";
        orderInfo = "";
        moviePid = "";
        vipType = "";
        useDiscount = "";
        from = "";
        supportVipDiscount = "";
        isSupportDarkMode = "";
        appoint = "";
        isSelectAll = false;
    }

    public Context context = null;
    public String pid = "";
    public String serviceCode = "";
    public String albumId = "";
    public String coupon = "";
    public String amount = "";
    public String vipPayAutoRenew = "";
    public String fr = "";
    public String fc = "";
    public String fv = "";
    public String partner_order_no = "";
    public String partner = "";
    public String platform = "";
    public String test;
    public String url;
    public boolean isFromMyTab = false;
    public int fromtype = -1;

    public String baiduPayResult = "";
    public String orderInfo = "";
    public String appoint;
    public String moviePid;
    public String vipType;
    public String useDiscount;
    public String from;
    public String isSupportDarkMode;

    public String supportVipDiscount;
    public boolean isSelectAll = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The ModuleBean fields come first, matching super(in) in the parcel constructor.
        super.writeToParcel(dest, i);
        dest.writeInt(fromtype);
        dest.writeString(fr);
        dest.writeString(fc);
        dest.writeString(fv);
        dest.writeString(pid);
        dest.writeString(serviceCode);
        dest.writeString(albumId);
        // Booleans travel as a single byte, 1 for true and 0 for false, and are read back as true
        // for any nonzero byte.
        dest.writeByte((byte) (isFromMyTab ? 1 : 0));
        dest.writeString(coupon);
        dest.writeString(amount);
        dest.writeString(partner_order_no);
        dest.writeString(partner);
        dest.writeString(platform);
        dest.writeString(test);
        dest.writeString(url);
        dest.writeString(baiduPayResult);
        dest.writeString(vipPayAutoRenew);
        dest.writeString(orderInfo);

        // Fields added later must be appended at the end both here and in the parcel constructor,
        // in the same order, since a mismatch shifts every later read.
        dest.writeString(moviePid);
        dest.writeString(vipType);
        dest.writeString(useDiscount);
        dest.writeString(from);
        dest.writeString(supportVipDiscount);
        dest.writeString(isSupportDarkMode);
        dest.writeString(appoint);
        dest.writeByte((byte) (isSelectAll ? 1 : 0));
    }

    public PayExBean(Parcel in) {
        super(in);
        fromtype = in.readInt();
        fr = in.readString();
        fc = in.readString();
        fv = in.readString();
        pid = in.readString();
        serviceCode = in.readString();
        albumId = in.readString();
        isFromMyTab = in.readByte() != 0;
        coupon = in.readString();
        amount = in.readString();
        partner_order_no = in.readString();
        partner = in.readString();
        platform = in.readString();
        test = in.readString();
        url = in.readString();
        baiduPayResult = in.readString();
        vipPayAutoRenew = in.readString();
        orderInfo = in.readString();

        moviePid = in.readString();
        vipType = in.readString();
        useDiscount = in.readString();
        from = in.readString();
        supportVipDiscount = in.readString();
        isSupportDarkMode = in.readString();
        appoint = in.readString();
        isSelectAll = in.readByte() != 0;
    }

    /**
     * Delegates to the parcel constructor, so a bean unparceled this way is not drawn from the
     * pool.
     */
    public static final Parcelable.Creator<PayExBean> CREATOR = new Parcelable.Creator<PayExBean>() {
        @Override
        public PayExBean createFromParcel(Parcel source) {
            return new PayExBean(source);
        }

        @Override
        public PayExBean[] newArray(int size) {
            return new PayExBean[size];
        }
    };

    // module bits live above the low 22 bits of the action
    public static boolean checkHasModule(int action) {
        // Example: 0x1C00012 & 0xFFC00000 is 0x1C00000, which is positive, so the action has a
        // module; 0x12 masks to 0 and has none.
        int flag = action & 0xFFC00000;
        return flag > 0;
    }
}
