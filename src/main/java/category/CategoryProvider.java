package category;

import com.iqiyi.ishow.beans.config.Category;

import java.util.List;

/** A pager whose pages are the home's categories, one a page. */
public interface CategoryProvider {

    List<Category> getCategories();
}
