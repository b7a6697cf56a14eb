/*
 * Pushes a font scale to every view and fragment that implements FontScalable. Views are walked
 * depth-first, parent before children. Fragments are walked through each fragment's child fragment
 * manager. An exception thrown by one setFontScale call is swallowed, so the rest of the tree is
 * still visited.
 */
package app.fontscale2;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

public class FontScaleUtil {

    /**
     * 根据字体缩放比例，缩放Activity 里的Views
     */
    public static void applyFontScaleToView(View view, float fontScale) {
        applyFontScaleToViews(view, fontScale);
    }

    public static void applyFontScaleToViews(View view, float fontScale) {
        if (view instanceof FontScalable) {
            try {
                ((FontScalable) view).setFontScale(fontScale);
            } catch (Exception e) {
            }
        }

        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                applyFontScaleToViews(((ViewGroup) view).getChildAt(i), fontScale);
    }

    /**
     * 根据字体缩放比例，缩放Activity 里的Fragment
     */
    public static void applyFontScaleToFragments(List<Fragment> fragmentList, float fontScale) {
        // A null or empty list ends this branch of the recursion without doing anything.
        if (fragmentList == null || fragmentList.size() == 0)
            return;
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof FontScalable) {
                try {
                    ((FontScalable) fragment).setFontScale(fontScale);
                } catch (Exception e) {
                }
            }
            // Recursion into child fragments happens for every fragment, whether it is scalable or
            // not. This call is outside the try block, so anything it throws is not swallowed.
            applyFontScaleToFragments(fragment.getChildFragmentManager().getFragments(), fontScale);
        }
    }
}
