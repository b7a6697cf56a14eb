/*
 * Pager adapter whose page count comes from the fragment list given at construction. Page titles
 * come from the categories list when it is set, matched to pages by position, and otherwise from
 * the base adapter.
 */
package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.beans.config.Category;

import app.fragment.pager.FragmentListAdapter;

import category.CategoryProvider;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentListAdapter implements CategoryProvider {
    public ArrayList<Category> categories;

    public CategoryPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
        super(fragmentManager);
        // Adds to the inherited list, keeping any fragments it already holds.
        fragments.addAll(fragmentList);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ArrayList<Category> arrayList = this.categories;
        if (arrayList != null) {
            // Once categories are set, they need an entry for every page position, or get throws.
            return arrayList.get(position).title;
        }
        return super.getPageTitle(position);
    }

    @Override
    public List<Category> getCategories() {
        return this.categories;
    }

    @Override
    public int getCount() {
        // The count follows the fragments, not the categories.
        return this.fragments.size();
    }

    public void setCategories(ArrayList<Category> arrayList) {
        // Keeps the caller's list itself, so later changes to it show up in the titles.
        this.categories = arrayList;
    }

    /** The page fragment at a position. */
    public Fragment getPage(int position) {
        return getFragmentAt(position);
    }
}
