package app.stats;

import android.text.TextUtils;

import payutils.ActivityUtil;

import tracking.StatTracker;

import pingback3.ActPingback;

public class PaymentStats {
	
	public static StatTracker tracker;
	
	static {
		tracker = StatTracker.getInstance();
		tracker.setCallback(new StatTracker.Callback() {
			
			@Override
			public void addDefaultParams() {
				reportDefaultEvent();
			}
		});
	}
	
	public static ActPingback buildPayEvent(String type, String pay_value) {
        return (ActPingback) ((((((((ActPingback.obtain().setType(type))
        		.putParam("", "55")).putParam("", pay_value))
        		.putParam("business", "55_1_2")).putParam("bizd", "")).putParam("", ActivityUtil.getDeviceId()))
        		.putParam("", ActivityUtil.getUserId())).putParam("", ActivityUtil.getClientVersion()))
        		.putParam("pay_type", "money_plus_pay")
        		.putParam("", ActivityUtil.getAppKey());
    }
	

    public static void reportPaySubmit(String rpage, String block, String rseat) {

    	tracker.put("", "21");
        if (!TextUtils.isEmpty(rpage)) {
        	tracker.put("rpage", rpage);
        }
        if (!TextUtils.isEmpty(block)) {
        	tracker.put("block", block);
        }
        if (!TextUtils.isEmpty(rseat)) {
        	tracker.put("", rseat);
        }
		tracker.put("pay_type", "money_plus_pay");
		tracker.send();
        
        sendEvent("", rpage,block,"",rseat);
    }
    
    public static void sendEvent(String type, String rpage, String block, String rseat, String current_rseat) {
        buildPayEvent(type, current_rseat).setRpage(rpage).setBlock(block).setSeat(rseat).send();
    }
    
	public static void reportPayResult(String rpage, String rseat) {
        tracker.put("", "22");
        if (!TextUtils.isEmpty(rpage)) {
        	tracker.put("rpage", rpage);
        }
        if (!TextUtils.isEmpty(rseat)) {
        	tracker.put("", rseat);
        }
		tracker.put("pay_type", "money_plus_pay");
		tracker.send();
		sendEvent("", rpage, "", "", rseat);
    }
    
    public static void reportDefaultEvent() {
    	tracker.put("", "55_1_2");
    }
}
