/*
 * A debug screen for trying out the share module. The layout offers one radio button per content
 * type, one checkbox per target platform, a showPaopao switch and a blockNotRpage switch. Clicking
 * share collects the checked platforms in a fixed order. The first checked content type then picks
 * one of six builders, which fill a ShareParams with canned title, description, image and link
 * values and hand it to ShareModule.startShare. Two other buttons skip the builders: one sends a
 * prebuilt ShareBean as a negative-feedback report, the other sends a share tied to a data id it
 * first requests from the share contract. initView must run before any click, because every
 * handler reads the fields it assigns.
 */
package com.velreren.share.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.velreren.share.R;

import app.log3.Logger2;

import java.util.ArrayList;
import java.util.List;

import share3.ShareUtils;

import app.share6.ShareModule;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.icommunication.ModuleManager;

import sharebase.ShareContract;

public class ShareSdkDebugActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Content-type selectors. shareWithSelectedPlatforms tests them in the order video, image,
     * webpage, gif, text, mini app and acts only on the first one checked, so if none is checked
     * no share starts.
     */
    public RadioButton videoRadio;
    public RadioButton webpageRadio;
    public RadioButton imageRadio;
    public RadioButton gifRadio;
    public RadioButton textRadio;
    public RadioButton miniAppRadio;
    /**
     * Platform checkboxes. Each one adds one fixed key to the platform list, and the list order
     * follows the order of the checks in shareWithSelectedPlatforms, not the layout.
     */
    public CheckBox wechatCheck;
    public CheckBox weiboCheck;
    public CheckBox wechatPyqCheck;
    public CheckBox qqCheck;
    public CheckBox qqZoneCheck;
    public CheckBox paopaoCheck;
    /**
     * Only read when no platform is checked. Once any platform checkbox is checked, every share
     * method ignores this value.
     */
    public CheckBox showPaopaoCheck;
    /**
     * Mirrors the stored Rpage-blocking flag from ShareUtils. initView loads it, and each click
     * writes the new state back.
     */
    public CheckBox blockNotRpageCheck;

    /**
     * Starts the builder-based share flow. baselineShareButton instead sends a ShareBean directly
     * through ModuleManager.
     */
    public TextView shareButton;
    public TextView baselineShareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_for_share_sdk);
        // Views can only be looked up after setContentView, since findViewById searches the layout
        // inflated on the line above.
        initView();
    }

    /**
     * Binds every widget this activity reads and wires the four clickable targets to this
     * activity's onClick. The checkboxes and radio buttons get no listener, because their state is
     * only read when share is clicked.
     */
    public final void initView(){
        videoRadio = findViewById(R.ViewIds.share_type_video);
        gifRadio = findViewById(R.ViewIds.share_type_gif);
        imageRadio = findViewById(R.ViewIds.share_type_img);
        webpageRadio = findViewById(R.ViewIds.share_type_webpage);
        miniAppRadio = findViewById(R.ViewIds.share_type_mini_app);
        textRadio = findViewById(R.ViewIds.share_type_text);

        shareButton = findViewById(R.ViewIds.share);

        wechatCheck = findViewById(R.ViewIds.wx);
        wechatPyqCheck = findViewById(R.ViewIds.wxpyq);
        qqCheck = findViewById(R.ViewIds.qq);
        qqZoneCheck = findViewById(R.ViewIds.qqzone);
        weiboCheck = findViewById(R.ViewIds.wb);
        paopaoCheck = findViewById(R.ViewIds.paopao);
        showPaopaoCheck = findViewById(R.ViewIds.showPaoPao);

        blockNotRpageCheck = findViewById(R.ViewIds.blockNotRpage);

        baselineShareButton = findViewById(R.ViewIds.baseline_share_dialog);

        shareButton.setOnClickListener(this);
        // The checkbox starts from the stored flag rather than the layout default, so the screen
        // shows the current setting each time it opens.
        blockNotRpageCheck.setChecked(ShareUtils.isRpageBlocked(this));
        blockNotRpageCheck.setOnClickListener(this);
        // The negative-share view is kept in no field; it is only needed as a click target.
        findViewById(R.ViewIds.negative_share).setOnClickListener(this);
        baselineShareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. An id matching none of the four branches does
        // nothing.
        int resId = v.getId();
        if (resId == R.ViewIds.share) {
            shareWithSelectedPlatforms();

        } else if (resId == R.ViewIds.blockNotRpage) {
            // By the time the click listener runs, isChecked already reflects the toggled state,
            // so the stored flag matches what the checkbox shows.
            ShareUtils.setRpageBlocked(this, blockNotRpageCheck.isChecked());
        } else if (resId == R.ViewIds.negative_share) {
            // Builds a report bean. feedBack is a JSON array of groups carrying id, o, c and n
            // keys, where c holds child entries of the same shape. contentList is a JSON tracking
            // payload, and both go in with a fixed id string.
            ShareBean bean = new ShareBean();
            String feedBack = "[{\"id\":11000,\"o\":1,\"c\":[{\"o\":1,\"id\":11001,\"n\":\"低俗色情\"},{\"o\":2,\"id\":11002,\"n\":\"不实信息\"},{\"o\":3,\"id\":11003,\"n\":\"违法信息\"},{\"o\":4,\"id\":11999,\"n\":\"其他\"}],\"n\":\"举报\"},{\"id\":10000,\"o\":2,\"c\":[{\"o\":1,\"id\":10001,\"n\":\"不感兴趣\"},{\"o\":2,\"id\":10002,\"n\":\"内容质量差\"},{\"o\":3,\"id\":10003,\"n\":\"重复或相似内容\"}],\"n\":\"不喜欢\"}]";
            String contentList = "{\"env\":{\"debugTime\":298,\"cupidUserId\":\"86909603407415\",\"clientIp\":\"10.49.23.26\",\"mmaSwitch\":0},\"downloadToolType\":0,\"trackingExtInfo\":\"fe_plt:0;\",\"uniqueId\":\"553d5087b325235400a9614f1f8ca2c8327937\",\"downloadStart\":{\"thirdParty\":[]},\"downloaded\":{\"thirdParty\":[]},\"installed\":{\"thirdParty\":[]},\"close\":{\"cupid\":[\"http://t7z.ads.video.example/track2?a=4&abtm=507%3Ab04%7C1003%3Ab01%7C1002%3Ab01%7C399%3AB%7C468%3AB%7C234%3AB%7C269%3AH%7C439%3AB%7C505%3Ab01&aci=-1&adt=100&ag=603&agp=0.910000&as=1&ast=170&av=1710000000002&b=1655785563&c=ee4005c65b7354f94a208be6d41f6b2b&city=0&cou=0&cv=13.6.0&d=9111111115121&dbu=0&dr=54000&e=MTAuMy4yMjEuMTE&f=5AF07CA3%2D8C93%2D4401%2DA54A%2D9D02A2DAE1BC&g=5AF07CA3%2D8C93%2D4401%2DA54A%2D9D02A2DAE1BC&gd=2&gdp=0.910000&gip=MTAuMy4yMzAuMTY1&gisp=12&i=qc_100001_100070&ian=1&if=5AF07CA3%2D8C93%2D4401%2DA54A%2D9D02A2DAE1BC&iv=0&ivm=0&j=30001&kp=5AF07CA3%2D8C93%2D4401%2DA54A%2D9D02A2DAE1BC&l=69842642483add0a63503306d63f0443&lgt=116.35652&ltt=40.07577&m=OE106&msr=1&mvpt=0&nfid=CUPID_NFID&o=0&osv=12%2E1%2E4&ou=88cd73d034e325e07c657db3911cc96dadabc376&p=1000000000612&plt=0&po=1&pro=0&ps=0&q=5000001095577&qap=0&r=89f159e7fe600084e7b2273923f24017&ri=438be094326656186fe03ab1d5e98c48&rt=1585562869&s=9331318a9484065de32d8715bca004cd&sb=0&st=174444&sv=5.74.001&t=1000000003023&ta=b04&tpt=0&tst=6dee8c6c6ddf90f27ee291754b4287d7&u=1&usi=Sdb85a5806028cc93e5609d58c710d390&uvpt=0&v=9111111115121&vcab=b01&ve=1&w=1&y=1&z=0&eti=fe%5Fplt%3A0%3Bfe%5Fofs%3A1%3Bhmpm%3A%2D1%3Bhmv%3A%2D1%3Bmps%3A0%3Botp%3A2\"],\"thirdParty\":[]}}";
            bean.setNegativeFeedbackParams(feedBack, contentList, "5000001239909");
            bean.setPlatform("report");
            bean.setTvid("327937");
            // Uses sendDataToHostProcessModule, whereas the baseline branch below uses
            // sendDataToModule.
            ModuleManager.getInstance().getShareModule().sendDataToHostProcessModule(bean);

        } else if (resId == R.ViewIds.baseline_share_dialog) {

            // The v2 ModuleManager looks up the module registered as share by its ShareContract
            // type. The returned id is placed on the bean with setShareDataRequestId, so this call
            // has to return before the bean is built. The two trailing nulls leave those arguments
            // unset.
            String id = org.velreren.video.module.v2.ModuleManager.getModule("share", ShareContract.class)
                    .requestShareDataId("4496640931409000",
                            0,
                            "share_debug",
                            "baseline_dialog",
                    null, null);
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle("《小屁孩日记（动画版）》预告片");
            shareBean.setDes("《小屁孩日记（动画版）》预告片");
            shareBean.setBitmapUrl("http://pic6.pics.example/image/20220726/99/8a/v_168534781_m_601.webp");
            shareBean.setShareDataRequestId(id);
            shareBean.setUrl("https://m.video.example/other/CloudCinemaShare.html?tv_id=4522310238498400&album_id=4522310238498400&p1=2_22_222&social_platform=weibo&vfm=m_554_xlwb&_psc=801c5919c4af41ad9297c1608865e8b5");
            ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);

        }
    }

    /**
     * Collects platform keys in a fixed order: wechat, wechat_pyq, qq, qqzone, sina, paopao. The
     * weibo checkbox maps to the key sina. For example, with qq and weibo checked the list is [qq,
     * sina]. The list and the showPaopao flag then go to the builder for the first checked content
     * type.
     */
    public final void shareWithSelectedPlatforms() {
        List<String> platfroms = new ArrayList<>();
        if (wechatCheck.isChecked()) {
            platfroms.add("wechat");
        }
        if (wechatPyqCheck.isChecked()) {
            platfroms.add("wechat_pyq");
        }
        if (qqCheck.isChecked()) {
            platfroms.add("qq");
        }
        if (qqZoneCheck.isChecked()) {
            platfroms.add("qqzone");
        }
        if (weiboCheck.isChecked()) {
            platfroms.add("sina");
        }
        if (paopaoCheck.isChecked()) {
            platfroms.add("paopao");
        }
        // Logs the collected list so the order passed on can be checked against the dialog that
        // appears.
        Logger2.log("ShareComponetSdkDebugAc", "platform="+ platfroms);
        boolean showPaopao = showPaopaoCheck.isChecked();
        if (videoRadio.isChecked()) {
            shareVideo(platfroms, showPaopao);
        } else if (imageRadio.isChecked()) {
            shareImage(platfroms, showPaopao);
        } else if (webpageRadio.isChecked()) {
            shareWebpage(platfroms, showPaopao);
        } else if (gifRadio.isChecked()) {
            shareGif(platfroms, showPaopao);
        } else if (textRadio.isChecked()) {
            shareText(platfroms, showPaopao);
        } else if (miniAppRadio.isChecked()) {
            shareMiniApp(platfroms, showPaopao);
        }

    }

    /**
     * The mini-app bundle carries a page path and a cover image URL under the keys mini_app_path
     * and mini_app_img_url. These are separate from the builder's own imgUrl and url, which are
     * set as well.
     */
    public final void shareMiniApp(List<String> platfroms, boolean showPaopao) {
        Bundle miniAppBundle = new Bundle();
        miniAppBundle.putString("mini_app_path", "pages/video/video?qipuId=11298454000&aid=212447801&vfm=m_392_jxf");
        miniAppBundle.putString("mini_app_img_url",
                "http://m.pics.example/u6/image/20200113/ca/c9/shh_11298454000_sh_706_m11742.jpg");

        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的标题");
        builder.description("分享的内容");
        builder.imgUrl("http://pic9.photos.example/common/20151208/87b50785390941e58c30b681d82d76b9.png");
        builder.url("http://www.baidu.com");
        builder.shareType("mini_app");
        builder.miniAppBundle(miniAppBundle);
        //分享回调监听
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String result, String msg) {

                // The toast shows result and msg joined with no separator between them.
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是"+ result + msg, Toast.LENGTH_SHORT).show();
            }
        });

        // Only a click on the paopao item gives feedback here; clicks on other platforms are
        // ignored by this listener.
        builder.shareItemClickListener(new ShareParams.IOnShareItemClickListener(){

            @Override
            public void onShareItemClick(String platform) {
                if ("paopao".equals(platform)) {
                    ToastUtils.makeText(ShareSdkDebugActivity.this, "点击了泡泡", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // With no platform checked, no order is passed, and showPaopao is set only if the switch
        // is on. With any platform checked, the list becomes the order and the switch is not
        // applied. For example, [] plus the switch on gives showPaopao(true), while [qq] plus the
        // switch on gives orderPlatfroms({qq}) only.
        if (platfroms.size()==0) {
            if (showPaopao) {
                builder.showPaopao(true);
            }
        } else {
            // The array is sized exactly to the list, so toArray fills this array in place instead
            // of allocating a new one.
            String[] array = new String[platfroms.size()];
            builder.orderPlatfroms(platfroms.toArray(array));
        }

        ShareParams params = builder.build();
        // The built params carry both listeners, so results and item clicks come back to this
        // activity's toasts.
        ShareModule.startShare(this, params);
    }

    /**
     * A gif share sets title, description and image but no url, unlike the video, webpage and
     * mini-app shares.
     */
    public final void shareGif(List<String> platfroms, boolean showPaopao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的动图");
        builder.description("分享的动图内容");
        builder.imgUrl("http://m.pics.example/image/20200119/51/8a/a_100079340_m_601_m17_284_160.jpg");
        builder.shareType("gif");
        //分享回调监听
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String result, String msg) {
                // Logs result and msg as separate parts before showing them joined in a toast.
                Logger2.logParts("ShareComponetSdkDebugAc", "share result s="+result, "s1="+msg);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是"+ result + msg, Toast.LENGTH_SHORT).show();
            }
        });

        // Same platform and showPaopao rule as the other share methods: an explicit order wins,
        // and showPaopao only applies to an empty list.
        if (platfroms.size()==0) {
            if (showPaopao) {
                builder.showPaopao(true);
            }
        } else {
            String[] array = new String[platfroms.size()];
            builder.orderPlatfroms(platfroms.toArray(array));
        }

        ShareParams params = builder.build();
        ShareModule.startShare(this, params);
    }

    /**
     * A text share sets only a title and the type, with no description, image or url. It registers
     * only a result listener, no item-click listener.
     */
    public final void shareText(List<String> platfroms, boolean showPaopao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的文本");
        builder.shareType("text");
        //分享回调监听
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String result, String msg) {
                Logger2.logParts("ShareComponetSdkDebugAc", "share result s="+result, "s1="+msg);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是"+ result + msg, Toast.LENGTH_SHORT).show();
            }
        });
        // Same empty-list rule: showPaopao only when no platform was checked, otherwise the
        // checked keys in collection order.
        if (platfroms.size()==0) {
            if (showPaopao) {
                builder.showPaopao(true);
            }
        } else {
            String[] array = new String[platfroms.size()];
            builder.orderPlatfroms(platfroms.toArray(array));
        }
        builder.build();
        ShareParams params = builder.build();
        ShareModule.startShare(this, params);
    }

    /**
     * An image share sets title, description and image URL but no url, and registers only a result
     * listener.
     */
    public final void shareImage(List<String> platfroms, boolean showPaopao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的图片");
        builder.description("分享的图片内容");
        builder.imgUrl("http://m.pics.example/image/20200119/51/8a/a_100079340_m_601_m17_284_160.jpg");
        builder.shareType("image");
        //分享回调监听
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String result, String msg) {
                Logger2.logParts("ShareComponetSdkDebugAc", "share result s="+result, "s1="+msg);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是"+ result + msg, Toast.LENGTH_SHORT).show();
            }
        });
        // Same empty-list rule: showPaopao only when no platform was checked, otherwise the
        // checked keys in collection order.
        if (platfroms.size()==0) {
            if (showPaopao) {
                builder.showPaopao(true);
            }
        } else {
            String[] array = new String[platfroms.size()];
            builder.orderPlatfroms(platfroms.toArray(array));
        }
        builder.build();
        ShareParams params = builder.build();
        ShareModule.startShare(this, params);
    }

    /**
     * A webpage share is the only builder besides mini app that sets both an image URL and a page
     * url.
     */
    public final void shareWebpage(List<String> platfroms, boolean showPaopao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的网页");
        builder.description("分享的网页内容");
        builder.imgUrl("http://pic9.photos.example/common/20151208/87b50785390941e58c30b681d82d76b9.png");
        builder.url("http://www.baidu.com");
        builder.shareType("webpage");
        //分享回调监听
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String result, String msg) {
                Logger2.logParts("ShareComponetSdkDebugAc", "share result s="+result, "s1="+msg);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是"+ result + msg, Toast.LENGTH_SHORT).show();
            }
        });
        // Same empty-list rule: showPaopao only when no platform was checked, otherwise the
        // checked keys in collection order.
        if (platfroms.size()==0) {
            if (showPaopao) {
                builder.showPaopao(true);
            }
        } else {
            String[] array = new String[platfroms.size()];
            builder.orderPlatfroms(platfroms.toArray(array));
        }
        builder.build();
        ShareParams params = builder.build();
        ShareModule.startShare(this, params);
    }

    /**
     * A video share sets a full page url with query parameters and, like mini app, registers an
     * item-click listener as well as a result listener.
     */
    public final void shareVideo(List<String> platfroms, boolean showPaopao) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title("分享的视频");
        builder.description("分享的视频内容");
        builder.imgUrl("http://m.pics.example/image/20200119/51/8a/a_100079340_m_601_m17_284_160.jpg");
        builder.url("http://m.video.example/v_19rw6qb4po.html?key=69842642483add0a63503306d63f0443&msrc=3_31_56&aid=212447801&tvid=11298454000&cid=2&identifier=weixinv1&ftype=27&subtype=1&vip_pc=0&vip_tpc=1&isrd=1");
        builder.shareType("video");
        //分享回调监听
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String result, String msg) {
                Logger2.logParts("ShareComponetSdkDebugAc", "share result s="+result, "s1="+msg);
                ToastUtils.makeText(ShareSdkDebugActivity.this, "收到的回调是"+ result + msg, Toast.LENGTH_SHORT).show();
            }
        });

        // Logs which platform item was clicked. Five known keys get short labels (wechat_pyq logs
        // as wxpyq, wechat as wx), and any other key, such as paopao, is logged as it is.
        builder.shareItemClickListener(new ShareParams.IOnShareItemClickListener(){

            @Override
            public void onShareItemClick(String platform) {
                // A switch on a String calls hashCode on it, so a null platform would throw
                // NullPointerException here.
                switch (platform) {
                    case "wechat_pyq":
                        Logger2.log("ShareComponetSdkDebugAc", "platform=wxpyq");
                        break;
                    case "wechat":

                        Logger2.log("ShareComponetSdkDebugAc", "platform=wx");
                        break;
                    case "qq":
                        Logger2.log("ShareComponetSdkDebugAc", "platform=qq");
                        break;
                    case "qqzone":
                        Logger2.log("ShareComponetSdkDebugAc", "platform=qqzone");
                        break;
                    case "sina":
                        Logger2.log("ShareComponetSdkDebugAc", "platform=sina");
                        break;
                    default:
                        Logger2.log("ShareComponetSdkDebugAc", "platform="+ platform);
                        break;
                }
            }
        });

        // Same empty-list rule: showPaopao only when no platform was checked, otherwise the
        // checked keys in collection order.
        if (platfroms.size()==0) {
            if (showPaopao) {
                builder.showPaopao(true);
            }
        } else {
            String[] array = new String[platfroms.size()];
            builder.orderPlatfroms(platfroms.toArray(array));
        }

        ShareParams params = builder.build();
        ShareModule.startShare(this, params);
    }
}
