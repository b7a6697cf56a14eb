/*
 * Binds the five share-target ImageView fields of a ShareView to the views with matching ids
 * inside a source view, and clears them again on unbind. The one-argument constructor uses the
 * ShareView itself as the source to search. Each lookup fails if its id is absent or has the wrong
 * type, and an instance can be unbound only once.
 */
package com.iqiyi.melmetor.ui.custom_view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.iqiyi.melmetor.R;

import butterknife.internal.Utils;

public class ShareView_ViewBinding implements Unbinder {
  public ShareView target;

  public ShareView_ViewBinding(ShareView target) {
    // Searching the target's own hierarchy assumes its layout is already inflated when this
    // binding is created.
    this(target, target);
  }

  public ShareView_ViewBinding(ShareView target, View source) {
    this.target = target;

    target.mShareQQ = Utils.findRequiredViewAsType(source, R.ViewIds.share_qq, "field 'mShareQQ'", ImageView.class);
    target.mShareWeibo = Utils.findRequiredViewAsType(source, R.ViewIds.share_weibo, "field 'mShareWeibo'", ImageView.class);
    target.mShareWechat = Utils.findRequiredViewAsType(source, R.ViewIds.share_wechat, "field 'mShareWechat'", ImageView.class);
    target.mShareWechatTimeline = Utils.findRequiredViewAsType(source, R.ViewIds.share_wechat_timeline, "field 'mShareWechatTimeline'", ImageView.class);
    target.mShareQzone = Utils.findRequiredViewAsType(source, R.ViewIds.share_qzone, "field 'mShareQzone'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShareView target = this.target;
    // The target reference is nulled before the fields, so a second unbind call hits this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareQQ = null;
    target.mShareWeibo = null;
    target.mShareWechat = null;
    target.mShareWechatTimeline = null;
    target.mShareQzone = null;
  }
}
