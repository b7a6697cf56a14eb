/*
 * Shows an alert as a DialogFragment with a title, a message and a row of equal-width buttons,
 * each tied to an Action. A Builder collects settings in its own DialogParams, and build copies
 * them into the new dialog's params before show adds the fragment with commitAllowingStateLoss.
 * When the view is created, initViews fills the layout, falling back to a default title and a
 * single default button when none were given. A button click first dismisses the dialog, then runs
 * the action's listener, opens an offline action through OfflineActionUtils, or passes the action
 * to ActionRouter.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.beans.BaseOfflineActionBeans;
import com.iqiyi.ishow.beans.CommonAlertAction.Action;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.action.ActionRouter;
import app.widget.DensityUtils;
import app.log10.DrawableUtils;

/**
 * Settings live in params and must be in place before onViewCreated runs, since initViews reads
 * them only then and onStart reads width and height.
 */
public class AlertActionDialog extends DialogFragment {

    public AppCompatTextView titleView;
    public AppCompatTextView contentView;
    public LinearLayout buttonLayout;

    /**
     * Filled by Builder.build via copyParams; a dialog made with the plain constructor keeps the
     * DialogParams defaults.
     */
    public DialogParams params = new DialogParams();

    /** The Builder under the name that app/identity/IdentityVerifyDialog uses. */
    public static class AlertDialogBuilder extends Builder {
    }

    /**
     * Each setter writes into this builder's own params, so one builder can build several dialogs;
     * the actions list is handed over by reference and is shared by all of them.
     */
    public static class Builder {
        public DialogParams params = new DialogParams();

        public Builder setTitle(String title) {
            DialogParams.setTitle(this.params, title);
            return this;
        }

        public Builder setContent(String content) {
            DialogParams.setContent(this.params, content);
            return this;
        }

        public Builder setActions(List<Action> actions) {
            DialogParams.setActions(this.params, actions);
            return this;
        }

        /**
         * The list is created on first use; after setActions, added actions go into the caller's
         * own list.
         */
        public Builder addAction(Action action) {
            if (DialogParams.getActions(this.params) == null) {
                DialogParams.setActions(this.params, new ArrayList());
            }
            DialogParams.getActions(this.params).add(action);
            return this;
        }

        public Builder setCancelable(boolean flag) {
            DialogParams.setCancelable(this.params, flag);
            return this;
        }

        /**
         * Builds a fresh dialog on each call, so calling it twice shows two dialogs.
         */
        public AlertActionDialog show(FragmentManager fm, String tag) {
            AlertActionDialog dialog = build();
            dialog.show(fm, tag);
            return dialog;
        }

        /** The name most callers use for show(fm, tag). */
        public AlertActionDialog show3(FragmentManager fm, String tag) {
            return show(fm, tag);
        }

        public AlertActionDialog build() {
            AlertActionDialog dialog = new AlertActionDialog();
            // Title and content are copied only when non-null, so the dialog keeps its own values
            // for any the builder left unset; cancelable, size and actions are always copied.
            DialogParams.copyParams(this.params, AlertActionDialog.getParams(dialog));
            return dialog;
        }

    }

    /**
     * Called from onViewCreated. It writes the fallback title and action back into params, so a
     * later call finds them already there and adds no second default button.
     */
    public final void initViews(View rootView) {
        this.titleView = rootView.findViewById(R.id.title);
        this.contentView = rootView.findViewById(R.id.content);
        this.buttonLayout = rootView.findViewById(R.id.btn_layout);
        // When isBlank reports the title as empty, a default title is stored in params and shown
        // instead.
        if (StringUtils.isBlank(DialogParams.getTitle(this.params))) {
            DialogParams.setTitle(this.params, "提示");
        }
        this.titleView.setText(DialogParams.getTitle(this.params));
        // Title visibility is driven by the negated cancelable flag.
        DrawableUtils.setVisibilityCompat(this.titleView, !DialogParams.isCancelable(this.params));
        this.contentView.setText(DialogParams.getContent(this.params));
        // Null and empty lists are treated alike: both get a single offline button whose action
        // JSON is {"actionType":1}; openAction only acts on actionType 3, so pressing that button
        // just closes the dialog.
        if (DialogParams.getActions(this.params) == null || DialogParams.getActions(this.params).size() == 0) {
            DialogParams.setActions(this.params, new ArrayList());
            Action alertAction = new Action();
            alertAction.title = "我知道了";
            alertAction.action = OfflineActionUtils.createDefaultAction();
            alertAction.isOffline = true;
            DialogParams.getActions(this.params).add(alertAction);
        }
        for (int i = 0; i < DialogParams.getActions(this.params).size(); i++) {
            Action alertAction1 = (Action) DialogParams.getActions(this.params).get(i);
            // Every button but the last gets a divider after it; with three actions, indices 0 and
            // 1 get one and index 2 does not.
            addActionButton(alertAction1, i < DialogParams.getActions(this.params).size() - 1);
        }
        // hide the divider below the system dialog title
        int divider = getDialog().getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        // getIdentifier yields 0 when no such id exists; the null check covers themes and
        // platforms where the view is not found.
        View dividerView = getDialog().findViewById(divider);
        if (dividerView != null) {
            dividerView.setBackgroundColor(0);
        }
    }

    public final void addActionButton(final Action action, boolean hasDivider) {
        TextView buttonView = new AppCompatTextView(getContext());
        // Width 0 with weight 1 splits the row evenly between the buttons, and -1 (MATCH_PARENT)
        // fills the row's height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1);
        lp.weight = 1.0f;
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setText(action.title);
        buttonView.setTextSize(action.textSize);
        // A textColor of 0 counts as unset and falls back to the secondary color.
        int textColor = action.textColor == 0 ? ContextCompat.getColor(getContext(), R.color.app_text_secondary_color) : action.textColor;
        // A button followed by a divider is always drawn in the tertiary color, overriding the
        // action's own color; only the last button keeps it.
        if (hasDivider) {
            textColor = ContextCompat.getColor(getContext(), R.color.app_text_tertiary_color);
        }
        buttonView.setTextColor(textColor);
        buttonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before the action runs, and dismissAllowingStateLoss
                // lets this happen even after the host has saved its state.
                AlertActionDialog.this.dismissAllowingStateLoss();
                try {
                    // Offline actions prefer the click listener over the JSON; any exception from
                    // the listener, parsing or routing is caught and printed, so the click does
                    // not crash.
                    if (action.isOffline) {
                        if (action.onClickListener != null) {
                            action.onClickListener.onClick(v);
                        } else {
                            AlertActionDialog.OfflineActionUtils.openAction(AlertActionDialog.this.getContext(), action.action.toString());
                        }
                    } else {
                        ActionRouter.getInstance().handleAction(AlertActionDialog.this.getContext(), action.action.toString(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.buttonLayout.addView(buttonView, lp);
        if (hasDivider) {
            View divider = new View(getContext());
            // A 0.5 dp divider, as tall as the row.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 0.5f), -1);
            divider.setBackgroundColor(getContext().getResources().getColor(R.color.gray_e6));
            this.buttonLayout.addView(divider, lp1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common_ok_cancel, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void onStart() {
        super.onStart();
        // A width of -1 is replaced by 270 dp; any other value is passed through unchanged. Height
        // defaults to -2, WRAP_CONTENT.
        getDialog().getWindow().setLayout(DialogParams.getWidth(this.params) == -1 ? DensityUtils.dpToPx(getContext(), 270.0f) : DialogParams.getWidth(this.params), DialogParams.getHeight(this.params));
        // A transparent window background lets only the inflated layout's own shape show.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager is ignored quietly; otherwise the fragment is added and committed
        // allowing state loss, so showing after onSaveInstanceState does not throw.
        if (manager == null) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (transaction == null) {
            // Returns -1 for a null transaction, otherwise the commit identifier.
            return -1;
        }
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }

    public static DialogParams getParams(AlertActionDialog dialog) {
        return dialog.params;
    }

    /**
     * Defaults: no title or content, not cancelable, width -1 meaning 270 dp at onStart, height -2
     * meaning wrap content.
     */
    public static class DialogParams {
        public String content;
        public boolean cancelable = false;
        public List<Action> actions;
        public String title;
        public int width = -1;
        public int height = -2;

        public DialogParams() {
        }

        /**
         * Static wrapper used by Builder.build; copies from source into target.
         */
        public static void copyParams(DialogParams source, DialogParams target) {
            source.copyTo(target);
        }

        public final void copyTo(DialogParams params) {
            if (this.title != null) {
                params.title = this.title;
            }
            if (this.content != null) {
                params.content = this.content;
            }
            params.cancelable = this.cancelable;
            params.width = this.width;
            params.height = this.height;
            // The list reference is shared, not copied, so later changes to it show up in both
            // params.
            params.actions = this.actions;
        }

        public static String getTitle(DialogParams params) {
            return params.title;
        }

        public static String setTitle(DialogParams params, String value) {
            params.title = value;
            return value;
        }

        public static boolean isCancelable(DialogParams params) {
            return params.cancelable;
        }

        public static boolean setCancelable(DialogParams params, boolean value) {
            params.cancelable = value;
            return value;
        }

        public static String getContent(DialogParams params) {
            return params.content;
        }

        public static String setContent(DialogParams params, String value) {
            params.content = value;
            return value;
        }

        public static List getActions(DialogParams params) {
            return params.actions;
        }

        public static List setActions(DialogParams params, List value) {
            params.actions = value;
            return value;
        }

        public static int getWidth(DialogParams params) {
            return params.width;
        }

        public static int getHeight(DialogParams params) {
            return params.height;
        }
    }

    public static class OfflineActionUtils {
        /**
         * Parses the JSON twice: first into BaseOfflineActionBeans to read actionType, then, for
         * type 3 only, into a String map to read "url"; other types do nothing. Malformed JSON or
         * a null first parse ends in the catch block.
         */
        public static void openAction(Context context, String actionJson) {
            try {
                Gson jsonParse = new Gson();
                BaseOfflineActionBeans baseActionBean = (BaseOfflineActionBeans) jsonParse.fromJson(actionJson, new TypeToken<BaseOfflineActionBeans>() {
                }.getType());
                if (baseActionBean.actionType == 3) {
                    Map<String, String> map = jsonParse.fromJson(actionJson, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    String url = map.get("url");
                    // A missing or empty url opens nothing.
                    if (!TextUtils.isEmpty(url)) {
                        QXRoute.toInnerWebActivity(context, new WebIntent(url, null, true));
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        /**
         * The fallback action used by initViews; its type 1 is not handled by openAction.
         */
        public static JsonObject createDefaultAction() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("actionType", 1);
            return jsonObject;
        }
    }
}
