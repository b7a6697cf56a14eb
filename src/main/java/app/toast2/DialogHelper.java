/*
 * Builds and shows the account screens' alert dialogs: two- and three-button confirms, one-button
 * alerts and item lists. The create methods return unshown builders whose buttons forward to
 * View.OnClickListener callbacks through runClickListener. The show methods send a show pingback,
 * call show, turn off closing on an outside touch and may adjust text sizes or colours. Most show
 * variants are overloads that fill in an empty title or pingback block and delegate to
 * showTwoButtonDialog or to the one-button showAlertDialog. An empty pingback block falls back to
 * psprt_pop; showErrorAlert sends no pingback at all.
 */
package app.toast2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.basecore.widget.dialog.AlertDialog3;

import app.util7.PingbackSender;
import app.util7.StringUtils2;

import app.theme4.ThemeUtils;

import font.size.FontSizeHelper;

public class DialogHelper {

    /**
     * Returns an AlertDialog2 builder that is not yet shown, so callers can add settings before
     * calling show. Both buttons dismiss the dialog first and then run their listener, which may
     * be null, and the positive button gets the green confirm css.
     */
    public static AbstractAlertDialog.Builder<AlertDialog2> createTwoButtonDialog(
            final Activity activity, String title, String message, String neText,
            final View.OnClickListener neListener,
            String posText, final View.OnClickListener posListener) {

        final AlertDialog2.Builder builder = new AlertDialog2.Builder(activity);
        builder.setTitle(title).setMessage(message)
                .setPositiveBtnCss("base_view_alert_n2_confirm_green")
                .setNegativeButton(neText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the listener runs, so the listener always
                        // finds it already dismissed.
                        dialog.dismiss();
                        runClickListener(neListener);
                    }
                });
        builder.setPositiveButton(posText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                runClickListener(posListener);
            }
        });

        return builder;
    }

    /**
     * Returns an unshown AlertDialog3 builder with positive, neutral and negative buttons. Unlike
     * createTwoButtonDialog, these handlers only forward to runClickListener and call no dismiss
     * themselves.
     */
    public static AbstractAlertDialog.Builder<AlertDialog3> createThreeButtonDialog(Activity activity, String title, String message, String posText, String neutralText,
                                                                String negText,
                                                                final View.OnClickListener posListener,
                                                                final View.OnClickListener neutralListener,
                                                                final View.OnClickListener negListener) {

        AlertDialog3.Builder builder = new AlertDialog3.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // Only the positive and negative buttons get a css here; the neutral button keeps what the
        // builder gives it.
        builder.setPositiveBtnCss("base_view_alert_n3_confirm_green");
        builder.setNegativeBtnCss("base_view_alert_n3_neutral_black");
        builder.setNegativeBtnCss("base_view_alert_n3_neutral_black");

        builder.setPositiveButton(posText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                runClickListener(posListener);
            }
        });
        builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                runClickListener(neutralListener);
            }
        });
        builder.setNegativeButton(negText, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                runClickListener(negListener);
            }
        });

        return builder;
    }

    /**
     * Calls a nullable listener with a null View, so listeners passed to these dialogs must not
     * read their view argument. A null listener leaves a button doing only what its handler does
     * besides, such as dismissing in the two-button dialog.
     */
    public static void runClickListener(View.OnClickListener listener) {
        if (listener != null)
            listener.onClick(null);
    }

    /**
     * Sends the show pingback under pingbackBlock, or under psprt_pop when that is empty, before
     * anything is built. Returns the shown dialog with closing on an outside touch turned off.
     */
    public static Dialog showTwoButtonDialog(Activity activity, String title, String message, String neText,
                                             View.OnClickListener neListener, String posText, View.OnClickListener posListener, String pingbackBlock) {

        if (!StringUtils2.isEmpty(pingbackBlock)) {
            PingbackSender.sendShowPingback(pingbackBlock);
        } else {
            PingbackSender.sendShowPingback("psprt_pop");
        }

        AbstractAlertDialog.Builder<AlertDialog2> builder = createTwoButtonDialog(activity, title, message, neText, neListener, posText, posListener);

        AlertDialog2 dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        // In the large-font mode the message is set to 21 and both buttons to 25 through
        // setTextSizeDp, which skips any view the dialog returns as null.
        if (FontSizeHelper.isSpecialMode()) {
            setTextSizeDp(dialog.getMessageView(), 21);
            setTextSizeDp(dialog.getPositiveBtn(), 25);
            setTextSizeDp(dialog.getNegativeBtn(), 25);
        }

        return dialog;
    }

    /** The same dialog with no title, its pingback under psprt_pop. */
    public static Dialog showTwoButtonDialog(Activity activity, String message, String neText,
                                             View.OnClickListener neListener, String posText, View.OnClickListener posListener) {
        return showTwoButtonDialog(activity, "", message, neText, neListener, posText, posListener, "");
    }

    /**
     * Shows a one-button message only when the activity exists and is not finishing; otherwise
     * nothing appears and the dismiss listener is never called. An empty message is replaced by
     * the sign-in-failed string, and since OK only dismisses, the listener runs through the
     * dismiss path.
     */
    public static void showAlertDialog(Activity ctx, String msg, DialogInterface.OnDismissListener listener) {
        if (ctx != null && !ctx.isFinishing()) {
            if (StringUtils2.isEmpty(msg)) {
                msg = ctx.getString(R.string.psdk_member_sign_in_failed);
            }
            AbstractAlertDialog.Builder<AlertDialog1> builder = new AlertDialog1.Builder(ctx).setMessage(msg)
                    .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false).setOnDismissListener(listener);
            builder.show();
            // Sent after show, so no event is counted when the activity was gone.
            PingbackSender.sendShowPingback("psprt_pop");
        }
    }

    /**
     * Shows the try-registering prompt with the no and yes texts and the psprt_pop pingback. Each
     * wrapper calls its listener directly rather than through runClickListener, so both listeners
     * must be non-null.
     */
    public static void showRegisterDialog(Activity activity, final View.OnClickListener neListener, final View.OnClickListener posListener) {
        String title = activity.getString(R.string.psdk_try_to_register_new_account);
        String message = activity.getString(R.string.psdk_register_new_account_dialog_info);
        String no = activity.getString(R.string.psdk_receive_no);
        String yes = activity.getString(R.string.psdk_receive_ok);
        DialogHelper.showTwoButtonDialog(activity, title, message, no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        neListener.onClick(v);
                    }
                },
                yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        posListener.onClick(v);
                    }
                }, "");
    }

    /**
     * Same guard, default message, OK button and dismiss listener as the three-argument
     * showAlertDialog, but no pingback is sent.
     */
    public static void showErrorAlert(Activity ctx, String msg, DialogInterface.OnDismissListener listener) {
        if (ctx != null && !ctx.isFinishing()) {
            if (StringUtils2.isEmpty(msg)) {
                msg = ctx.getString(R.string.psdk_member_sign_in_failed);
            }
            AbstractAlertDialog.Builder<AlertDialog1> builder = new AlertDialog1.Builder(ctx).setMessage(msg)
                    .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false).setOnDismissListener(listener);
            builder.show();
        }
    }

    /**
     * Sends the pingback under pp, or psprt_pop when pp is empty, and only then returns on a null
     * activity, so the event is counted even when no dialog appears.
     */
    public static void showThreeButtonDialog(final Activity ctx, String pp, String title, String msg,
                                             final String posText,
                                             final String neutralText,
                                             final String negText,
                                             final View.OnClickListener posListener,
                                             final View.OnClickListener neutralListener,
                                             final View.OnClickListener negListener) {
        if (!StringUtils2.isEmpty(pp)) {
            PingbackSender.sendShowPingback(pp);
        } else {
            PingbackSender.sendShowPingback("psprt_pop");
        }
        if (ctx == null) {
            return;
        }
        AbstractAlertDialog.Builder<AlertDialog3> builder = createThreeButtonDialog(ctx, title, msg, posText, neutralText, negText, posListener, neutralListener,
                negListener);
        AlertDialog3 dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        // Both branches set the message to 16 dp, every button to 17 dp, the positive text bold
        // and the others normal. Only outside dark mode are fixed ARGB text colours set on the
        // three buttons.
        if (!ThemeUtils.isDarkMode(ctx)) {
            dialog.getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            dialog.getPositiveBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            dialog.getPositiveBtn().setTextColor(0xFF00B32D);
            dialog.getPositiveBtn().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
            dialog.getNegativeBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            dialog.getNegativeBtn().setTextColor(0xFF040F26);
            dialog.getNegativeBtn().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            dialog.getNeutralBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            dialog.getNeutralBtn().setTextColor(0xFF040F26);

            dialog.getNeutralBtn().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            dialog.getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            dialog.getPositiveBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            dialog.getPositiveBtn().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
                dialog.getNegativeBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            dialog.getNegativeBtn().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            dialog.getNeutralBtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

            dialog.getNeutralBtn().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Sets the size in pixel units from StringUtils2.dpToPx(size), so callers pass dp. A null view
     * is ignored, which lets callers pass dialog parts that may be absent.
     */
    public static void setTextSizeDp(TextView view, int size) {
        if (view == null) {
            return;
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils2.dpToPx(size));
    }

    /**
     * Like the eight-argument showTwoButtonDialog, with the same pingback fallback and no closing
     * on an outside touch, but it leaves out the large-font sizes.
     */
    public static Dialog showTwoButtonCss(Activity activity,
                                          String title, String message,
                                          String neText, View.OnClickListener neListener,
                                          String posText, View.OnClickListener posListener,
                                          String pingbackBlock) {
        if (!StringUtils2.isEmpty(pingbackBlock)) {
            PingbackSender.sendShowPingback(pingbackBlock);
        } else {
            PingbackSender.sendShowPingback("psprt_pop");
        }

        AbstractAlertDialog.Builder<AlertDialog2> builder = createTwoButtonDialog(activity, title, message, neText, neListener, posText, posListener);
        builder.setPositiveBtnCss("base_view_alert_n2_confirm_green");
        Dialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * Two buttons: each dismisses the dialog and runs its listener, which may be null. The
     * pingback goes under psprt_pop.
     */
    public static Dialog showConfirmDialog(Activity activity, String title, String message, String neText,
                                           View.OnClickListener neListener, String posText, View.OnClickListener posListener) {
        return showTwoButtonDialog(activity, title, message, neText, neListener, posText, posListener, "");
    }

    /**
     * Passes an empty title, so the pingback falls back to psprt_pop as well.
     */
    public static Dialog showConfirmDialog(Activity activity, String message, String neText,
                                           View.OnClickListener neListener, String posText, View.OnClickListener posListener) {
        return showConfirmDialog(activity, "", message, neText, neListener, posText, posListener);
    }

    /**
     * Same as showTwoButtonDialog, with the caller's pingback block.
     */
    public static Dialog showConfirmDialog(Activity activity, String title, String message, String neText,
                                           View.OnClickListener neListener, String posText, View.OnClickListener posListener,
                                           String pingbackBlock) {
        return showTwoButtonDialog(activity, title, message, neText, neListener, posText, posListener, pingbackBlock);
    }

    /**
     * With twoButtons, the first button only closes and the second runs the listener; without,
     * the first button alone closes the dialog.
     */
    public static Dialog showConfirmDialog(final Activity activity, String title, String message, String firstText,
                                           String secondText, final View.OnClickListener listener, boolean twoButtons) {
        if (twoButtons) {
            return showTwoButtonDialog(activity, title, message, firstText, null, secondText, listener, "");
        }
        // This one-button path sends psprt_pop before showing, while showSingleButtonDialog sends
        // it after.
        PingbackSender.sendShowPingback("psprt_pop");
        AlertDialog1 dialog = new AlertDialog1.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(firstText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        runClickListener(listener);
                    }
                }).setCanceledOnTouchOutside(false).show();
        return dialog;
    }

    /** One button that closes the dialog, then runs the listener; null when the activity is gone. */
    public static Dialog showSingleButtonDialog(Activity activity, String message, String btnText,
                                              final View.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog1 dialog = new AlertDialog1.Builder(activity).setMessage(message)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        runClickListener(listener);
                    }
                }).setCanceledOnTouchOutside(false).show();
        // Counted only once the dialog has been shown.
        PingbackSender.sendShowPingback("psprt_pop");
        return dialog;
    }

    /**
     * Returns null when the activity is gone, as showSingleButtonDialog does. It differs from the
     * three-argument showAlertDialog, which takes a dismiss listener and falls back to a default
     * message.
     */
    public static Dialog showAlertDialog(Activity activity, String message, String btnText, View.OnClickListener listener) {
        return showSingleButtonDialog(activity, message, btnText, listener);
    }

    /**
     * The listener runs when the dialog closes. An empty message shows the sign-in-failed text,
     * and nothing shows when the activity is null or finishing.
     */
    public static void showCompleteDialog(Activity activity, String message, DialogInterface.OnDismissListener listener) {
        showAlertDialog(activity, message, listener);
    }

    /**
     * The notice that a third-party sign-in brings (its first-login text); the listener runs when it
     * closes, or at once when there is no text to show.
     */
    public static void showNoticeDialog(Activity activity, String notice, DialogInterface.OnDismissListener listener) {
        // The listener receives a null dialog here, so it must not use its argument.
        if (StringUtils2.isEmpty(notice)) {
            if (listener != null) {
                listener.onDismiss(null);
            }
            return;
        }
        showAlertDialog(activity, notice, listener);
    }

    /** The terms that signing up accepts: cancel runs neListener, agreeing runs posListener. */
    public static Dialog showRegisterProtocolDialog(Activity activity, View.OnClickListener neListener, View.OnClickListener posListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // Uses the no-title overload, so the terms text is the message, cancel is the negative
        // button and OK the positive; both listeners may be null.
        return showTwoButtonDialog(activity, activity.getString(R.string.psdk_default_protocol),
                activity.getString(R.string.psdk_btn_cancel), neListener, activity.getString(R.string.psdk_btn_OK), posListener);
    }

    /** An error from the server: its message, with the error's code counted under the page. */
    public static void showErrorDialogWithDismiss(Activity activity, String message, String code, String rpage,
                                                  DialogInterface.OnDismissListener listener) {
        // The error is reported only for a non-empty code. The dialog shows either way, with the
        // sign-in-failed text when the message is empty.
        if (!StringUtils2.isEmpty(code)) {
            PingbackSender.sendError(rpage, code);
        }
        showAlertDialog(activity, message, listener);
    }

    /**
     * No dismiss listener is passed, so nothing runs after the dialog closes.
     */
    public static void showErrorDialog(Activity activity, String message, String code, String rpage) {
        showErrorDialogWithDismiss(activity, message, code, rpage, null);
    }

    /** A list of choices; each closes the dialog and runs its listener. */
    public static void showChoiceDialog(Activity activity, String title, String first, View.OnClickListener firstListener,
                                        String second, View.OnClickListener secondListener) {
        // Passes showSecond true, showThird false and a null cancel text.
        showChoiceDialog(activity, title, first, firstListener, second, secondListener, true, null, null, false, null, null);
    }

    /**
     * Up to three choices and a cancel entry: the second shows with showSecond, the third with
     * showThird, cancel when it has a text.
     */
    public static void showChoiceDialog(Activity activity, String title, String first, View.OnClickListener firstListener,
                                        String second, View.OnClickListener secondListener, boolean showSecond,
                                        String third, View.OnClickListener thirdListener, boolean showThird,
                                        String cancel, View.OnClickListener cancelListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // texts and listeners are filled in step, so the index of a tapped item picks its own
        // listener. For example, showSecond false, showThird true and cancel "Cancel" give [first,
        // third, Cancel], and tapping index 1 runs thirdListener.
        final List<String> texts = new ArrayList<>();
        final List<View.OnClickListener> listeners = new ArrayList<>();
        texts.add(first);
        listeners.add(firstListener);
        if (showSecond) {
            texts.add(second);
            listeners.add(secondListener);
        }
        if (showThird) {
            texts.add(third);
            listeners.add(thirdListener);
        }
        // The cancel entry is just another item, appended last; a null cancelListener makes it
        // only close the list.
        if (!StringUtils2.isEmpty(cancel)) {
            texts.add(cancel);
            listeners.add(cancelListener);
        }
        // Uses the platform AlertDialog, not the custom dialog classes, so the list takes the
        // activity's alert dialog theme.
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).setTitle(title)
                .setItems(texts.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        runClickListener(listeners.get(which));
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Sent only after the list is shown, so an early return skips it.
        PingbackSender.sendShowPingback("psprt_pop");
    }
}
