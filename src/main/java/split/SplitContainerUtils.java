/*
 * Holds a global list of IntentGate rules and three queries over it with different meanings. All
 * rules must accept, any rule intercepts, or any rule is interceptable. With no list, the
 * all-rules check passes and both any-rule checks fail, so startMixActivity rejects every intent.
 * It also has screen-size helpers that return 0 on failure, and a tag setter keyed by the
 * split-container id.
 */
package split;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velreren.mixui.api.R;

import app.container.IntentGate;

import java.util.List;

public class SplitContainerUtils {
    /**
     * Used as the key for setTag, so split-container tags do not collide with a view's plain tag.
     */
    public static final int splitContainerId = R.id.mix_id_split_container;

    /**
     * Public and mutable. Each check copies it to a local, so one call works on a single list
     * reference even if the field is reassigned meanwhile.
     */
    public static List<IntentGate> splitRules;

    public static void setContainerTag(View v, int tag) {
        // Autoboxes the int tag to Integer.
        v.setTag(splitContainerId, tag);
    }

    public static int getScreenWidth(Context context) {
        try {
            // Any exception yields 0, for example a NullPointerException from a null context.
            return context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getScreenHeight(Context context) {
        try {
            return context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean checkAllRulesPass(Intent intent) {
        List<IntentGate> rules = splitRules;
        // No rules registered: every intent passes
        if (rules == null) {
            return true;
        }
        // Stops at the first rejecting rule. An empty list passes, just as a null one does.
        for (IntentGate ir : rules) {
            if (!ir.canHandle(intent)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkAnyRuleSplit(Intent intent) {
        List<IntentGate> rules = splitRules;
        // Unlike checkAllRulesPass, a missing list means no rule matches.
        if (rules == null) {
            return false;
        }
        for (IntentGate ir : rules) {
            if (ir.shouldIntercept(intent)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkAnyRuleStart(Intent intent) {
        List<IntentGate> rules = splitRules;
        if (rules == null) {
            return false;
        }
        for (IntentGate ir : rules) {
            // Asks isInterceptable, whereas checkAnyRuleSplit asks shouldIntercept.
            // startMixActivity uses this one for non-transparent containers.
            if (ir.isInterceptable(intent)) {
                return true;
            }
        }
        return false;
    }

}
