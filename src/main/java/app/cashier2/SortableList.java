package app.cashier2;

import java.util.List;

import app.base4.BaseModel;

public class SortableList extends BaseModel {
    /** The reply's code ("A00000" when it succeeded) and message, as the recharge-info parser reads them. */
    public String code = "";
    public String message = "";
    public String title;
    public String subtitle;
    public int type = 0;
    /**
     * items starts as null. Entries sort ascending by rank through BaseModel.sortItems.
     */
    public List<SortableEntry> items = null;
    public int selectedIndex = 0;

    public int maxCount = 0;

    public static class SortableEntry extends BaseModel implements Sortable {
        public String label = "";
        public int rank = 0;
        public boolean enabled = false;
        public boolean checked = false;

        @Override
        public int sortKey() {
            return rank;
        }
    }
}
