/*
 * Binds the top section of the task list from one TaskVo: income balances, the sign-in grid and
 * action button, a promotion button, the background image and banners. The constructor looks up
 * the views and sets the grid layout and spacing once. bind may run many times on the same holder
 * and reuses one SignInAdapter across calls. Clicks either send JSON actions to ActionRouter or
 * open the login page when the user is not logged in, and most of them log a PingbackReporter
 * click.
 */
package app.task3;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.bannerview.TaskBannerView;
import com.iqiyi.ishow.view.DimenUtils;

import app.util4.AppUtils;
import app.action.ActionRouter;
import app.notify.NotificationCenter;
import analytics.PingbackReporter;
import app.account2.ServiceConfig;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.liveroom3.CheckInDialogController;
import app.log10.TextFormat;
import app.task.adapter.SignInAdapter;
import image3.ImageHelper;

public class TaskHeaderHolder extends TaskBaseHolder implements TaskBinder {
    public FrameLayout incomeFrame;
    public LinearLayout incomeLayout;
    public TextView incomeChangeNum;
    public TextView incomeChangeTitle;
    public TextView incomeGoldTitle;
    public TextView incomeGoldNum;

    public LinearLayout signInLayout;
    public TextView signInRuleText;
    public TextView actionText;
    public LinearLayout signInRuleLayout;

    public RecyclerView signInList;

    public TaskBannerView bannerView;

    public SimpleDraweeView backgroundImage;

    public Button appButton;

    public View loginSignInView;

    /**
     * Used for resources, size math and login navigation; two click handlers cast it to
     * FragmentActivity without a check.
     */
    public Context context;

    /**
     * Null until the first bind that carries a check list, then refilled through reload so the
     * grid keeps one adapter.
     */
    public SignInAdapter signInAdapter;

    public TaskHeaderHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        backgroundImage = itemView.findViewById(R.id.task_view_top_item_bg);
        incomeFrame = itemView.findViewById(R.id.task_income_frame_layout);
        incomeLayout = itemView.findViewById(R.id.task_income_layout);
        incomeChangeTitle = itemView.findViewById(R.id.task_income_change_title);
        incomeChangeNum = itemView.findViewById(R.id.task_income_change_num);
        incomeGoldTitle = itemView.findViewById(R.id.task_income_gold_title);
        incomeGoldNum = itemView.findViewById(R.id.task_income_gold_num);
        signInLayout = itemView.findViewById(R.id.task_sign_in_layout);

        signInRuleText = itemView.findViewById(R.id.task_sign_in_rule_introduce);
        signInRuleLayout = itemView.findViewById(R.id.task_sign_in_rule_introduce_layout);
        actionText = itemView.findViewById(R.id.task_action);
        loginSignInView = itemView.findViewById(R.id.task_login_sign_in);

        signInList = itemView.findViewById(R.id.rv_sign_in);

        bannerView = itemView.findViewById(R.id.task_banner_top);

        appButton = itemView.findViewById(R.id.task_view_top_item_app);

        // The background is sized to the screen width divided by 2.34, truncated; a 1080 px wide
        // screen gives a height of 461 px.
        backgroundImage.getLayoutParams().height = (int) ((DensityUtils.getScreenWidth(context) / 2.34));

        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 5);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The item at position 7 takes two of the five columns; every other item takes
                // one.
                return position == 7 ? 2 : 1;
            }
        });
        signInList.setLayoutManager(mLayoutManager);
        // The horizontal gap spreads the space left after five 52 dp items across four gaps. At
        // density 3 on a 1080 px screen: (1080 - 150 - 5 * 156) / 4 = 37 px after integer
        // division.
        int leftDis = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 50);
        int itemWidth = DensityUtils.dip2px(context, 52);
        int spanCount = 5;
        int itemSpace = (leftDis - (itemWidth * spanCount)) / (spanCount - 1);
        // The decoration gets the column count, a 10 dp value and the computed gap.
        signInList.addItemDecoration(new SignInAdapter.GridSpaceDecoration(spanCount, DensityUtils.dip2px(context, 10), itemSpace));
    }

    @Override
    public void bind(TaskVo taskVo, TaskVo.TaskBean.CateItemsBean cateItemsBean, int position, int size) {
        // A null task returns and leaves every view as last bound.
        if (taskVo == null) {
            return;
        }

        taskVo.setBalance(null);

        if (taskVo.getBalance() != null) {
            incomeFrame.setVisibility(View.VISIBLE);
            // The listener reads taskVo's balance when the click happens, not when it is bound.
            incomeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackReporter
                            .sendClick("task", "task_income", "task_income_money");
                    if (ServiceConfig.getInstance().getUserService().isLogin()) {
                        ActionRouter.getInstance().handleAction(context, AppUtils.gson.toJson(taskVo.getBalance().getAction()), null);
                    } else {
                        ServiceConfig.getInstance().getPageService().toLogin((FragmentActivity) context);
                    }
                }
            });
            if (taskVo.getBalance() != null) {
                if (taskVo.getBalance().getRmb() != null) {
                    if (taskVo.getBalance().getRmb().getNum() != null) {
                        incomeChangeNum.setText(taskVo.getBalance().getRmb().getNum());
                    }
                    // Server values for prefix and unit win; when either is null, a string
                    // resource fills in before both go through tip_format.
                    String pre = taskVo.getBalance().getRmb().getPre() == null ? context.getString(R.string.task_view_top_item_change) : taskVo.getBalance().getRmb().getPre();
                    String uint = taskVo.getBalance().getRmb().getUnit() == null ? context.getString(R.string.task_view_top_item_change_yuan) : taskVo.getBalance().getRmb().getUnit();
                    String result = context.getString(R.string.tip_format, pre, uint);
                    incomeChangeTitle.setText(result);
                }
                if (taskVo.getBalance().getCoin() != null) {
                    if (taskVo.getBalance().getCoin().getNum() != null) {
                        incomeGoldNum.setText(taskVo.getBalance().getCoin().getNum());
                    }
                    // Same fallback rule as the cash title, using the gold resources.
                    String pre = taskVo.getBalance().getCoin().getPre() == null ? context.getString(R.string.task_view_top_item_gold) : taskVo.getBalance().getCoin().getPre();
                    String uint = taskVo.getBalance().getCoin().getUnit() == null ? context.getString(R.string.task_view_top_item_gold_unit) : taskVo.getBalance().getCoin().getUnit();
                    incomeGoldTitle.setText(context.getString(R.string.tip_format, pre, uint));
                }
            }
        } else {
            incomeFrame.setVisibility(View.GONE);
        }

        taskVo.setCheck(null);

        // 签到
        if (taskVo.getCheck() != null) {
            signInLayout.setVisibility(View.VISIBLE);
            // Fast repeat taps are dropped; otherwise the rule description is sent to
            // NotificationCenter observers of event 2248.
            signInRuleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DimenUtils.isFastClick()) {
                        return;
                    }
                    if (taskVo.getCheck() != null) {
                        NotificationCenter.getInstance().notifyObservers(
                            2248, taskVo.getCheck().getRule_desc(), false);
                    }
                }
            });

            // Only an is_login of exactly "1" shows the income layout; null or any other value
            // shows the login prompt and hides income.
            if (taskVo.getCheck() != null && taskVo.getCheck().getIs_login() != null && taskVo.getCheck().getIs_login().equals("1")) {
                loginSignInView.setVisibility(View.GONE);
                incomeLayout.setVisibility(View.VISIBLE);
            } else {
                loginSignInView.setVisibility(View.VISIBLE);
                incomeLayout.setVisibility(View.GONE);
                loginSignInView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackReporter
                                .sendClick("task", "task_qd", "task_qd_dlrq");
                        ServiceConfig.getInstance().getPageService().toLogin((FragmentActivity) context);
                    }
                });
            }

            // The rule layout is shown only when the check carries a button.
            if (taskVo.getCheck() != null && taskVo.getCheck().getButton() != null) {
                JsonObject jsonObject = taskVo.getCheck().getButton().action;
                if (jsonObject != null) {
                    // The action travels to the click listener as the view's tag; a null action
                    // leaves any earlier tag in place.
                    actionText.setTag(jsonObject);
                }
                actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A logged-in tap with a JsonObject tag records the current time through
                        // CheckInDialogController before opening the action. A logged-out tap
                        // opens login only if the context is a FragmentActivity.
                        if (ServiceConfig.getInstance().getUserService().isLogin()) {
                            if (v.getTag() != null && v.getTag() instanceof JsonObject) {
                                CheckInDialogController.saveLastShowTime(System.currentTimeMillis());
                                openAction((JsonObject) v.getTag());
                            }
                        } else {
                            Context context = TaskHeaderHolder.this.context;
                            if (context instanceof FragmentActivity) {
                                ServiceConfig.getInstance().getPageService().toLogin((FragmentActivity) context);
                            }
                        }
                    }
                });
                signInRuleLayout.setVisibility(View.VISIBLE);
            } else {
                signInRuleLayout.setVisibility(View.GONE);
            }

            // With no user object, lastDays defaults to "0" and isNew to false before both go to
            // the adapter.
            if (taskVo.getCheck() != null && taskVo.getCheck().getCheck_list() != null) {
                TaskVo.UserBean userBean = taskVo.getUser();
                String lastDays = taskVo.getUser() != null ? userBean.getLastDays() : "0";
                int successTimes = TextFormat.parseInt(lastDays);
                boolean isNew = taskVo.getUser() != null ? userBean.isNew() : false;

                // The first bind creates and attaches the adapter; later binds reload its data and
                // redraw the whole grid with notifyDataSetChanged.
                if (signInAdapter == null) {
                    signInAdapter = new SignInAdapter(taskVo.getCheck().getCheck_list(), taskVo.getCheck().getCheck_in_day() + "", successTimes, isNew);
                    signInList.setAdapter(signInAdapter);
                } else {
                    signInAdapter.reload(taskVo.getCheck().getCheck_list(), taskVo.getCheck().getCheck_in_day() + "", successTimes, isNew);
                    signInAdapter.notifyDataSetChanged();
                }
            }


            //应用推广
            if (RuntimeUtils.getDebugBuild() && taskVo.getApp_promote() != null) {
                appButton.setVisibility(View.VISIBLE);
                if (taskVo.getApp_promote().getTitle() != null) {
                    appButton.setText(taskVo.getApp_promote().getTitle());
                }

                appButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PingbackReporter
                                .sendClick("task", "task_qd", "task_qd_ydxz");
                        // With no promotion action, the click only sends the pingback.
                        if (taskVo.getApp_promote().getAction() != null) {
                            ActionRouter.getInstance().handleAction(context, AppUtils.gson.toJson(taskVo.getApp_promote().getAction()), null);
                        }
                    }
                });

            } else {
                appButton.setVisibility(View.GONE);
            }

        } else {
            signInLayout.setVisibility(View.GONE);
        }


        taskVo.setBg_image_url(null);

        //底图
        if (taskVo.getBg_image_url() != null) {
            backgroundImage.setVisibility(View.VISIBLE);
            // FIT_XY stretches the image to the view, whose height the constructor fixed from the
            // screen width.
            backgroundImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            ImageHelper.displayUrl(backgroundImage, taskVo.getBg_image_url());
        } else {
            backgroundImage.setVisibility(View.GONE);
        }

        // banner
        if (taskVo.getBanners() != null && taskVo.getBanners().size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setBanners(taskVo.getBanners(), 0);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }


    /**
     * Serializes the action to a string for ActionRouter. Any exception from routing is caught and
     * printed, so it never leaves the click handler.
     */
    public final void openAction(JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            ActionRouter.getInstance().handleAction(context, jsonObject.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
