/*
 * Abstract base for account pages where the user sets a password. It validates a candidate
 * password and shows a three-bar strength meter. checkPassword runs its checks in a fixed order
 * and returns only the first failure's message, sending a matching pingback for it. Subclasses
 * must call bindStrengthViews after contentView is set and before setStrength or applyStrength,
 * because those methods use the bound views.
 */
package app.modifypwd;

import android.view.View;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

import app.api.PasswordUtils;
import app.pagestack.BaseAccountPage;
import app.util7.PingbackSender;

public abstract class PasswordStrengthBase extends BaseAccountPage {
    public TextView strengthTipView;
    public View strengthBar1, strengthBar2, strengthBar3;

    /**
     * Checks if the input password is valid.
     *
     * @param pwd Password
     * @return Error message, or null if password is legal.
     */
    public String checkPassword(String pwd) {
        String err = null;

        // The checks are ordered, so a password with invalid characters reports that error even if
        // it is also too short or uses only one kind of character.
        if (!PasswordUtils.matchesValidChars(pwd)) {
            err = activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_invalid);
            PingbackSender.send("psprt_mimabaohanwuxiaozifu", getRpage());
        } else if (!PasswordUtils.isLengthInRange(8, 20, pwd)) {
            // Password length must be between 8 and 20 characters.
            err = activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short);
            PingbackSender.send("psprt_mimachangduyingweibadaoershigezifu", getRpage());
        } else if (!PasswordUtils.hasTwoCharKinds(pwd)) {
            // Password must contains 2 different kinds of chars.
            err = activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_hint);
            PingbackSender.send("psprt_mimayingweizimushuzizifuzhongdeliangzhong", getRpage());
        }

        // Null means every check passed.
        return err;
    }

    /**
     * Looks up views in contentView, so it only works after the page view has been assigned.
     */
    public void bindStrengthViews() {        
        strengthTipView = (TextView) contentView.findViewById(R.id.tv_strength_tips);
        strengthBar1 = contentView.findViewById(R.id.view1);
        strengthBar2 = contentView.findViewById(R.id.view2);
        strengthBar3 = contentView.findViewById(R.id.view3);
    }

    /**
     * Strength n fills the first n bars with the normal drawable and resets the rest to the base
     * shape; for example, 2 fills bars 1 and 2 and clears bar 3. Values outside 0 to 3 change
     * nothing. needUpdateHint = false updates the bars but keeps the current tip text.
     */
    public void applyStrength(int strength, boolean needUpdateHint) {
        switch (strength) {
            case 0:
                strengthBar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                strengthBar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                strengthBar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (needUpdateHint) {
                    strengthTipView.setText(R.string.psdk_phone_my_account_strenth0);
                }
                break;
            case 1:
                strengthBar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthBar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                strengthBar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (needUpdateHint) {
                    strengthTipView.setText(R.string.psdk_phone_my_account_strenth1);
                }
                break;
            case 2:
                strengthBar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthBar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthBar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (needUpdateHint) {
                    strengthTipView.setText(R.string.psdk_phone_my_account_strenth2);
                }
                break;
            case 3:
                strengthBar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthBar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthBar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                if (needUpdateHint) {
                    strengthTipView.setText(R.string.psdk_phone_my_account_strenth3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shortcut that always updates the tip text along with the bars.
     */
    public void setStrength(int strength) {
        applyStrength(strength, true);
    }
}
