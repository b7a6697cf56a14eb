package account.ui.helper;

import app.param.ResultCodeMapper;

/**
 * A sign-in page's type as the server's action id: the id that its SMS requests and its slide
 * inspection carry. ResultCodeMapper extends it with the table of page types.
 */
public class DisplayUtils {

    /** The base table: no page type has an id of its own here, so ResultCodeMapper's table decides. */
    public static int mapBaseCode(int pageType) {
        return 0;
    }

    /** The page's action id for its SMS requests. */
    public static int toDisplayId(int pageType) {
        return ResultCodeMapper.mapResultCode(pageType);
    }

    /** The scene of the page's slide inspection: the same action id. */
    public static int getInspectScene(int pageType) {
        return ResultCodeMapper.mapResultCode(pageType);
    }
}
