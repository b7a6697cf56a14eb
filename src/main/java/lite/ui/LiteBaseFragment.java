/*
 * Passes its AddViewHolder unchanged to the AppConfigManager constructor.
 */
package lite.ui;

public class LiteBaseFragment extends AppConfigManager {
    public LiteBaseFragment(AddViewHolder addViewHolder) {
        super(addViewHolder);
    }
}
