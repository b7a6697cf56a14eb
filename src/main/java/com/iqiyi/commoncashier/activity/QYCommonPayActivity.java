/*
 * Routes a cashier deep link to the matching payment or recharge fragment inside one container
 * activity. onCreate checks login and the intent URI and records the dark-mode flag. It then hands
 * the URI to dispatchCashierType, which either picks a fragment directly from the cashierType
 * query parameter or, when that is empty, fetches cashier data through loadCashier and routes on
 * the type of the response payload. The request in flight is kept in pendingRequest so onDestroy
 * can cancel it, and onNewIntent repeats the dispatch for a new URI.
 */
package com.iqiyi.commoncashier.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.commoncashier.R;

import cashier2.CashierFragment;
import cashier2.CommonPadFragment;
import cashier2.HalfRechargeFragment;
import cashier2.PhoneRechargePayFragment;
import cashier2.QidouPadFragment;
import cashier2.RechargeFragment;

import app.cashier2.Attachment;
import app.cashier2.CashierResponse;
import app.cashier2.RechargeInfo;

import cashier.pay.PayInfoPresenter;
import cashier.pay.ProductInfoPresenter;

import app.cashier4.CashierRequests;

import util.IntUtils;
import payutil.SharedPrefs;
import util.StringUtils2;
import util.ThemeManager;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import theme.CashierRefresher;
import theme.CashierThemeStore;

import auth.CashierRegionHelper;

import config.CashierConfig;

import dialog.PayDialog;

import wallet.init.WalletListenerUtil;

import pay.report.DiyReporter;

import cashierbase.BaseActivity2;

import network.HttpRequest;
import network.HttpResponseListener;

public class QYCommonPayActivity extends BaseActivity2 {
   /**
    * Read from the launching intent in onCreate; onNewIntent does not update it, so getCashierUri
    * keeps returning the first URI.
    */
   public Uri cashierUri;
   /**
    * Last request started by loadCashier; onDestroy cancels it when non-null.
    */
   public HttpRequest<Attachment> pendingRequest;

   @Override
   public void onCreate(Bundle bundle) {
      StringUtils2.prepareIntent(this.getIntent());
      super.onCreate(bundle);
      // The portrait lock (orientation 1) is skipped when running on API 26 with a target SDK
      // above 26, and is also skipped for the new cashier.
      if (Build.VERSION.SDK_INT != 26 || this.getApplicationInfo().targetSdkVersion <= 26) {
         if (!CashierConfig.isNewCashier()) {
            this.setRequestedOrientation(1);
         }
      }

      CashierThemeStore.apply(this, CashierConfig.isDarkMode(this));
      CashierRefresher.refresh();
      StringUtils2.setStatusBarColor(this, ThemeManager.getInstance().getColor("color_ff191919_ff202d3d"));
      this.setContentView(R.layout.p_base_trans_maincontainer);
      // A user who is not logged in gets a toast and the activity closes before any URI parsing.
      if (!CashierRegionHelper.isLoggedIn()) {
         ToastUtils2.show(this, "请先登录");
         this.finish();
      } else {
         StringUtils2.hideKeyboard(this);
         if (this.getIntent() == null) {
            this.finish();
         } else {
            this.cashierUri = StringUtils2.getUriFromIntent(this.getIntent());
            if (this.cashierUri == null) {
               ToastUtils2.show(this, this.getString(R.string.p_getdata_error) + ".");
               this.finish();
            } else {
               // Dark mode stays supported unless the URI carries isSupportDarkMode=0; a missing
               // parameter gives null, which does not equal "0", so the flag becomes true.
               CashierConfig.darkModeSupported = !"0".equals(this.cashierUri.getQueryParameter("isSupportDarkMode"));
               this.dispatchCashierType(this.cashierUri);
            }
         }
      }
   }

   @Override
   public void showLoading(String message) {
      // A dialog that is still showing is dismissed before the field is replaced, so only one
      // loading dialog stays visible.
      if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
         this.loadingDialog.dismiss();
      }

      this.loadingDialog = PayDialog.create(this);
      int loadingColor;
      // Picks one of two fixed colour values for the loading indicator, based on the current
      // dark-mode state.
      if (CashierConfig.isDarkMode(this)) {
         loadingColor = -1343725;
      } else {
         loadingColor = -33280;
      }

      this.loadingDialog.showDefaultLoading(message, loadingColor);
   }

   @Override
   public void showDefaultLoading() {
      this.showLoading("");
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Null when the cashier was dispatched directly from cashierType, because only loadCashier
      // sets it.
      if (this.pendingRequest != null) {
         this.pendingRequest.cancel();
      }

      WalletListenerUtil.unsetListener();
      this.loadingDialog = null;
      DiyReporter.release();
   }

   @Override
   public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Re-routes with the new intent's URI; a null URI makes dispatchCashierType finish the
      // activity.
      this.dispatchCashierType(StringUtils2.getUriFromIntent(intent));
   }

   @Override
   public void onPause() {
      super.onPause();
      StringUtils2.hideKeyboard(this);
   }

   /**
    * Reads fromtype as an int, passing 0 as the fallback; a null URI also yields 0, which matches
    * none of the codes that dispatchCashierType loads.
    */
   public final int getFromType(Uri uri) {
      int fromType = 0;
      if (uri != null) {
         fromType = IntUtils.parseIntOr(uri.getQueryParameter("fromtype"), 0);
      }

      return fromType;
   }

   public void loadCashier(final Uri uri) {
      this.showDefaultLoading();
      // Stored before enqueueing so onDestroy can cancel a request that has not finished.
      this.pendingRequest = CashierRequests.createCashierInfoFromUri(this, uri);
      this.pendingRequest.enqueue(new HttpResponseListener<Attachment>() {
         @Override
         public void onError(Exception error) {
            QYCommonPayActivity.this.loadingDialog.dismiss();
            QYCommonPayActivity.this.showNetworkError();
         }

         @Override
         public void onResponse(Attachment response) {
            // The result is routed on the payload's runtime type: CashierResponse opens the
            // standard cashier with the fetched data, RechargeInfo goes to handleQidou, and a null
            // or any other payload ends in showNetworkError.
            QYCommonPayActivity.this.loadingDialog.dismiss();
            if (response == null) {
               QYCommonPayActivity.this.showNetworkError();
            } else if (response.payload == null) {
               QYCommonPayActivity.this.showNetworkError();
            } else if (response.payload instanceof CashierResponse) {
               CashierResponse cashierResponse = (CashierResponse)response.payload;
               QYCommonPayActivity.this.startPayFromData(uri, cashierResponse);
            } else if (response.payload instanceof RechargeInfo) {
               RechargeInfo rechargeInfo = (RechargeInfo)response.payload;
               QYCommonPayActivity.this.handleQidou(uri, rechargeInfo);
            } else {
               QYCommonPayActivity.this.showNetworkError();
            }
         }
      });
   }

   public final void showNetworkError() {
      ToastUtils2.show(this, "网络数据获取异常！");
      this.finish();
   }

   /**
    * Only a RechargeInfo whose cashierType is qidou is accepted; fromtype 1012 opens the
    * phone-recharge agreement fragment, and any other value, e.g. 1005, reaches startQidouPay with
    * the fetched info.
    */
   public final void handleQidou(Uri uri, RechargeInfo rechargeInfo) {
      if ("qidou".equals(rechargeInfo.cashierType)) {
         if (this.getFromType(uri) == 1012) {
            this.startQidouAgreement(uri);
         } else {
            this.startQidouPay(rechargeInfo, uri);
         }
      } else {
         this.showNetworkError();
      }

   }

   public void dispatchCashierType(Uri uri) {
      // Youth mode blocks every cashier type: a hint toast is shown and the activity closes.
      if (SharedPrefs.isYouthMode(this)) {
         ToastUtils2.show(this, R.string.p_special_youth_hint);
         this.finish();
      } else if (uri != null) {
         // Passes false as the dark-mode flag, whereas onCreate passes the current dark-mode
         // state.
         CashierThemeStore.apply(this, false);
         String cashierType = uri.getQueryParameter("cashierType");
         if (StringUtils2.isEmpty(cashierType)) {
            // Without a cashier type, only known entry sources load the cashier from the server
            this.resetContainer();
            int fromType = this.getFromType(uri);
            // Any other fromtype, including the 0 fallback, leaves the container cleared and the
            // activity open with nothing loaded.
            if (fromType == 1000 || fromType == 1005 || fromType == 1001 || fromType == 1006 || fromType == 1007 || fromType == 1008 || fromType == 1009 || fromType == 1010 || fromType == 1011 || fromType == 1002 || fromType == 1012 || fromType == 1013) {
               this.loadCashier(uri);
            }

         } else {
            // The type string is first mapped to an index and then to a starter: common and
            // withholding both open startCommonPay, and an unknown type stays at -1 and finishes
            // the activity.
            int cashierIndex = -1;
            switch(cashierType) {
            case "common":
               cashierIndex = 0;
               break;
            case "half_qidou":
               cashierIndex = 1;
               break;
            case "qidou":
               cashierIndex = 2;
               break;
            case "withholding":
               cashierIndex = 3;
               break;
            case "tel_qidou":
               cashierIndex = 4;
               break;
            default:
               break;
            }

            switch(cashierIndex) {
            case 0:
            case 3:
               this.startCommonPay(uri);
               return;
            case 1:
               this.startHalfQidou(uri);
               return;
            case 2:
               this.startQidou(uri);
               return;
            case 4:
               this.startTelQidou(uri);
               return;
            default:
               this.finish();
            }
         }
      } else {
         this.finish();
      }
   }

   public final void startCommonPay(Uri uri) {
      this.resetContainer();
      this.setTransparentBackground();
      // The new cashier uses the pad fragment and constructs a PayInfoPresenter with it; no
      // reference to the presenter is kept here.
      if (CashierConfig.isNewCashier()) {
         CommonPadFragment fragment = CommonPadFragment.newInstance(uri);
         new PayInfoPresenter(fragment);
         this.showFragment(fragment, true);
      } else {
         this.showFragment(CashierFragment.newInstance(uri), true);
      }

   }

   /**
    * Used after loadCashier, so the fragment starts with the fetched CashierResponse instead of
    * only the URI.
    */
   public final void startPayFromData(Uri uri, CashierResponse cashierResponse) {
      this.resetContainer();
      this.setTransparentBackground();
      this.showFragment(CashierFragment.newInstanceWithInfo(uri, cashierResponse), true);
   }

   public final void startHalfQidou(Uri uri) {
      this.resetContainer();
      this.setTransparentBackground();
      this.showFragment(HalfRechargeFragment.newInstance(uri), true);
   }

   public final void startQidou(Uri uri) {
      this.resetContainer();
      // Only the new-cashier branch makes the root background transparent.
      if (CashierConfig.isNewCashier()) {
         this.setTransparentBackground();
         QidouPadFragment fragment = QidouPadFragment.newInstance(uri);
         new ProductInfoPresenter(fragment);
         this.showFragment(fragment, true);
      } else {
         this.showFragment(RechargeFragment.newInstance(uri), true);
      }

   }

   /**
    * Unlike most of the starters, neither this nor startTelQidou calls resetContainer before
    * showing its fragment.
    */
   public final void startQidouAgreement(Uri uri) {
      this.showFragment(PhoneRechargePayFragment.newInstance(uri), true);
   }

   public final void startQidouPay(RechargeInfo rechargeInfo, Uri uri) {
      this.resetContainer();
      this.showFragment(RechargeFragment.newInstance(rechargeInfo, uri), true);
   }

   public final void startTelQidou(Uri uri) {
      this.showFragment(PhoneRechargePayFragment.newInstance(uri), true);
   }

   public final void setTransparentBackground() {
      // findViewById returns null when the current layout has no such view; the background is then
      // left unchanged.
      View rootLayout = this.findViewById(R.id.pay_root_layout);
      if (rootLayout != null) {
         rootLayout.setBackgroundResource(R.color.transparent60);
      }

   }

   public Uri getCashierUri() {
      return this.cashierUri;
   }
}
