/*
 * Shows a recharge screen for a virtual coin: a grid of amount items, a list of pay types, a price
 * line and a submit button. When a RechargeInfo comes in the arguments it is fed straight to
 * onLoginResult; otherwise the redirect Uri is handed to a PayResultPresenter. onLoginResult fills
 * the amount grid first, then the pay-type list, then the price, because the pay-type flags depend
 * on the chosen amount. The fields selectedCoupon and selectedPayType hold the current choices;
 * the amount listener, the pay-type callback and updatePayTypes keep them in step. Submit hands
 * both choices and rechargeInfo to checkAndPay.
 */
package cashier2;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.paytype.view.PayTypesView;

import java.util.ArrayList;
import java.util.List;

import app.cashier.amount.PayTypeViewFactory;
import app.cashier.amount.ProductListAdapter;
import cashier3.QidouStat;
import config.CashierConfig;
import dispatch.PayDispatcher;
import app.format.NumberFormatter;
import app.format.RangeUtils;
import account.model.PayType;
import cashier.pay.PayResultPresenter;
import app.cashier2.AmountItem;
import app.cashier2.RechargeInfo;
import pay.report.ErrorType;
import pay.report.PayErrorCode;
import theme.CashierRefresher;
import theme.CashierThemeStore;
import app.util4.ToastHelper;
import util.ArgumentReader;
import util.DurationUtil;
import util.IntUtils;
import util.StringUtils2;
import util.ThemeManager;
import util.ViewStyleUtils;
import order.OrderParams;

public class RechargeFragment extends PayMethodFragment implements OnClickListener {
	public RelativeLayout payContainer = null;
	public GridView ordersGrid = null;
	public ProductListAdapter couponAdapter = null; // 相当于产品列表

	/**
	 * Set from the arguments in parseArguments and replaced on every onLoginResult, including with
	 * null.
	 */
	public RechargeInfo rechargeInfo = null; // 登录数据
	public TextView priceView = null;
	public TextView countView = null;
	public LinearLayout tipsLayout;
	/**
	 * Written by the pay-type callback in canSelect and re-read from payTypesView at the end of
	 * setupPayTypes.
	 */
	public PayType selectedPayType = null;
	/**
	 * Written by the amount listener, by updateCoupons and by updatePriceView, which clears it
	 * when the amount cannot be formatted.
	 */
	public AmountItem selectedCoupon;
	public TextView submitView = null;
	public int qidouAmount;// 最小奇豆金额
	public int qidouCount;// 最大奇豆面值

	public PayTypesView payTypesView;
	public View phonePayView;
	public ImageView arrowView;

	/**
	 * Stores only the Uri, so parseArguments finds no recharge info and onViewCreated hands the
	 * Uri to the presenter after a delay.
	 */
	public static RechargeFragment newInstance(Uri uri) {
		RechargeFragment f = new RechargeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("uri_data", uri.toString());
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Also stores the RechargeInfo, so onViewCreated renders it at once instead of waiting on the
	 * presenter.
	 */
	public static RechargeFragment newInstance(RechargeInfo result, Uri uri) {
		RechargeFragment f = new RechargeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("uri_data", uri.toString());
		bundle.putSerializable("arg_recharge_info", result);
		f.setArguments(bundle);
		return f;
	}

	public final void parseArguments() {
		if (getArguments() != null) {
			rechargeInfo = (RechargeInfo) getArguments().getSerializable("arg_recharge_info");
			// The min and max limits are taken before the Uri is read, and onLoginResult
			// recomputes them from any newer data.
			qidouAmount = RangeUtils.getLimitUnitsMin(rechargeInfo);
			qidouCount = RangeUtils.getLimitUnitsMax(rechargeInfo);
			redirectUri = ArgumentReader.getUri(getArguments());
			if (redirectUri != null) {
				// Query parameters are copied into the inherited fields that the stat reports
				// below pass along, such as payType and cashierType.
				payType = redirectUri.getQueryParameter("partner");
				cashierType = redirectUri.getQueryParameter("rpage");
				orderNo = redirectUri.getQueryParameter("block");
				partnerOrderNo = redirectUri.getQueryParameter("rseat");
				productId = redirectUri.getQueryParameter("diy_tag");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.p_qd_recharge_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Arguments must be parsed and views bound before onLoginResult or applyThemeColors run,
		// since both read those fields.
		parseArguments();
		initViews(view);
		updateTitleBar(getString(R.string.p_qd_title), ThemeManager.getInstance().getColor("color_ffffffff_dbffffff"), ThemeManager.getInstance().getColor("color_ff19181a_ff202d3d"),
				ThemeManager.getInstance().getDrawable("pic_top_back"));

		if (uriCallback == null) uriCallback = new PayResultPresenter(this);
		if (rechargeInfo != null) {
			// Arguments data is passed as if from cache, so an empty list shows no error page and
			// no pay record is reported.
			onLoginResult(true, rechargeInfo, "");
		} else {
			// Without arguments data, the redirect Uri is handed to the presenter 200 ms after the
			// view is created.
			view.postDelayed(new Runnable() {

				@Override
				public void run() {
					uriCallback.handleResultUri(redirectUri);
				}
			}, 200L);
		}
		payInfo = PayDispatcher.create(2, activity, this);
		applyThemeColors();

	}

	/**
	 * Needs initViews to have run first, because countView, phonePayView, arrowView and submitView
	 * are used directly; onResume calls it again when the theme mode changes.
	 */
	public final void applyThemeColors() {
		ViewStyleUtils.setBackgroundColor(findViewById(R.id.main), "color_ffffffff_ff131f30");
		ViewStyleUtils.setImage((ImageView) findViewById(R.id.p_qidou_icon), "pic_qidou_icon");
		ViewStyleUtils.setTextColor(countView, "color_ffff7e00_ffeb7f13");
		ViewStyleUtils.setTextColor((TextView) findViewById(R.id.qd_count2), "color_ff040f26_dbffffff");
		ViewStyleUtils.setTextColor((TextView) findViewById(R.id.qd_count3), "color_ff6d7380_a9ffffff");
		ViewStyleUtils.setBackgroundColor(findViewById(R.id.qidou_divider), "color_fff0f0f0_14ffffff");
		ViewStyleUtils.setTextColor((TextView) findViewById(R.id.p_select_qd_title), "color_ff040f26_dbffffff");
		ViewStyleUtils.setTextColor((TextView) findViewById(R.id.p_qd_trans_tip), "color_ff8e939e_75ffffff");
		ViewStyleUtils.setTextColor((TextView) phonePayView, "color_ff8e939e_75ffffff");
		ViewStyleUtils.setImageDrawable(arrowView, "pic_qidou_arrow");

		ViewStyleUtils.setBackgroundColor(findViewById(R.id.price_card_line), "color_ffe6e6e6_14ffffff");
		ViewStyleUtils.setTextColor((TextView) findViewById(R.id.submit_title1), "color_ff040f26_dbffffff");
		ViewStyleUtils.setBackgroundColor(findViewById(R.id.layout_submit), "color_ffff7e00_ffeb7f13");
		submitView.setTextColor(Color.WHITE);
		ViewStyleUtils.setBackgroundColor(submitView, "color_ffff7e00_ffeb7f13");

	}

	public final void setupAgreement(final RechargeInfo result) {
		// The tips block stays hidden unless the first product description is non-empty.
		tipsLayout.setVisibility(View.INVISIBLE);
		{
			TextView agreement = (TextView) findViewById(R.id.qd_agree_title);
			ViewStyleUtils.setTextColor(agreement, "color_ff8e939e_75ffffff");
			if (agreement != null) {
				String text = getString(R.string.p_qd_agreement);
				Spannable s = new SpannableString(text);
				// Colours only the last eight characters of the agreement text, so the string
				// resource must be at least eight characters long or setSpan rejects the range.
				s.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13")), text.length() - 8, text.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				agreement.setText(s);
				agreement.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						OrderParams params1 = new OrderParams.OrderParamsBuilder().setUrl("https://www.coinpay.example/common/virtualCoinProtocol.html").build();
						CashierConfig.openWebPage(getContext(), params1);
					}
				});
			}
		}

		String tips = "";
		List<String> desc = null;
		// Only the first product description is shown; a null result, null list or empty list
		// leaves tips as an empty string, which keeps the block hidden.
		if (result != null && (desc = result.productDescriptions) != null && desc.size() > 0) {
			tips = desc.get(0);
		}
		TextView tip = (TextView) findViewById(R.id.qd_bottom_tip);
		if (null != tip && tips.length() > 0) {
			tipsLayout.setVisibility(View.VISIBLE);
			tip.setText(tips);
		}
	}

	public final void initViews(View v) {
		payContainer = (RelativeLayout) v.findViewById(R.id.qdpayview);
		ordersGrid = (GridView) v.findViewById(R.id.qd_orders);

		priceView = (TextView) v.findViewById(R.id.price1);

		View deviceMsgLayout = v.findViewById(R.id.devmsg);
		deviceMsgLayout.setVisibility(View.INVISIBLE);

		TextView deviceMsgLayout2 = (TextView) v.findViewById(R.id.price2);
		deviceMsgLayout2.setVisibility(View.INVISIBLE);

		countView = (TextView) v.findViewById(R.id.qd_count);// 奇豆余额
		countView.setOnClickListener(this);

		submitView = (TextView) v.findViewById(R.id.txt_submit);
		submitView.setOnClickListener(this);

		arrowView = (ImageView) v.findViewById(R.id.qd_arrow);
		phonePayView = v.findViewById(R.id.qd_phone_pay_tv);
		phonePayView.setOnClickListener(this);

		// These two views are looked up in the host activity, not in this fragment's layout, so
		// the activity must contain them.
		payTypesView = (PayTypesView) getActivity().findViewById(R.id.page_linear_p2);
		tipsLayout = (LinearLayout) getActivity().findViewById(R.id.pay_tips_content);

		couponAdapter = new ProductListAdapter(activity);
		couponAdapter.setSelectListener(new ProductListAdapter.ProductSelectListener() {
			@Override
			public void onItemSelected(AmountItem coupon, boolean user_select) {

				selectedCoupon = coupon;
				// Each amount change rebuilds the pay-type list, because whether MONEY_PLUS_PAY is
				// flagged depends on the amount.
				setupPayTypes(rechargeInfo, false);
				updatePriceView(selectedCoupon);
				// 如果是用户点击触发
				if (null != selectedCoupon && user_select) {
					QidouStat.reportProductDisplay(String.valueOf(1 + selectedCoupon.position), payType);
				}
			}

			@Override
			public void onMaxExceeded() {

				ToastHelper.showToast(activity, getString(R.string.p_qd_limit_toast, String.valueOf(qidouAmount), String.valueOf(qidouCount)));
			}
		});

		ordersGrid.setAdapter(couponAdapter);

		PayTypeViewFactory viewFactory = new PayTypeViewFactory();
		viewFactory.setColors(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"), ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13_market"));
		payTypesView.setPayTypeItemAdapter(viewFactory);

		payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectedCallback() {
			@Override
			public boolean canSelect(PayType item, int pos) {
				// Always returns true, so any pay type tapped is accepted; the submit hint and the
				// report follow the new choice.
				showHint(submitView, item, R.string.p_agree_and_pay);

				selectedPayType = item;

				List<PayType> p = new ArrayList<PayType>();
				p.add(selectedPayType);
				int rseat = pos + 1;
				// For a grouped item, the seat is shifted past every non-grouped channel. Example:
				// pos 0 with three channels, two of them not grouped, gives rseat 1 + 2 = 3.
				if (selectedPayType.groupFlag.equals("1")) {
					int extraRseat = 0;
					if (rechargeInfo.channels != null) {
						for (int i = 0; i < rechargeInfo.channels.size(); i++) {
							if (!rechargeInfo.channels.get(i).groupFlag.equals("1")) {
								extraRseat++;
							}
						}
					}
					rseat += extraRseat;
				}

				String extReport = buildPayTypeJson(p, rseat);
				QidouStat.reportPayType(getPayMethodKey(item, rechargeInfo), String.valueOf(rseat), payType, extReport);

				return true;
			}
		});
	}

	public void updatePhonePayVisibility() {
		phonePayView.setVisibility(rechargeInfo.showMobileRecharge == 1 ? View.VISIBLE : View.GONE);
		arrowView.setVisibility(rechargeInfo.showMobileRecharge == 1 ? View.VISIBLE : View.GONE);
	}

	public void showPayContainer() {

		// Returns early once the UI is gone, so no view is touched after the fragment detaches.
		if (!isUiAvailable()) {

			return;
		}

		payContainer.setVisibility(View.VISIBLE);
		onPayViewShown();
	}

	public final void updatePriceView(AmountItem coupon) {
		String converted = null;
		if (coupon != null) {
			selectedCoupon = coupon;
			// An item whose amount is empty keeps its selection and leaves the price text
			// untouched.
			if (!StringUtils2.isEmpty(coupon.amount)) {
				converted = convertCoupon(coupon.amount);
				if (!StringUtils2.isEmpty(converted)) {
					ViewStyleUtils.setTextColor(priceView, "color_ffff7e00_ffeb7f13");
					setPriceText(priceView, converted);
				} else {
					// If the amount cannot be formatted, the selection is dropped and a grey "0"
					// is shown instead.
					selectedCoupon = null;
					ViewStyleUtils.setTextColor(priceView, "color_ffc8c8c8_75ffffff");
					setPriceText(priceView, "0");
				}
			}
		} else {
			selectedCoupon = null;
			ViewStyleUtils.setTextColor(priceView, "color_ffc8c8c8_75ffffff");
			setPriceText(priceView, "0");
		}

		// The submit hint is refreshed in every branch, so it always matches the current pay type.
		showHint(submitView, selectedPayType, R.string.p_agree_and_pay);
	}

	public final void updatePayTypes(List<PayType> list) {
		boolean supportDeduct = false;

		if (null != selectedCoupon) {
			// An amount that cannot be parsed counts as 0, so it exceeds only a negative limit and
			// flags nothing.
			Long price = IntUtils.parseLong(selectedCoupon.amount, 0L);
			for (int ix = 0; ix < list.size(); ix++) {
				// The effective limit is the smaller of amountLimit and amountCap. Example: limit
				// 50 and cap 20 give 20, so an amount of 30 flags MONEY_PLUS_PAY with deduction
				// "0".
				Long limit = list.get(ix).amountLimit;
				if (list.get(ix).amountLimit > list.get(ix).amountCap) {
					limit = list.get(ix).amountCap;
				}

				if ("MONEY_PLUS_PAY".equals(list.get(ix).payTypeCode) && (price > limit)) {
					list.get(ix).sufficient = true;
					list.get(ix).deduction = "0"; // 手机支付不支持
					supportDeduct = true;
				} else {
					// Every other entry is reset to not sufficient, which also clears flags left
					// from an earlier, smaller amount.
					list.get(ix).sufficient = false;
				}
			}
		}

		// 当前选中的为电信代扣且不支持时
		if (selectedPayType != null && selectedPayType.payTypeCode.equals("MONEY_PLUS_PAY") && supportDeduct == true) {
			// When the flagged MONEY_PLUS_PAY is the current choice, the list is rebuilt with no
			// selection; otherwise the previous code is selected again.
			payTypesView.setPayTypesAndSelect(list, null);
		} else {
			payTypesView.setPayTypesAndSelect(list, (selectedPayType != null) ? selectedPayType.payTypeCode : null);
		}

	}

	public final void setPriceText(TextView tv, String price) {
		// 使用“元”作为价格单位
		String s = price + getString(R.string.p_qd_unit_yuan);
		// Only the final character is sized to 12 dp and recoloured, so the styling falls on the
		// last character of the unit string.
		char[] cs = s.toCharArray();

		Spannable ss = new SpannableString(s);
		ss.setSpan(new AbsoluteSizeSpan(StringUtils2.dipToPx(getContext(), 12.0f)), cs.length - 1, cs.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("color_ff040f26_dbffffff")), cs.length - 1, cs.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(ss);
	}

	public String convertCoupon(String amount) {
		return NumberFormatter.formatTrimmedDefault(amount);
	}

	/**
	 * result must be non-null, since its banner and channels are read straight away.
	 */
	public final void setupPayTypes(RechargeInfo result, boolean isFromCache) {

		RelativeLayout titleView = (RelativeLayout) View.inflate(getActivity(), R.layout.p_paytype_title, null);
		TextView title1 = (TextView) titleView.findViewById(R.id.txt_p1);
		TextView title2 = (TextView) titleView.findViewById(R.id.txt_p2);
		ViewStyleUtils.setTextColor(title1, "color_ff040f26_dbffffff");
		ViewStyleUtils.setTextColor(title2, "color_ff040f26_dbffffff");
		title1.setText(getString(R.string.pay_vip_selectpm));

		if (!StringUtils2.isEmpty(result.banner)) {
			title2.setText(result.banner);
			title2.setVisibility(View.VISIBLE);
		} else {
			title2.setVisibility(View.GONE);
		}

		// Runs against the current selectedCoupon, so amounts must be set up before this call.
		updatePayTypes(result.channels);

		payTypesView.addView(titleView, 0);
		// Reads the choice back from the view so the field follows any selection cleared in
		// updatePayTypes.
		selectedPayType = payTypesView.getSelectedPayType();

	}

	public void updateCoupons(ArrayList<AmountItem> amounts) {
		// 最小最大奇豆面值
		couponAdapter.setMaxAmount(qidouAmount, qidouCount);
		selectedCoupon = RangeUtils.selectChannel(amounts, selectedCoupon);
		couponAdapter.setItems(amounts);
		// false marks this as a programmatic selection, so the listener sends no display report
		// for it.
		couponAdapter.selectItem(selectedCoupon, false);
	}

	@Override
	public void onLoginResult(boolean isFromCache, RechargeInfo result, String ext) {

		// The data and limits are stored before the UI check, so they are kept even when nothing
		// is drawn.
		rechargeInfo = result;
		qidouCount = RangeUtils.getLimitUnitsMax(result);
		qidouAmount = RangeUtils.getLimitUnitsMin(result);

		if (!isUiAvailable()) {
			QidouStat.reportLoadFail(payType);
			return;
		}

		if (result == null || result.amounts == null || result.amounts.isEmpty()) {
			QidouStat.reportLoadFail(payType);
			// A cached empty result only records the failure and skips the error page.
			if (!isFromCache) {
				onShowError(ext, ErrorType.NO_DATA, PayErrorCode.NO_DATA);
			}
			// timestamp is stamped on both the failure path and the success path.
			timestamp = System.nanoTime();
			return;
		}

		long loginStart = System.nanoTime();
		// Order matters: updateCoupons sets selectedCoupon, which setupPayTypes and
		// updatePriceView then read.
		showPayContainer();// 显示支付布局
		updateCoupons(result.amounts);
		setupPayTypes(result, true);
		countView.setText(result.restBalance);
		updatePriceView(selectedCoupon);
		setupAgreement(result);
		updatePhonePayVisibility();

		String activityParam = buildActivityParams(result.channels, false);
		String extReport = buildPayTypeJson(result.channels, 1);
		QidouStat.reportGoPayWithParams(getDefaultPayMethod(rechargeInfo), payType, cashierType, orderNo, partnerOrderNo, activityParam, extReport);
		if (!isFromCache) {
			// Load duration is measured from loginStart and reported only for fresh, non-cached
			// data.
			reportPayRecord("qidou", ext, "", "", DurationUtil.elapsedSince(loginStart));
		}
		timestamp = System.nanoTime();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Theme colours are reapplied only when the stored mode differs from the configured one.
		if (isSecure != CashierConfig.getThemeMode(getContext())) {
			isSecure = CashierConfig.getThemeMode(getContext());
			CashierRefresher.refresh();
			CashierThemeStore.applyTheme(getContext(), isSecure);
			applyThemeColors();
		}
		if (payInfo != null) {
			dismissLoading();
			payInfo.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (couponAdapter != null) {
			// Editing on the amount grid is switched off whenever the fragment pauses.
			couponAdapter.setEditing(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		dismissLoading();
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the activity is missing or finishing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (v.getId() == R.id.txt_submit) {
			// Sends the current pay type, amount and recharge data, any of which may still be
			// null.
			checkAndPay(selectedPayType, selectedCoupon, rechargeInfo);
		} else if (v.getId() == R.id.qd_phone_pay_tv) {
			onPhonePayClicked();
			QidouStat.reportMobileFee(payType);
		}
	}

	public final void onPhonePayClicked() {
		startPage(PhoneRechargePayFragment.newInstance(redirectUri), true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reports stopDurationMs when the fragment is destroyed.
		QidouStat.reportPayTime(Long.toString(stopDurationMs), payType);
	}

	@Override
	public void onItemSelected(int position) {
		// The position is ignored; verification is shown for the currently selected pay type.
		showVerifying(selectedPayType);
	}
}
