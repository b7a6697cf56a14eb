/*
 * First step of the profile setup: editing a nickname and an avatar, with import buttons shown
 * only when the QQ or WeChat route is available. AvatarEditHolder holds the avatar view, the name
 * field, the saved state and the temporary files. This fragment forwards clicks, activity results
 * and state saves to it and receives its callbacks through EditViewCallback. Saving checks the
 * nickname length and calls saveUserInfo with only the nickname. Once that finishes, the nickname
 * flag is cleared and the gender step follows.
 */
package account.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import app.dialog2.DialogHelper;
import app2.PassportSession;
import app2.VipUtil;
import app.util7.AccountSettings;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import account.ui.helper.NicknameSaver;
import account.ui.helper.UiHelper;

import psdk.otherway.PDV;
import psdk.otherway.PTB;

public class NameIconEditFragment extends EditInfoFragment implements View.OnClickListener, EditViewCallback
{
    public TextView saveButton;

    public AvatarEditHolder nameIconHelper;

    public NameIconEditFragment()
    {
    }

    /**
     * The holder gets the first chance at the back action, and nothing else happens when it
     * returns true. Otherwise a choice dialog names the user, or uses an empty name when VipUtil
     * has none. Its exit choice shows the success toast and finishes; the other choice has no
     * listener.
     */
    public void confirmExit()
    {
        UiHelper.hideSoftkeyboard(activity);
        if (nameIconHelper.onBackPressed())
        {
            return;
        }
        else
        {
            String userName = VipUtil.getUserName() == null ? "" : VipUtil.getUserName();
            String exitInfo = String.format(getString(R.string.psdk_multieditinfo_exit), userName);
            DialogHelper.showChoiceDialog(activity, exitInfo, getString(R.string.psdk_multieditinfo_exit_y), new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    ToastUtils2.show(activity, R.string.psdk_phone_my_account_reg_success);
                    activity.finish();
                }
            }, getString(R.string.psdk_multieditinfo_exit_n), null);
            return;
        }
    }

    public final void saveNickname()
    {
        // The pingback is sent before validation, so rejected taps are counted too.
        PingbackSender.sendClick("psprt_nkic_ok", getRpage());
        String nickname = nameIconHelper.nameInput.getText().toString();
        int length = NameValidator.getCharLength(nickname);
        boolean validNickname = true;
        // Accepts 4 to 30 by NameValidator.getCharLength, inclusive: 30 passes, while 31 is
        // refused with a toast.
        if (length < 4 || length > 30)
        {
            ToastUtils2.show(activity, R.string.psdk_half_info_nickname_must_be_legal);
            validNickname = false;
        }

        if (!validNickname)
        {
            return;
        }

        // The input goes to NicknameSaver before the save request starts.
        NicknameSaver.saveInput(nameIconHelper.nameInput);
        saveUserInfo(nickname, "", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the holder after the base class has handled them.
        nameIconHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view)
    {
        // Routes by view id. The QQ and WeChat rows only reach here when onCreateView attached
        // this listener to them.
        int viewId = view.getId();
        if (viewId == R.ViewIds.iv_avatar)
        {
            UiHelper.hideSoftkeyboard(activity);
            PingbackSender.sendClick("psprt_icon", getRpage());
            nameIconHelper.showPopupMenu();
        }
        else if (viewId == R.ViewIds.rl_importqq)
        {
            PingbackSender.sendClick("psprt_nkic_qq", getRpage());
            nameIconHelper.fetchWechatLogin();
        }
        else if (viewId == R.ViewIds.tv_save)
        {
            saveNickname();
        }
        else if (viewId == R.ViewIds.rl_importwx)
        {
            PingbackSender.sendClick("psprt_nkic_wx", getRpage());
            nameIconHelper.requestWechatCode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = layoutInflater.inflate(R.layout.psdk_multieditinfo_nameicon, viewGroup, false);
        // The saved-state bundle goes to the holder here, pairing with saveState in
        // onSaveInstanceState. The avatar and name fields are assigned before initNameInput runs.
        nameIconHelper = new AvatarEditHolder(activity, this, this, view, bundle);
        nameIconHelper.avatarView = (PDV)view.findViewById(R.ViewIds.iv_avatar);
        nameIconHelper.nameInput = (EditText)view.findViewById(R.ViewIds.tv_nickname);
        nameIconHelper.initNameInput();
        nameIconHelper.avatarView.setOnClickListener(this);
        nameIconHelper.nameInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PingbackSender.sendClick("psprt_nkname", NameIconEditFragment.getRpageOf(NameIconEditFragment.this));
            }
        });
        PTB titleBarView = (PTB)view.findViewById(R.ViewIds.phoneTitleLayout);
        titleBarView.getLeftTextTv().setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                confirmExit();
            }
        });
        View qqButton = view.findViewById(R.ViewIds.rl_importqq);
        View wechatButton = view.findViewById(R.ViewIds.rl_importwx);
        saveButton = (TextView)view.findViewById(R.ViewIds.tv_save);
        saveButton.setOnClickListener(this);
        // QQ import is wired only when the account API reports it available; otherwise the row is
        // hidden.
        if (PassportSession.getAccountService().getAccountApi().isQqAvailable(activity))
        {
            qqButton.setOnClickListener(this);
        }
        else
        {
            qqButton.setVisibility(View.GONE);
        }
        boolean isWechatAvailable = PassportSession.getAccountService().getAccountApi().isWechatAvailable();
        // WeChat import needs both the API's availability and StringUtils2.canUseFeature. If
        // either is false, the row is hidden.
        boolean isNotAvailable = !(isWechatAvailable && StringUtils2.canUseFeature(activity));
        if (isNotAvailable)
        {
            wechatButton.setVisibility(View.GONE);
        }
        else
        {
            wechatButton.setVisibility(View.VISIBLE);
            wechatButton.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // After hiding the keyboard, clears the holder's temporary file and removes the file named
        // by AvatarEditHolder.tempFileName.
        UiHelper.hideSoftkeyboard(activity);
        nameIconHelper.clearTempFile();
        DeviceSettings.removeFile(activity, AvatarEditHolder.tempFileName);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        nameIconHelper.saveState(bundle);
    }

    @Override
    public void onSaveFailed()
    {
        LogUtils2.debug("MultiEditInfoNameIconUI--> ", "onResultNotOK");
    }

    @Override
    public void onUploadSuccess(String s)
    {
        LogUtils2.debug("MultiEditInfoNameIconUI--> ", "onUploadSuccess");
    }

    @Override
    public void onUploadFailed(String s)
    {
    }

    @Override
    public void onRequestFinished()
    {
        activity.dismissLoadingBar();
    }

    @Override
    public void showLoading()
    {
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_upload_avator_going));
    }

    @Override
    public void onInfoChanged(String newName)
    {
        updateSaveButton();
    }

    @Override
    public void updateSaveButton()
    {
        // Save is enabled only while AvatarEditHolder.isExitOnBack() is true and the trimmed name
        // is not empty, so a name of only spaces keeps it disabled.
        saveButton.setEnabled(AvatarEditHolder.isExitOnBack() && !TextUtils.isEmpty(nameIconHelper.nameInput.getText().toString().trim()));
    }

    public final String getRpage()
    {
        return "psprt_nkic";
    }

    public static String getRpageOf(NameIconEditFragment nameIconEditUI)
    {
        return nameIconEditUI.getRpage();
    }

    @Override
    public void onSaveFinished()
    {
        // Clears the nickname flag and sets exit-on-back to true, then adds GenderEditFragment
        // under "MultiEditInfoGenderUI".
        AccountSettings.setNicknameFlag(false);
        AvatarEditHolder.setExitOnBackEnabled(true);
        activity.addFragment(new GenderEditFragment(), "MultiEditInfoGenderUI", true);
    }
}
