package app.share6;

import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleBean;

import sharebase.ShareContract;

/**
 * 模块内部分享路由
 */
public abstract class ShareCommunication extends BaseCommunication<ModuleBean> implements ShareContract {

    /** The name the module bus knows the share module by (ModuleProvider.getShareModule). */
    @Override
    public String getModuleName() {
        return "share";
    }
}
