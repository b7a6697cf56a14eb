/*
 * A bottom dialog that edits either the nickname (mode 0) or the self-introduction (mode 1) and
 * sends the change to the server. The constructor stores mode and preset text, then builds the
 * view: window placement, view binding, the layout for the mode, and values prefilled from the
 * current user. Text changes pass through a watcher or the nickname helper into updateSaveButton,
 * which enables saving only for non-empty text. Saving checks the length, shows a loading bar and
 * calls updateProfile. Its callback then updates the stored user on success, offers a suggested
 * name when the nickname is taken, or shows the server's message.
 */
package account.profile.edit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import app.toast2.DialogHelper;
import app.callback4.HttpCallback;
import login.LoginManager;
import app.login3.LoginFlow;
import account.profile.NicknameEditHelper;
import app2.PassportSession;
import app.util7.AccountSettings;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

import psdk.otherway.PRL;

public class EditNickSignDialog extends Dialog implements View.OnClickListener, EditViewCallback
{
    public PBActivity activity;

    public int mode = 0; // 0 nickname; 1 intro
    /**
     * Upper bound on NameValidator.getCharLength for the intro. The counter label shows half of
     * this value as its denominator.
     */
    public int maxIntroLength = 280;
    /**
     * Created only in mode 0 and only when activity is set; otherwise it stays null.
     */
    public NicknameEditHelper nickInput;

    public TextView saveButton;

    public PRL editLayout;
    public PRL selfIntroLayout;

    public EditText selfIntroEdit;
    public TextView selfIntroCountTips;

    /**
     * Nickname that overrides the stored one on the first prefill, after which it is cleared.
     */
    public String presetText;

    /**
     * mode and presetText are assigned before initView because the binding and prefill steps read
     * both of them.
     */
    public EditNickSignDialog(Context context, int style, int mode, String defaultText)
    {
        super(context, style);
        this.mode = mode;
        presetText = defaultText;
        initView(context);
    }

    /**
     * Dismiss guarded by isShowing(); the success path of updateProfile reaches it through
     * dismissSelf.
     */
    public final void closeIfShowing()
    {
        if (isShowing())
        {
            dismiss();
        }
    }

    @Override
    public void onUploadSuccess(String uploadedUrl)
    {
    }

    @Override
    public void onSaveFailed()
    {
    }

    @Override
    public void onUploadFailed(String reason)
    {
    }

    /**
     * Runs when a profile request returns, whether it succeeded or failed. It re-evaluates the
     * save button and hides the loading bar that showLoading() put up.
     */
    @Override
    public void onRequestFinished()
    {
        updateSaveButton();
        activity.dismissLoadingBar();
    }

    @Override
    public void onClick(View view)
    {
        // Only the cancel button is routed here; the save button has its own listener.
        if (view.getId() == R.ViewIds.edit_sign_nick_cancel)
        {
            dismiss();
        }
    }

    @Override
    public void showLoading()
    {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_tips_saving));
    }

    @Override
    public void onInfoChanged(String input)
    {
        updateSaveButton();
    }

    /**
     * Enables save when the field for the current mode holds non-empty text. It returns early
     * while the dialog is not showing. Text set during construction, such as the prefill,
     * therefore leaves the button disabled, as bindViews set it, until this method runs again
     * after the dialog is shown.
     */
    @Override
    public void updateSaveButton()
    {
        if (!isShowing())
        {
            return;
        }

        String text;
        if (mode == 1)
        {
            text = selfIntroEdit.getText().toString();
        }
        else
        {
            text = nickInput.inputField.getText().toString();
        }

        if (StringUtils2.isEmpty(text))
        {
            saveButton.setEnabled(false);
        }
        else
        {
            // In nickname mode each non-empty value is also handed to LoginManager.setPhoneNumber.
            if (mode == 0)
            {
                LoginManager.getInstance().setPhoneNumber(text);
            }

            saveButton.setEnabled(true);
        }
    }

    /**
     * Checks the character count from NameValidator.getCharLength. An intro longer than
     * maxIntroLength is refused, and a nickname must be 4 to 32 inclusive: 3 or 33 is refused,
     * while 4 and 32 pass. A failed check only shows a toast. A passing one shows the loading bar,
     * sends a pingback and calls updateProfile with the other field empty.
     */
    public View.OnClickListener saveClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            String input;
            if (mode == 1)
            {
                input = selfIntroEdit.getText().toString();
            }
            else
            {
                input = nickInput.inputField.getText().toString();
            }
            int length = NameValidator.getCharLength(input);

            boolean isValid = true;
            if (mode == 1)
            {
                if (length > maxIntroLength)
                {
                    isValid = false;
                    ToastUtils2.show(activity, R.string.psdk_intro_max);
                }
            }
            else
            {
                if (length < 4 || length > 32)
                {
                    isValid = false;
                    ToastUtils2.show(activity, R.string.psdk_half_info_nickname_must_be_legal);
                }
            }
            
            if (!isValid)
            {
                return;
            }
            
            // The loading bar shown here is hidden in onRequestFinished when either callback of
            // the request fires.
            showLoading();
            PingbackSender.sendSaveClick(mode == 1 ? "save_sign" : "save_nkname", getSaveScene(), getPageRpage());

            if (mode == 1)
            {
                updateProfile("", input);
            }
            else
            {
                updateProfile(input, "");
            }
        }
    };

    /**
     * Inflates the layout, sets it as content, places the window and then binds the views.
     * activity stays null when the context is not a PBActivity; in that case initNickInput creates
     * no helper.
     */
    public final void initView(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.psdk_bottom_edit_nick_sign_layout, null);

        if (context instanceof PBActivity)
        {
            activity = (PBActivity) context;
        }

        setContentView(view);
        setupWindow();
        bindViews(view);
        LogUtils2.debug("EditNickSignBottomDialog", "SHOW TYPE : " + mode);
    }
    
    /**
     * Intro-mode watcher that refreshes the counter and the save button on every change. Empty
     * text counts as 0 without calling getCharLength.
     */
    public TextWatcher introWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable editable)
        {
        }
        public void beforeTextChanged(CharSequence charSequence, int i, int j, int k)
        {
        }

        public void onTextChanged(CharSequence charSequence, int i, int j, int k)
        {
            String text = String.valueOf(charSequence);
            if (StringUtils2.isEmpty(text))
            {
                updateCountView(EditNickSignDialog.this, getCountTipView(EditNickSignDialog.this), 0);
                updateSaveButton();
            }
            else
            {
                int length = NameValidator.getCharLength(text);
                updateCountView(EditNickSignDialog.this, getCountTipView(EditNickSignDialog.this), length);
                updateSaveButton();
            }
        }
    };

    /**
     * Prefills from the current user's login response. Intro mode uses self_intro. Nickname mode
     * uses uname, then lets a non-empty presetText override it once. Each branch then focuses its
     * field after a 100 ms delay posted on the field itself, instead of doing so during
     * construction.
     */
    public final void fillInitialValues()
    {
        UserInfo userInfo = PassportSession.getCurrentUser();
        if (mode == 1)
        {
            if (selfIntroEdit != null)
            {
                if (!StringUtils2.isEmpty(userInfo.getLoginResponse().self_intro))
                {
                    selfIntroEdit.setText(userInfo.getLoginResponse().self_intro);
                }
                
                selfIntroEdit.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        focusEditField(EditNickSignDialog.this, getSelfIntroEdit(EditNickSignDialog.this));
                    }
                }, 100L);
            }
        }
        else
        {
            if (nickInput != null && nickInput.inputField != null)
            {
                if (!StringUtils2.isEmpty(userInfo.getLoginResponse().uname))
                {
                    nickInput.inputField.setText(userInfo.getLoginResponse().uname);
                }
                
                if (!StringUtils2.isEmpty(presetText))
                {
                    nickInput.inputField.setText(presetText);
                    // Cleared so that a later prefill falls back to the stored name.
                    presetText = "";
                }

                nickInput.inputField.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        focusEditField(EditNickSignDialog.this, getNickInput(EditNickSignDialog.this).inputField);
                    }
                }, 100L);
            }
        }
    }
    
    /**
     * Connects a NicknameEditHelper to this dialog as its callback. Its count view, clear icon and
     * input field are assigned before initInput() runs, and errorView is set to null explicitly.
     * Returns without creating the helper when activity is null.
     */
    public final void initNickInput(View view)
    {
        PBActivity context = activity;
        if (context == null)
        {
            return;
        }
        
        nickInput = new NicknameEditHelper(context, this);
        nickInput.countView = (TextView)view.findViewById(R.ViewIds.psdk_edit_nick_count);
        nickInput.clearIcon = (ImageView)view.findViewById(R.ViewIds.psdk_edit_nick_delete);
        nickInput.errorView = null;
        nickInput.inputField = (EditText)view.findViewById(R.ViewIds.psdk_edit_sign_nick_edit_name);
        nickInput.initInput();

        // The clear icon empties the field and hides itself.
        nickInput.clearIcon.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                nickInput.inputField.setText("");
                nickInput.clearIcon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks up all views and disables save until there is text, then shows the layout for the
     * current mode. Intro mode gets the intro layout with a zero counter. Nickname mode gets the
     * nickname layout with its helper and a bottom note formatted with
     * AccountSettings.getLimit(0). Prefilling runs last, after the watcher or helper is attached.
     */
    public final void bindViews(View view)
    {
        TextView cancelButton = (TextView) view.findViewById(R.ViewIds.edit_sign_nick_cancel);
        saveButton = (TextView) view.findViewById(R.ViewIds.edit_sign_nick_save);
        editLayout = (PRL) view.findViewById(R.ViewIds.edit_sign_nick_edit_layout);
        selfIntroLayout = (PRL) view.findViewById(R.ViewIds.edit_sign_nick_edit_self_intro);
        TextView titleView = (TextView) view.findViewById(R.ViewIds.edit_sign_nick_title);

        selfIntroEdit = (EditText) view.findViewById(R.ViewIds.psdk_edit_self_intro);
        selfIntroCountTips = (TextView) view.findViewById(R.ViewIds.psdk_tv_self_intro_num_tips);

        if (cancelButton != null)
        {
            cancelButton.setOnClickListener(this);
        }

        if (saveButton != null)
        {
            saveButton.setOnClickListener(saveClickListener);
            saveButton.setEnabled(false);
        }

        TextView bottomInfo = (TextView)view.findViewById(R.ViewIds.psdk_edit_sign_nick_bottom_info);

        if (mode == 1)
        {
            bottomInfo.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            selfIntroLayout.setVisibility(View.VISIBLE);

            titleView.setText(R.string.psdk_editinfo_set_intro);
            
            selfIntroEdit.addTextChangedListener(introWatcher);
            updateCountText(selfIntroCountTips, 0);
        }
        else
        {
            bottomInfo.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);
            selfIntroLayout.setVisibility(View.GONE);
            initNickInput(view);

            titleView.setText(R.string.psdk_editinfo_set_nickname);
            bottomInfo.setText(activity.getString(R.string.psdk_update_limit_info, AccountSettings.getLimit(0)));
        }

        fillInitialValues();
    }

    /**
     * Anchors the dialog to the bottom at full width, with a transparent window background behind
     * the layout.
     */
    public final void setupWindow()
    {
        Window window = getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    /**
     * Writes the length over half of maxIntroLength. With the default 280, a length of 12 shows
     * "12/140"; a null view is ignored.
     */
    public final void updateCountText(TextView hintView, int length)
    {
        if (hintView == null)
        {
            return;
        }
        hintView.setText(StringUtils2.toText(length) + "/" + (maxIntroLength / 2));
    }

    public String getPageRpage()
    {
        return "profile_edit";
    }

    /**
     * Scene name sent with the save-click pingback, alongside the page name above.
     */
    public String getSaveScene()
    {
        return mode == 1 ? "sign_edit" : "nkname_edit";
    }

    /*
     * 这里只是针对上传昵称失败的时候用得
     * */
    public final void handleNameUsed()
    {
        // In intro mode this is only a generic failure toast.
        if (mode == 1)
        {
            ToastUtils2.show(activity, R.string.psdk_half_info_save_failed);
            return;
        }

        // A non-empty hint from LoginFlow is put into the field as a replacement name, with its
        // own toast and the pingback "nkname_repeat_2". Otherwise the user is told the name is
        // taken, with "nkname_repeat_1".
        String hintNickname = LoginFlow.getInstance().getBindPhoneHint();
        if (!StringUtils2.isEmpty(hintNickname) && nickInput.inputField != null)
        {
            nickInput.inputField.setText(hintNickname);
            ToastUtils2.show(activity, R.string.psdk_half_info_name_recommend_by_back);
            PingbackSender.sendEvent(getPageRpage(), "nkname_repeat_2");
        }
        else
        {
            ToastUtils2.show(activity, R.string.psdk_half_info_name_already_used);
            PingbackSender.sendEvent(getPageRpage(), "nkname_repeat_1");
        }
        
        // The hint is cleared in both branches, so it is offered only once.
        LoginFlow.getInstance().setBindPhoneHint("");
    }

    /**
     * Sends the nickname and introduction through PassportExtraApi.updatePersonalInfoNew, with the
     * four values between them empty. Both callbacks ignore the result once the dialog is no
     * longer showing; otherwise each calls onRequestFinished first.
     */
    public final void updateProfile(String nickname, String introduction)
    {
        PassportExtraApi.updatePersonalInfoNew(nickname, "", "", "", "", introduction, new HttpCallback<String>()
        {
            @Override
            public void onSuccess(String successInfo)
            {
                if (!isShowing())
                {
                    return;
                }

                onRequestFinished();
                // Only the exact string "success" counts. The change is applied to a copy of the
                // current user, the matching pending flag is cleared, the copy is saved, and the
                // dialog toasts and dismisses.
                if (!TextUtils.isEmpty(successInfo) && "success".equals(successInfo))
                {
                    UserInfo userInfo = PassportSession.copyCurrentUser();
                    
                    if (getMode(EditNickSignDialog.this) == 1)
                    {
                        userInfo.getLoginResponse().self_intro = introduction;
                        AccountSettings.setIntroFlag(false);
                    }
                    else
                    {
                        nickInput.setOverLimit(true);
                        userInfo.getLoginResponse().uname = nickname;
                        AccountSettings.setNicknameFlag(false);
                    }
                    
                    PassportSession.saveUserInfo(userInfo);
                    ToastUtils2.show(getActivity(EditNickSignDialog.this), R.string.psdk_half_info_save_success);
                    dismissSelf(EditNickSignDialog.this);
                }
                else if ("P00600".equals(successInfo))
                {
                    handleNameUsedFromClick(EditNickSignDialog.this);
                }
                else if (successInfo.startsWith("P00181"))
                {
                    // The message is everything after the first '#', so "P00181#text" shows
                    // "text". With no '#', indexOf returns -1 and substring(0) shows the whole
                    // string.
                    int pos = successInfo.indexOf('#');
                    String message = successInfo.substring(pos + 1);
                    DialogHelper.showErrorAlert(getActivity(EditNickSignDialog.this), message, null);
                }
                else
                {
                    // Any other answer is shown as it is, with a generic failure toast for an
                    // empty one.
                    if (TextUtils.isEmpty(successInfo))
                    {
                        ToastUtils2.show(getActivity(EditNickSignDialog.this), R.string.psdk_half_info_save_failed);
                    }
                    else
                    {
                        ToastUtils2.showText(getActivity(EditNickSignDialog.this), successInfo);
                    }
                }
            }

            @Override
            public void onFailed(Object failInfo)
            {
                if (!isShowing())
                {
                    return;
                }

                onRequestFinished();
                // A failure of the request itself shows a network retry toast.
                ToastUtils2.show(getActivity(EditNickSignDialog.this), R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * The static accessors and forwarders below let the anonymous callbacks reach this dialog's
     * fields and methods through an explicit instance.
     */
    public static TextView getCountTipView(EditNickSignDialog arg0)
    {
        return arg0.selfIntroCountTips;
    }

    public static EditText getSelfIntroEdit(EditNickSignDialog arg0)
    {
        return arg0.selfIntroEdit;
    }

    public static int getMaxLength(EditNickSignDialog arg0)
    {
        return arg0.maxIntroLength;
    }

    public static PBActivity getActivity(EditNickSignDialog arg0)
    {
        return arg0.activity;
    }

    public static int getMode(EditNickSignDialog arg0)
    {
        return arg0.mode;
    }

    public static void handleNameUsedFromClick(EditNickSignDialog arg0)
    {
        arg0.handleNameUsed();
    }

    public static void dismissSelf(EditNickSignDialog arg0)
    {
        arg0.closeIfShowing();
    }

    public static void updateProfileOf(EditNickSignDialog arg0, String nickname, String introduction)
    {
        arg0.updateProfile(nickname, introduction);
    }

    public static NicknameEditHelper getNickInput(EditNickSignDialog arg0)
    {
        return arg0.nickInput;
    }

    public static void updateCountView(EditNickSignDialog arg0, TextView hintView, int length)
    {
        arg0.updateCountText(hintView, length);
    }

    public static void focusEditField(EditNickSignDialog editNickSignDialog, EditText editText)
    {
        editNickSignDialog.focusEditText(editText);
    }

    /**
     * Makes the field focusable, puts the caret after the last character and asks StringUtils2 to
     * show the soft keyboard; null is ignored.
     */
    public final void focusEditText(EditText editText)
    {
        if (editText == null)
        {
            return;
        }

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        if (editText.getText() != null)
        {
            editText.setSelection(editText.getText().length());
        }
        StringUtils2.showSoftInput(editText);
    }
}
