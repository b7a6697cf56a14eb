/*
 * Populates the seven view fields of an AccountSecurityFragment from a source view and attaches
 * click listeners to the bind-mobile button and the back icon. It keeps its own references to
 * those two views so that unbind can detach their listeners as well as null the fragment's fields.
 * Unlike the view bindings above, it has only the two-argument constructor, so the caller must
 * supply the source view. An instance can be unbound only once.
 */
package com.iqiyi.melmetor.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.iqiyi.melmetor.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binding for AccountSecurityFragment. It finds its views and routes clicks through
 * DebouncingOnClickListener to bindIcon and backClick.
 */
public class AccountSecurityFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as spent.
   */
  public AccountSecurityFragment target;

  /**
   * Kept so unbind can remove the click listener; nulling the fragment's field alone would leave a
   * listener holding the fragment.
   */
  public View bindMobileButtonView;

  public View backIconView;

  public AccountSecurityFragment_ViewBinding(final AccountSecurityFragment target, View source) {
    this.target = target;

    View view;
    // The raw view is needed for the listener, so lookup and cast are separate steps, and the
    // message names both the field and the method that use this id.
    view = Utils.findRequiredView(source, R.ViewIds.bind_mobile_button, "field 'mBindButton' and method 'bindIcon'");
    target.mBindButton = Utils.castView(view, R.ViewIds.bind_mobile_button, "field 'mBindButton'", TextView.class);
    bindMobileButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The debouncing listener filters rapid repeat taps before this forwards to the fragment.
        target.bindIcon();
      }
    });
    view = Utils.findRequiredView(source, R.ViewIds.back_icon, "field 'mBackIcon' and method 'backClick'");
    target.mBackIcon = Utils.castView(view, R.ViewIds.back_icon, "field 'mBackIcon'", ImageButton.class);
    backIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backClick(clickedView);
      }
    });

    // The remaining views have no listeners, so a combined find-and-cast is enough for them.
    target.verificationTextView = Utils.findRequiredViewAsType(source, R.ViewIds.identity_verification, "field 'verificationTextView'", TextView.class);
    target.PassedViewContainer = Utils.findRequiredViewAsType(source, R.ViewIds.success_container, "field 'PassedViewContainer'", LinearLayout.class);
    target.realNameTextView = Utils.findRequiredViewAsType(source, R.ViewIds.real_name_text, "field 'realNameTextView'", TextView.class);
    target.idTextView = Utils.findRequiredViewAsType(source, R.ViewIds.id_number_text, "field 'idTextView'", TextView.class);
    target.identityVerificationContainer = Utils.findRequiredViewAsType(source, R.ViewIds.identity_verification_container, "field 'identityVerificationContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AccountSecurityFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBindButton = null;
    target.mBackIcon = null;
    target.verificationTextView = null;
    target.PassedViewContainer = null;
    target.realNameTextView = null;
    target.idTextView = null;
    target.identityVerificationContainer = null;

    // The listener is detached before the reference is dropped, so the view no longer calls into
    // the fragment after unbind.
    bindMobileButtonView.setOnClickListener(null);
    bindMobileButtonView = null;
    backIconView.setOnClickListener(null);
    backIconView = null;
  }
}
