/*
 * Binding class in ButterKnife's style. It first lets the parent binding fill ShareView's fields,
 * then looks up the same share buttons and the root layout by id and stores them in BigShareView's
 * own fields. unbind nulls this level's fields before handing off to the parent, and a second call
 * throws.
 */
package com.iqiyi.melmetor.ui.custom_view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.melmetor.R;

import butterknife.internal.Utils;

public class BigShareView_ViewBinding extends ShareView_ViewBinding {
  public BigShareView target2;

  public BigShareView_ViewBinding(BigShareView target2) {
    // With one argument, the view itself is used as the root for the id lookups.
    this(target2, target2);
  }

  public BigShareView_ViewBinding(BigShareView target2, View source) {
    // The parent binds first, so ShareView's fields point at the same views before these
    // assignments run.
    super(target2, source);

    this.target2 = target2;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target2.mShareViewRootLy = Utils.findRequiredViewAsType(source, R.id.shareview_rootLy, "field 'mShareViewRootLy'", LinearLayout.class);
    target2.mWechatBtn = Utils.findRequiredViewAsType(source, R.id.share_wechat, "field 'mWechatBtn'", ImageView.class);
    target2.mTimelineBtn = Utils.findRequiredViewAsType(source, R.id.share_wechat_timeline, "field 'mTimelineBtn'", ImageView.class);
    target2.mQQBtn = Utils.findRequiredViewAsType(source, R.id.share_qq, "field 'mQQBtn'", ImageView.class);
    target2.mQzoneBtn = Utils.findRequiredViewAsType(source, R.id.share_qzone, "field 'mQzoneBtn'", ImageView.class);
    target2.mWeiboBtn = Utils.findRequiredViewAsType(source, R.id.share_weibo, "field 'mWeiboBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    BigShareView target2 = this.target2;
    // A null target means unbind already ran, so the second call fails instead of clearing again.
    if (target2 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    target2.mShareViewRootLy = null;
    target2.mWechatBtn = null;
    target2.mTimelineBtn = null;
    target2.mQQBtn = null;
    target2.mQzoneBtn = null;
    target2.mWeiboBtn = null;

    // Runs last, after this level's fields have been cleared.
    super.unbind();
  }
}
