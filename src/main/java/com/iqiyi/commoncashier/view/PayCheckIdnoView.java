/*
 * Full-page form that collects a name and an ID number, submits them through
 * CashierRequests.createMinorCertCheck and passes the outcome to a ResultCallback. Callers set the
 * activity, partner and callback. They then call initViews to inflate, theme and bind the layout,
 * and after that setupListeners to reset both inputs and wire the watchers and buttons. Each
 * watcher toggles its row's label, clear icon and divider colour and refreshes the Next button,
 * which is enabled only while both fields are non-empty. Closing the form hides it, detaches the
 * watchers and reports an empty result.
 */
package com.iqiyi.commoncashier.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.commoncashier.R;

import app.cashier2.PayContent;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import payutils.ButtonStyler;
import util.StringUtils2;
import util.ThemeManager;
import util.ViewStyleUtils;

import app.cashier4.CashierRequests;

import network.HttpResponseListener;

import theme.CashierRefresher;
import theme.CashierThemeStore;

import config.CashierConfig;

import cashier3.QidouStat;

public class PayCheckIdnoView extends LinearLayout {
   /**
    * Used for the certification request and for hiding the keyboard; set through setActivity
    * before the form is used.
    */
   public Activity activity;
   public View closeButton;
   public EditText idnoEdit;
   public ImageView idnoClearButton;
   public View idnoDivider;
   public TextView idnoLabel;
   public TextView nextButton;
   public EditText nameEdit;
   public ImageView nameClearButton;
   public View nameDivider;
   public TextView nameLabel;
   /**
    * Passed to the QidouStat reports for showing the form and for each check.
    */
   public String partner;
   /**
    * Receives "SUCC" after a successful check, or an empty string on cancel or on an empty
    * response; rejections and request errors only show a toast.
    */
   public ResultCallback resultCallback;
   public View rootView;
   /**
    * Kept so hide can detach the same watcher instance that setupListeners attached.
    */
   public TextWatcher idnoWatcher;
   public TextWatcher nameWatcher;
   public View titleBar;
   public TextView titleView;

   public PayCheckIdnoView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public PayCheckIdnoView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Recolours the page, titles, labels, inputs, clear icons and dividers from theme keys; it
    * needs the fields that initViews binds.
    */
   public final void applyTheme() {
      ViewStyleUtils.applyBackgroundColor(this.findViewById(R.id.page_container), "color_ffffffff_ff131f30");
      ViewStyleUtils.applyTextColor((TextView)this.findViewById(R.id.check_title), "color_ff333333_dbffffff");
      ViewStyleUtils.applyTextColor((TextView)this.findViewById(R.id.check_sub_title), "color_ff999999_75ffffff");
      ViewStyleUtils.applyTextColor(this.nameLabel, "color_ffcccccc_75ffffff");
      ViewStyleUtils.applyHintColor(this.nameEdit, "color_ffcccccc_75ffffff");
      ViewStyleUtils.applyTextColor(this.nameEdit, "color_ff333333_dbffffff");
      ViewStyleUtils.applyImage(this.nameClearButton, "pic_qidou_check_id_no_x");
      ViewStyleUtils.applyBackgroundColor(this.nameDivider, "color_ffe5e5e5_26ffffff");
      ViewStyleUtils.applyTextColor(this.idnoLabel, "color_ffcccccc_75ffffff");
      ViewStyleUtils.applyHintColor(this.idnoEdit, "color_ffcccccc_75ffffff");
      ViewStyleUtils.applyTextColor(this.idnoEdit, "color_ff333333_dbffffff");
      ViewStyleUtils.applyImage(this.idnoClearButton, "pic_qidou_check_id_no_x");
      ViewStyleUtils.applyBackgroundColor(this.idnoDivider, "color_ffe5e5e5_26ffffff");
   }

   public void checkIdentity(String name, String idno) {
      // Sends the name and ID number with "1" as the first argument; the payPath of the response
      // decides the outcome.
      CashierRequests.createMinorCertCheck(this.activity, "1", name, idno).enqueue(new HttpResponseListener<PayContent>() {
         @Override
         public void onError(Exception error) {
            // A failed request only shows the error toast; the callback is not called, so the form
            // stays open for another try.
            ToastUtils2.show(PayCheckIdnoView.this.getContext(), PayCheckIdnoView.this.getContext().getString(R.string.p_qd_check_id_error));
         }

         @Override
         public void onResponse(PayContent content) {
            String result = "";
            if (content != null) {
               result = content.payPath;
               // Any payPath other than SUCC, including null, counts as a rejection: the server's
               // payTitle is shown when present, otherwise the generic error text, and the
               // callback is not called.
               if (!"SUCC".equals(result)) {
                  if (!StringUtils2.isEmpty(content.payTitle)) {
                     ToastUtils2.show(PayCheckIdnoView.this.getContext(), content.payTitle);
                  } else {
                     ToastUtils2.show(PayCheckIdnoView.this.getContext(), PayCheckIdnoView.this.getContext().getString(R.string.p_qd_check_id_error));
                  }
               } else {
                  PayCheckIdnoView.this.resultCallback.onResult(result);
               }
            } else {
               // A null body both shows the error and reports an empty result, the same value
               // cancel reports.
               ToastUtils2.show(PayCheckIdnoView.this.getContext(), PayCheckIdnoView.this.getContext().getString(R.string.p_qd_check_id_error));
               PayCheckIdnoView.this.resultCallback.onResult("");
            }

         }
      });
      // Runs right after enqueueing, so it is counted on every Next tap, whatever the server later
      // returns.
      QidouStat.reportRealNameCheck(this.partner);
   }

   public void hide() {
      // Watchers are removed so that later text changes no longer restyle the hidden form.
      this.setVisibility(View.GONE);
      // Each removal runs only when both the watcher and its field exist, so hide before
      // setupListeners skips it.
      if (this.idnoWatcher != null && this.idnoEdit != null) {
         this.idnoEdit.removeTextChangedListener(this.idnoWatcher);
      }

      if (this.nameEdit != null && this.nameWatcher != null) {
         this.nameEdit.removeTextChangedListener(this.nameWatcher);
      }

      StringUtils2.hideKeyboard(this.activity);
   }

   /**
    * Reports an empty result without hiding; the close button calls hide first and then this.
    */
   public void cancel() {
      if (this.resultCallback != null) {
         this.resultCallback.onResult("");
      }

   }

   public void initViews() {
      // With this view as the parent, the layout is attached and the returned root is this view,
      // so the lookups below search the form itself.
      this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.p_check_idno, this);
      // The theme store is applied and refreshed before any colour key below is resolved.
      CashierThemeStore.apply(this.getContext(), CashierConfig.isDarkMode(this.getContext()));
      CashierRefresher.refresh();
      this.titleBar = this.rootView.findViewById(R.id.page_title_pannel);
      ViewStyleUtils.applyBackgroundColor(this.titleBar, "color_ff191919_ff202d3d");
      this.closeButton = this.rootView.findViewById(R.id.page_close_btn);
      ViewStyleUtils.applyImage(this.closeButton, "pic_top_back");
      this.titleView = this.rootView.findViewById(R.id.page_Title);
      ViewStyleUtils.applyTextColor(this.titleView, "color_ffffffff_dbffffff");
      this.nameLabel = this.rootView.findViewById(R.id.check_name);
      this.idnoLabel = this.rootView.findViewById(R.id.check_identification);
      this.nextButton = this.rootView.findViewById(R.id.check_next_btn);
      this.nameEdit = this.rootView.findViewById(R.id.name_edit);
      this.nameClearButton = this.rootView.findViewById(R.id.name_close);
      this.idnoClearButton = this.rootView.findViewById(R.id.identification_close);
      this.nameDivider = this.rootView.findViewById(R.id.name_divider);
      this.idnoDivider = this.rootView.findViewById(R.id.identification_divider);
      this.idnoEdit = this.rootView.findViewById(R.id.identification_edit);
      // Runs last because it styles fields assigned just above.
      this.applyTheme();
   }

   public final void updateNextButton() {
      boolean filled;
      // Example: name "A" with an empty ID number gives filled=false, so the button is disabled
      // and drawn at 0.8 alpha; once both fields hold text it is enabled at full alpha.
      if (!StringUtils2.isEmpty(this.nameEdit.getText().toString()) && !StringUtils2.isEmpty(this.idnoEdit.getText().toString())) {
         filled = true;
      } else {
         filled = false;
      }

      this.nextButton.setEnabled(filled);
      ViewStyleUtils.applyTextColor(this.nextButton, "color_ffffffff_fix");
      // The same theme colour is passed twice and all four 22dp values are equal, so the
      // background does not change with the filled state; only the enabled state and alpha do.
      ButtonStyler.applyGradient(this.nextButton, ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"), ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"), StringUtils2.dp(this.getContext(), 22.0F), StringUtils2.dp(this.getContext(), 22.0F), StringUtils2.dp(this.getContext(), 22.0F), StringUtils2.dp(this.getContext(), 22.0F));
      if (filled) {
         this.nextButton.setAlpha(1.0F);
      } else {
         this.nextButton.setAlpha(0.8F);
      }

   }

   public void setActivity(Activity activity) {
      this.activity = activity;
   }

   public void setOnResultCallback(ResultCallback resultCallback) {
      this.resultCallback = resultCallback;
   }

   public void setPartner(String partner) {
      this.partner = partner;
   }

   public void setupListeners() {
      // Fields are cleared before their watchers are attached, so the reset does not trigger them;
      // the next lines set the empty-text styling by hand instead.
      this.nameEdit.setText("");
      this.nameClearButton.setVisibility(View.GONE);
      ViewStyleUtils.applyBackgroundColor(this.nameDivider, "color_ffe5e5e5_26ffffff");
      this.nameWatcher = new TextWatcher() {
         @Override
         public void afterTextChanged(Editable editable) {
         }

         @Override
         public void beforeTextChanged(CharSequence text, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Reads the field rather than the callback text; empty hides the label and clear icon
            // and uses the light divider, while non-empty shows both and darkens the divider.
            if (StringUtils2.isEmpty(PayCheckIdnoView.this.nameEdit.getText().toString())) {
               PayCheckIdnoView.this.updateNextButton();
               PayCheckIdnoView.this.nameLabel.setVisibility(View.INVISIBLE);
               PayCheckIdnoView.this.nameClearButton.setVisibility(View.GONE);
               ViewStyleUtils.applyBackgroundColor(PayCheckIdnoView.this.nameDivider, "color_ffe5e5e5_26ffffff");
            } else {
               PayCheckIdnoView.this.updateNextButton();
               PayCheckIdnoView.this.nameLabel.setVisibility(View.VISIBLE);
               PayCheckIdnoView.this.nameClearButton.setVisibility(View.VISIBLE);
               ViewStyleUtils.applyBackgroundColor(PayCheckIdnoView.this.nameDivider, "color_ff333333_dbffffff");
            }

         }
      };
      this.nameEdit.removeTextChangedListener(this.nameWatcher);
      this.nameEdit.addTextChangedListener(this.nameWatcher);
      this.nameClearButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            // Clearing the text fires the watcher, which then hides this icon and updates the Next
            // button.
            PayCheckIdnoView.this.nameEdit.setText("");
         }
      });
      this.idnoEdit.setText("");
      this.idnoClearButton.setVisibility(View.GONE);
      ViewStyleUtils.applyBackgroundColor(this.idnoDivider, "color_ffe5e5e5_26ffffff");
      this.idnoWatcher = new TextWatcher() {
         @Override
         public void afterTextChanged(Editable editable) {
         }

         @Override
         public void beforeTextChanged(CharSequence text, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Same styling rules as the name watcher, applied to the ID-number row.
            if (StringUtils2.isEmpty(PayCheckIdnoView.this.idnoEdit.getText().toString())) {
               PayCheckIdnoView.this.updateNextButton();
               PayCheckIdnoView.this.idnoLabel.setVisibility(View.INVISIBLE);
               PayCheckIdnoView.this.idnoClearButton.setVisibility(View.GONE);
               ViewStyleUtils.applyBackgroundColor(PayCheckIdnoView.this.idnoDivider, "color_ffe5e5e5_26ffffff");
            } else {
               PayCheckIdnoView.this.updateNextButton();
               PayCheckIdnoView.this.idnoLabel.setVisibility(View.VISIBLE);
               PayCheckIdnoView.this.idnoClearButton.setVisibility(View.VISIBLE);
               ViewStyleUtils.applyBackgroundColor(PayCheckIdnoView.this.idnoDivider, "color_ff333333_dbffffff");
            }

         }
      };
      this.idnoEdit.removeTextChangedListener(this.idnoWatcher);
      this.idnoEdit.addTextChangedListener(this.idnoWatcher);
      this.idnoClearButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            PayCheckIdnoView.this.idnoEdit.setText("");
         }
      });
      // Sets the initial disabled state, since both fields were emptied before any watcher was
      // attached.
      this.updateNextButton();
      this.nextButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            if (PayCheckIdnoView.this.nameEdit != null && PayCheckIdnoView.this.idnoEdit != null) {
               // The current texts are sent as typed; no format check runs before the request.
               PayCheckIdnoView.this.checkIdentity(PayCheckIdnoView.this.nameEdit.getText().toString(), PayCheckIdnoView.this.idnoEdit.getText().toString());
            }

         }
      });
      this.closeButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            // Hides the form and detaches the watchers first, then reports the empty result to the
            // callback.
            PayCheckIdnoView.this.hide();
            PayCheckIdnoView.this.cancel();
         }
      });
      // Recorded once per setupListeners call, when the form is set up to be shown.
      QidouStat.reportRealNameCheckShow(this.partner);
   }

   /**
    * The shown code passes either "SUCC" or an empty string to onResult.
    */
   public interface ResultCallback {
      void onResult(String result);
   }
}
