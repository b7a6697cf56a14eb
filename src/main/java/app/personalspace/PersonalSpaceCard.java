/*
 * Abstract fragment base for one card of a personal space screen. Subclasses build the card's view
 * and fill it from a PersonalSpaceBean, with user data and space data bound by separate calls.
 */
package app.personalspace;

import android.view.View;

import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean;

import app.base2.BaseFragment;
import personalspace2.PersonalSpaceView;

/**
 * 处理每个卡片的逻辑
 */
public abstract class PersonalSpaceCard extends BaseFragment{

    public PersonalSpaceView presenter;
    public boolean attached = false;

    /**
     * Returns this card so a call can follow it directly.
     */
    public PersonalSpaceCard setPresenter(PersonalSpaceView presenter){
        this.presenter = presenter;
        return this;
    }

    /**
     * 获取相应的UI
     */
    public abstract View createContentView();

    @Override
    public void findViews(View v) {

    }

    /**
     * 绑定用户数据
     */
    public abstract void bindUserInfo(PersonalSpaceBean bean);
    /**
     * 绑定空间数据
     */
    public abstract void bindSpaceInfo(PersonalSpaceBean bean);

    /**
     * Registering and unregistering do nothing here, and a subclass can override them.
     */
    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }
}
