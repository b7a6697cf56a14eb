/*
 * A popup that collects part of an identity number one character at a time across six
 * single-character input boxes, then sends it to the server for checking. The caller must call
 * bindViews() to inflate the layout, find the views and theme them, then set the activity, result
 * callback and partner, then call show(). show() wires the close button, fills the hint text and
 * attaches one TextWatcher per box, with key listeners on boxes two to six. Filling the sixth box
 * triggers submitIdno(). On "SUCC" the callback receives that code, and closing through the button
 * reports "" instead.
 */
package com.iqiyi.commoncashier.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.commoncashier.R;

import util.StringUtils2;
import util.ThemeManager;
import util.ViewStyleUtils;
import config.CashierConfig;
import network.HttpResponseListener;
import app.cashier2.PayContent;
import app.cashier4.CashierRequests;
import cashier3.QidouStat;
import theme.CashierRefresher;
import theme.CashierThemeStore;
import app.util4.ToastHelper;

/**
 * 部分身份证号码校验弹窗，逐位输入身份证号码
 */
public class PayCheckPartIdnoView extends LinearLayout {

    /**
     * Close button found in bindViews(); its click listener is attached only in show().
     */
    public ImageView closeButton;
    public TextView infoText;
    /**
     * Six single-character input boxes in reading order; only the first is enabled after show(),
     * and each one unlocks the next as it is filled.
     */
    public EditText identityEdit1;
    public EditText identityEdit2;
    public EditText identityEdit3;
    public EditText identityEdit4;
    public EditText identityEdit5;
    public EditText identityEdit6;

    public View rootView;
    public Activity activity;

    /**
     * One underline per input box, recoloured to show whether its box holds a character.
     */
    public View divider1;
    public View divider2;
    public View divider3;
    public View divider4;
    public View divider5;
    public View divider6;

    /**
     * Each watcher is kept in a field so that removeWatchers() can later detach the instance that
     * addWatchers() attached.
     */
    public TextWatcher digitWatcher1;
    public TextWatcher digitWatcher2;
    public TextWatcher digitWatcher3;
    public TextWatcher digitWatcher4;
    public TextWatcher digitWatcher5;
    public TextWatcher digitWatcher6;

    /**
     * Neither constructor inflates anything, so bindViews() must run before any other method or
     * every view field stays null.
     */
    public PayCheckPartIdnoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Receives "SUCC" after a successful server check, or "" when the user closes the popup.
     */
    public ResultCallback resultCallback;

    // 七豆埋点用的partner
    public String partner;

    /**
     * 用户填完最后一位身份证号码后，提交结果到服务器验证
     */
    public void submitIdno() {
        // The keyboard is hidden through the stored activity, so setActivity() must have been
        // called first.
        StringUtils2.hideSoftKeyboard(activity);

        // Boxes are joined in order 1 to 6, and a null box is skipped. For example, boxes holding
        // 1,2,3,4,5,X give "12345X".
        String idno = "";
        if (identityEdit1 != null) {
            idno += identityEdit1.getText().toString();
        }
        if (identityEdit2 != null) {
            idno += identityEdit2.getText().toString();
        }
        if (identityEdit3 != null) {
            idno += identityEdit3.getText().toString();
        }
        if (identityEdit4 != null) {
            idno += identityEdit4.getText().toString();
        }
        if (identityEdit5 != null) {
            idno += identityEdit5.getText().toString();
        }
        if (identityEdit6 != null) {
            idno += identityEdit6.getText().toString();
        }


        // Sends the joined characters, after the fixed arguments "2" and "", as an asynchronous
        // request. The statistics call below runs right after the request is sent, without waiting
        // for the response.
        CashierRequests.createMinorCertCheck(activity, "2", "", idno)
                .sendRequest(new HttpResponseListener<PayContent>() {

                    @Override
                    public void onResponse(PayContent payContent) {
                        if (payContent != null) {
                            // The server's verdict is read from payPath; only the exact string
                            // "SUCC" counts as a pass and reaches the callback.
                            String resultCode = payContent.payPath;
                            if ("SUCC".equals(resultCode)) {
                                resultCallback.onResult(resultCode);
                            } else {
                                // Any other verdict shows the server-supplied payTitle when it is
                                // non-empty, and otherwise the generic ID-check error text; the
                                // popup stays open.
                                if (!StringUtils2.isEmpty(payContent.payTitle)) {
                                    ToastHelper.showToast(getContext(), payContent.payTitle);
                                } else {
                                    ToastHelper.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
                                }
                            }
                        } else {
                            ToastHelper.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
                        }
                    }

                    // A network or parse failure only shows the generic error toast and does not
                    // notify the callback.
                    @Override
                    public void onErrorResponse(Exception e) {
                        ToastHelper.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
                    }
                });
        // 七豆success
        QidouStat.sendCheckSuccess(partner);
    }

    /**
     * Hides the popup, detaches the text watchers so later text changes fire no focus logic, and
     * closes the soft keyboard. It does not call the callback; the close button does that
     * separately.
     */
    public void hide() {
        this.setVisibility(View.GONE);

        removeWatchers();

        StringUtils2.hideSoftKeyboard(activity);
    }

    /**
     * Reports an empty result, used when the user dismisses the popup without checking. It does
     * nothing if no callback is set.
     */
    public void notifyEmptyResult() {
        ResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onResult("");
        }
    }

    /**
     * Removes only the watcher currently stored for each box. Key listeners stay attached, and
     * addWatchers() replaces them on the next show().
     */
    public final void removeWatchers() {
        if (digitWatcher1 != null && identityEdit1 != null) {
            identityEdit1.removeTextChangedListener(digitWatcher1);
        }
        if (digitWatcher2 != null && identityEdit2 != null) {
            identityEdit2.removeTextChangedListener(digitWatcher2);
        }
        if (digitWatcher3 != null && identityEdit3 != null) {
            identityEdit3.removeTextChangedListener(digitWatcher3);
        }
        if (digitWatcher4 != null && identityEdit4 != null) {
            identityEdit4.removeTextChangedListener(digitWatcher4);
        }
        if (digitWatcher5 != null && identityEdit5 != null) {
            identityEdit5.removeTextChangedListener(digitWatcher5);
        }
        if (digitWatcher6 != null && identityEdit6 != null) {
            identityEdit6.removeTextChangedListener(digitWatcher6);
        }
    }

    /**
     * Like the two-argument constructor, this one only forwards to LinearLayout and leaves all
     * view fields unset.
     */
    public PayCheckPartIdnoView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout into this view itself, then looks up every child by id. The layout must
     * define all these ids, or the matching field is null and the null checks elsewhere skip that
     * box.
     */
    public void bindViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_check_part_idno, this);
        closeButton = rootView.findViewById(R.id.check_close_btn);
        infoText = rootView.findViewById(R.id.check_info);
        identityEdit1 = rootView.findViewById(R.id.identification_edit1);
        identityEdit2 = rootView.findViewById(R.id.identification_edit2);
        identityEdit3 = rootView.findViewById(R.id.identification_edit3);
        identityEdit4 = rootView.findViewById(R.id.identification_edit4);
        identityEdit5 = rootView.findViewById(R.id.identification_edit5);
        identityEdit6 = rootView.findViewById(R.id.identification_edit6);
        divider1 = rootView.findViewById(R.id.edit_divider1);
        divider2 = rootView.findViewById(R.id.edit_divider2);
        divider3 = rootView.findViewById(R.id.edit_divider3);
        divider4 = rootView.findViewById(R.id.edit_divider4);
        divider5 = rootView.findViewById(R.id.edit_divider5);
        divider6 = rootView.findViewById(R.id.edit_divider6);
        // Styling runs last because it colours the fields that the lookups above just assigned.
        applyStyles();
    }

    public void setOnResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * idnoNumber is inserted into the info text and its length sizes the highlighted span, so it
     * must be non-null. Each call rebuilds the watchers and clears all six boxes.
     */
    public void show(String idnoNumber) {
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {  // 关闭按钮
                @Override
                public void onClick(View v) {
                    // The popup is hidden before the empty result is reported, so the callback
                    // sees it already closed.
                    hide();
                    notifyEmptyResult();
                }
            });
        }

        if (infoText != null) {
            // The formatted string resource receives idnoNumber as its argument.
            String idInfo = getContext().getString(R.string.p_qd_check_idno_info, idnoNumber);
            SpannableString spannableString = new SpannableString(idInfo);
            // The highlight starts at a fixed index 17 and covers idnoNumber.length() + 1
            // characters. For a 4-character value the span is [17, 22).
            spannableString.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13")),
                    17, idnoNumber.length() + 17 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            infoText.setText(spannableString);
        }

        // Attaching the watchers here, rather than in bindViews(), resets the boxes each time the
        // popup is shown.
        addWatchers();

        // 七豆部分验证身份证弹窗
        QidouStat.sendCheckShow(partner);
    }

    /**
     * Builds a forward/backward chain across the boxes. When box k gains its single character, box
     * k+1 is enabled and focused and underline k darkens. When box k is emptied, box k+1 is
     * disabled, focus returns to box k-1 (boxes 2 to 6 only) and underline k lightens. DEL on an
     * already empty box k (2 to 6) steps back to box k-1 and disables box k.
     */
    public final void addWatchers() {
        if (identityEdit1 != null) {
            digitWatcher1 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // before == 0 separates a newly typed character from a deletion. Typing "3"
                    // into empty box 1 gives length 1 with before 0, so box 2 is unlocked.
                    if (identityEdit1.getText().toString().length() == 1 && before == 0) {
                        identityEdit2.setEnabled(true);
                        identityEdit2.requestFocus();

                        ViewStyleUtils.setBackgroundColor(divider1, "color_ff333333_dbffffff");
                    } else {
                        // Box 1 has no earlier box, so unlike the later watchers this branch does
                        // not move focus backward.
                        identityEdit2.setEnabled(false);

                        ViewStyleUtils.setBackgroundColor(divider1, "color_ffd0d0d0_26ffffff");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            // The box is cleared before its watcher is attached, so the reset does not fire the
            // watcher and change focus or enablement.
            identityEdit1.setText("");
            identityEdit1.requestFocus();

            ViewStyleUtils.setBackgroundColor(divider1, "color_ffd0d0d0_26ffffff");

            // Box 1 gets no key listener; DEL in an empty first box falls through to default
            // handling.
            identityEdit1.addTextChangedListener(digitWatcher1);
        }

        if (identityEdit2 != null) {
            digitWatcher2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The same one-character test as box 1, applied to box 2 and unlocking box 3.
                    if (identityEdit2.getText().toString().length() == 1 && before == 0) {
                        identityEdit3.setEnabled(true);
                        identityEdit3.requestFocus();

                        ViewStyleUtils.setBackgroundColor(divider2, "color_ff333333_dbffffff");
                    } else {
                        identityEdit3.setEnabled(false);
                        // Deleting box 2's character sends focus back to box 1. For example,
                        // clearing "7" gives length 0 with before 1, which lands here.
                        identityEdit1.requestFocus();

                        ViewStyleUtils.setBackgroundColor(divider2, "color_ffd0d0d0_26ffffff");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            identityEdit2.setText("");
            // Boxes 2 to 6 start disabled, so input can only begin in box 1 and proceed in order.
            identityEdit2.setEnabled(false);

            ViewStyleUtils.setBackgroundColor(divider2, "color_ffd0d0d0_26ffffff");

            identityEdit2.addTextChangedListener(digitWatcher2);

            identityEdit2.setOnKeyListener(new View.OnKeyListener() {
                               @Override
                               public boolean onKey(View v, int keyCode, KeyEvent event) {
                                   // DEL on an empty box produces no text change, so the watcher
                                   // cannot see it; this listener handles that case by stepping
                                   // back.
                                   if (keyCode == KeyEvent.KEYCODE_DEL) {
                                       String digitString = identityEdit2.getText().toString();
                                       if (StringUtils2.isEmpty(digitString)) {
                                           identityEdit1.requestFocus();

                                           ViewStyleUtils.setBackgroundColor(divider2, "color_ffd0d0d0_26ffffff");

                                           identityEdit2.setEnabled(false);
                                           // Returning true consumes the key so the default DEL
                                           // handling does not also run on the now-disabled box.
                                           return true;
                                       }
                                   }
                                   // When the box still holds a character, DEL is left to the
                                   // EditText, and the resulting deletion reaches the watcher's
                                   // else branch.
                                   return false;
                               }
                           }
            );
        }

        if (identityEdit3 != null) {
            digitWatcher3 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Box 3 follows the same rule: unlock box 4 on a new character, otherwise lock
                    // box 4 and refocus box 2.
                    if (identityEdit3.getText().toString().length() == 1 && before == 0) {
                        identityEdit4.setEnabled(true);
                        identityEdit4.requestFocus();

                        ViewStyleUtils.setBackgroundColor(divider3, "color_ff333333_dbffffff");
                    } else {
                        identityEdit4.setEnabled(false);
                        identityEdit2.requestFocus();


                        ViewStyleUtils.setBackgroundColor(divider3, "color_ffd0d0d0_26ffffff");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            identityEdit3.setText("");
            identityEdit3.setEnabled(false);

            ViewStyleUtils.setBackgroundColor(divider3, "color_ffd0d0d0_26ffffff");

            identityEdit3.addTextChangedListener(digitWatcher3);

            identityEdit3.setOnKeyListener(new View.OnKeyListener() {
                         @Override
                         public boolean onKey(View v, int keyCode, KeyEvent event) {
                             if (keyCode == KeyEvent.KEYCODE_DEL) {
                                 String digitString = identityEdit3.getText().toString();
                                 if (StringUtils2.isEmpty(digitString)) {
                                     identityEdit2.requestFocus();

                                     ViewStyleUtils.setBackgroundColor(divider3, "color_ffd0d0d0_26ffffff");

                                     identityEdit3.setEnabled(false);
                                     return true;
                                 }
                             }
                             return false;
                         }
                     }
            );
        }

        if (identityEdit4 != null) {
            digitWatcher4 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Box 4 unlocks box 5 on a new character; otherwise it locks box 5 and
                    // refocuses box 3.
                    if (identityEdit4.getText().toString().length() == 1 && before == 0) {
                        identityEdit5.setEnabled(true);
                        identityEdit5.requestFocus();

                        ViewStyleUtils.setBackgroundColor(divider4, "color_ff333333_dbffffff");
                    } else {
                        identityEdit5.setEnabled(false);
                        identityEdit3.requestFocus();

                        ViewStyleUtils.setBackgroundColor(divider4, "color_ffd0d0d0_26ffffff");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            identityEdit4.setText("");
            identityEdit4.setEnabled(false);

            ViewStyleUtils.setBackgroundColor(divider4, "color_ffd0d0d0_26ffffff");

            identityEdit4.addTextChangedListener(digitWatcher4);

            identityEdit4.setOnKeyListener(new View.OnKeyListener() {
                         @Override
                         public boolean onKey(View v, int keyCode, KeyEvent event) {
                             if (keyCode == KeyEvent.KEYCODE_DEL) {
                                 String digitString = identityEdit4.getText().toString();
                                 if (StringUtils2.isEmpty(digitString)) {
                                     identityEdit3.requestFocus();

                                     ViewStyleUtils.setBackgroundColor(divider4, "color_ffd0d0d0_26ffffff");

                                     identityEdit4.setEnabled(false);
                                     return true;
                                 }
                             }
                             return false;
                         }
                     }
            );
        }
        if (identityEdit5 != null) {
            digitWatcher5 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Box 5 unlocks the last box on a new character; otherwise it locks box 6 and
                    // refocuses box 4.
                    if (identityEdit5.getText().toString().length() == 1 && before == 0) {
                        identityEdit6.setEnabled(true);
                        identityEdit6.requestFocus();

                        ViewStyleUtils.setBackgroundColor(divider5, "color_ff333333_dbffffff");
                    } else {
                        identityEdit6.setEnabled(false);
                        identityEdit4.requestFocus();

                        ViewStyleUtils.setBackgroundColor(divider5, "color_ffd0d0d0_26ffffff");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            identityEdit5.setText("");
            identityEdit5.setEnabled(false);

            ViewStyleUtils.setBackgroundColor(divider5, "color_ffd0d0d0_26ffffff");

            identityEdit5.addTextChangedListener(digitWatcher5);

            identityEdit5.setOnKeyListener(new View.OnKeyListener() {
                         @Override
                         public boolean onKey(View v, int keyCode, KeyEvent event) {
                             if (keyCode == KeyEvent.KEYCODE_DEL) {
                                 String digitString = identityEdit5.getText().toString();
                                 if (StringUtils2.isEmpty(digitString)) {
                                     identityEdit4.requestFocus();

                                     ViewStyleUtils.setBackgroundColor(divider5, "color_ffd0d0d0_26ffffff");

                                     identityEdit5.setEnabled(false);
                                     return true;
                                 }
                             }
                             return false;
                         }
                     }
            );
        }
        if (identityEdit6 != null) {
            digitWatcher6 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Box 6 has no box after it, so filling it submits instead of unlocking
                    // anything.
                    if (identityEdit6.getText().toString().length() == 1 && before == 0) {
                        ViewStyleUtils.setBackgroundColor(divider6, "color_ff333333_dbffffff");

                        // The submit reads all six boxes at this moment, so every earlier box
                        // already holds its character through the enable chain.
                        submitIdno();
                    } else {
                        // Deleting the last character returns focus to box 5 without disabling box
                        // 6 here; the DEL key listener below disables it once the box is empty.
                        identityEdit5.requestFocus();

                        ViewStyleUtils.setBackgroundColor(divider6, "color_ffd0d0d0_26ffffff");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            identityEdit6.setText("");
            identityEdit6.setEnabled(false);

            ViewStyleUtils.setBackgroundColor(divider6, "color_ffd0d0d0_26ffffff");

            identityEdit6.addTextChangedListener(digitWatcher6);

            identityEdit6.setOnKeyListener(new View.OnKeyListener() {
                         @Override
                         public boolean onKey(View v, int keyCode, KeyEvent event) {
                             if (keyCode == KeyEvent.KEYCODE_DEL) {
                                 String digitString = identityEdit6.getText().toString();
                                 if (StringUtils2.isEmpty(digitString)) {
                                     identityEdit5.requestFocus();

                                     ViewStyleUtils.setBackgroundColor(divider6, "color_ffd0d0d0_26ffffff");

                                     identityEdit6.setEnabled(false);
                                     return true;
                                 }
                             }
                             return false;
                         }
                     }
            );
        }
    }

    /**
     * Loads the cashier theme for the configured mode and refreshes it before applying any colour
     * keys, so the lookups below resolve against that theme.
     */
    public final void applyStyles() {
        // Initialisation has to come before the refresh and the colour calls, which read from the
        // store.
        CashierThemeStore.init(getContext(), CashierConfig.getThemeMode(getContext()));
        CashierRefresher.refresh();

        // 背景、分隔线
        View lay = findViewById(R.id.p_top_transparent_layout);
        // Views looked up by id here are not kept in fields, so they receive styling only and no
        // behaviour.
        ViewStyleUtils.setBackgroundColor(lay, "color_7f000000_cc0c0d0f");

        lay = findViewById(R.id.p_main_container);
        ViewStyleUtils.setBackgroundColor(lay, "color_ffffffff_ff131f30");

        TextView title = findViewById(R.id.check_title);
        ViewStyleUtils.setTextColor(title, "color_ff333333_dbffffff");

        ImageView close = findViewById(R.id.check_close_btn);
        ViewStyleUtils.setImage(close, "pic_common_close");

        lay = findViewById(R.id.divider);
        ViewStyleUtils.setBackgroundColor(lay, "color_ffe6e6e6_14ffffff");

        ViewStyleUtils.setTextColor(infoText, "color_ff333333_dbffffff");

        // All six boxes share the same text colour key as the title and info text.
        ViewStyleUtils.setTextColor(identityEdit1, "color_ff333333_dbffffff");
        ViewStyleUtils.setTextColor(identityEdit2, "color_ff333333_dbffffff");
        ViewStyleUtils.setTextColor(identityEdit3, "color_ff333333_dbffffff");
        ViewStyleUtils.setTextColor(identityEdit4, "color_ff333333_dbffffff");
        ViewStyleUtils.setTextColor(identityEdit5, "color_ff333333_dbffffff");
        ViewStyleUtils.setTextColor(identityEdit6, "color_ff333333_dbffffff");
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    /**
     * Single-method listener for the popup's outcome; the strings it receives are those described
     * on the resultCallback field.
     */
    public interface ResultCallback {
        void onResult(String result);
    }
}
