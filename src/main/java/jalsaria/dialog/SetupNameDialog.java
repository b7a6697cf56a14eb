/*
 * Renames a group from a page inside JalsaRiaContainerDialog. findViews wires the back arrow, the
 * clear button, the save button and a watcher that shows the clear button only while the field has
 * text. Save sends the typed text to rename2, which rejects an empty name, hides the keyboard,
 * calls JalsaRiaApi.rename and shows the server's message as a toast, going back through the
 * callback on success. The static accessors at the end let the anonymous listeners reach the
 * fragment's fields and methods.
 */
package jalsaria.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.request.JalsaRiaApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.BaseFragment;
import scheduler2.AndroidSchedulers;
import app.function.ThrowingConsumer;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import app.util4.ToastHelper;

/**
 * Rename page shown inside a JalsaRiaContainerDialog. The callback may be null, so every
 * navigation through it is guarded.
 */
public class SetupNameDialog extends BaseFragment {

    public TextView backArrow;
    public EditText nameInput;
    public SimpleDraweeView clearButton;
    /**
     * Stored by newInstance.
     */
    public String initialName;
    public String groupId;
    /**
     * Set through setCallback; goBack is called on it after Back and after a successful rename.
     */
    public JalsaRiaContainerDialog callback;
    public TextView saveView;
    public View background;

    /**
     * Builds the page with its name and group id instead of taking them through arguments.
     */
    public static SetupNameDialog newInstance(String initialName, String groupId) {
        SetupNameDialog fragment = new SetupNameDialog();
        fragment.initialName = initialName;
        fragment.groupId = groupId;
        return fragment;
    }

    // Consumes taps on the background so they don't reach the views beneath.
    public static void onBgClick(View v) {
    }

    public void setCallback(JalsaRiaContainerDialog nCallback) {
        this.callback = nCallback;
    }

    /**
     * Goes back first, then hides the keyboard opened by the name field.
     */
    private void onBackClicked(View v) {
        if (callback != null) {
            callback.goBack();
        }
        hideKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_jalsaria_setup_name, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        this.background = view.findViewById(R.ViewIds.view_bg);
        this.backArrow  = (TextView) view.findViewById(R.ViewIds.tv_left_arrow);
        this.nameInput  = (EditText) view.findViewById(R.ViewIds.et_set_name);
        this.clearButton = (SimpleDraweeView) view.findViewById(R.ViewIds.sdv_delete);
        this.saveView   = (TextView) view.findViewById(R.ViewIds.tv_save);
        backArrow.setOnClickListener(b -> this.onBackClicked(b));
        // Starts hidden because the field starts empty; the watcher below shows it once text is
        // typed.
        clearButton.setVisibility(View.GONE);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the whole text after each edit, so clearing through the clear button also
                // hides it.
                if (!TextUtils.isEmpty(s.toString()))
                    getClearButton(SetupNameDialog.this).setVisibility(View.VISIBLE);
                else
                    getClearButton(SetupNameDialog.this).setVisibility(View.GONE);
            }
        });
        // Gives the background a click listener so taps on it are consumed.
        background.setOnClickListener(b -> onBgClick(b));
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                // Setting empty text fires the watcher, which hides the clear button.
                getNameInput(SetupNameDialog.this).setText("");
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                doRename(SetupNameDialog.this, getNameInput(SetupNameDialog.this).getText().toString());
            }
        });
    }

    /**
     * Uses the name field's context and window token, so it must run after findViews has bound
     * nameInput.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    /**
     * Empty input stops here with a toast and sends no request.
     */
    public final void rename2(String newName) {
        if (StringUtils.isEmpty(newName)) {
            ToastHelper.showText("名称不能为空");
            return;
        }
        // Hides the keyboard before the request, so it is closed whatever the response.
        hideKeyboard();
        ApiHolder.getInstance().getService(JalsaRiaApi.class).rename(newName).E(xj0.aux.c()).r(AndroidSchedulers.a()).B(new ThrowingConsumer<ApiResponse<JsonObject>>() {
            @Override
            public void accept(ApiResponse<JsonObject> response) throws Exception {
                // A null response gets the same network-error toast as a thrown error.
                if (response == null) {
                    ToastHelper.showText("网络异常，请稍后重试");
                    return;
                }
                // Both outcomes show the server's message; only success goes back, and only when a
                // callback is set.
                if (response.isSuccessful()) {
                    ToastHelper.showText(response.getMsg());
                    if (getCallback(SetupNameDialog.this) != null) {
                        getCallback(SetupNameDialog.this).goBack();
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        }, new ThrowingConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error from the request shows the network-error toast; the page stays open.
                ToastHelper.showText("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Static accessors used by the anonymous listeners in findViews and rename2.
     */
    public static SimpleDraweeView getClearButton(SetupNameDialog obj) {
        return obj.clearButton;
    }

    public static EditText getNameInput(SetupNameDialog obj) {
        return obj.nameInput;
    }

    public static void doRename(SetupNameDialog obj, String name) {
        obj.rename2(name);
    }

    public static JalsaRiaContainerDialog getCallback(SetupNameDialog obj) {
        return obj.callback;
    }
}
