/*
 * Bottom dialog that shows poke-back choices toward toUid, plus a four-step medal progress bar.
 * onCreate reads room, target uid and name from the arguments and starts a type "0" option load.
 * PokeRepository answers through the PokeCallback methods, and showOptions refills the grid and
 * passes the same PokeOption to populateOptions. populateOptions fills the step icons, counts, tip
 * line and bar, then starts a timer that closes the dialog after closeSeconds. Picking a grid item
 * sends the poke and dismisses, and the window layout is reapplied whenever orientation changes.
 */
package poke;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.poke.PokeOption;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.BubbleToast;
import com.iqiyi.ishow.view.BubblePopupBuilder;
import com.iqiyi.ishow.view.DimenUtils;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.util4.CountDownTimer2;
import analytics.PingbackReporter;
import image3.ImageHelper;
import image3.ImageOptions;
import recycler.MultiTypeAdapter;
import ui.poke.PokeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PokeCallback so that its own PokeRepository can deliver load results straight to
 * showOptions, onEmpty and onLoadFailed.
 */
public class PokeAnchorDialog extends BaseDialogFragment implements PokeCallback {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_TO_UID = "ARG_TO_UID";
    private static final String ARG_TO_NAME = "ARG_TO_NAME";
    private static final String ARG_ROOMID = "ARG_ROOMID";


    public String toUid;
    public String toName;
    public String roomId;

    public TextView titleView;
    public RecyclerView anchorList;
    public MultiTypeAdapter adapter;
    public TextView tipsView;
    public BubblePopupBuilder tipPopup;

    public ProgressBar levelProgress;
    /**
     * Loop counter of populateOptions, kept as a field; each click listener copies it into a local
     * so that a click shows its own level's toast.
     */
    public int levelIndex;
    public SimpleDraweeView stepIcon1;
    public SimpleDraweeView stepIcon2;
    public SimpleDraweeView stepIcon3;
    public SimpleDraweeView stepIcon4;
    public TextView stepNum1;
    public TextView stepNum2;
    public TextView stepNum3;
    public TextView stepNum4;
    /**
     * Filled by findViews in step order 1 to 4, so index i of levelLines drives step i+1.
     */
    public List<SimpleDraweeView> iconViews = new ArrayList<>();
    public List<TextView> numViews = new ArrayList<>();

    /**
     * Level thresholds in levelLines order, read by progressOf as the marks of the bar.
     */
    public List<Integer> levelList = new ArrayList<>();
    /**
     * Created and started in populateOptions, and cancelled in onDestroyView while it is still
     * counting.
     */
    public CountDownTimer2 closeTimer = null;

    /**
     * Built at field initialisation with this dialog as its callback, so it exists before onCreate
     * starts the load.
     */
    public PokeRepository pokeModel = new PokeRepository(this);

    /**
     * Backing list for the grid, replaced on each showOptions.
     */
    public List<Object> items = new ArrayList<>();
    public PokeOption pokeOption;

    /**
     * Arguments travel in a Bundle rather than through the constructor, so onCreate can read them
     * again when the fragment is recreated.
     */
    public static PokeAnchorDialog newInstance(String roomId, String toUid, String titleName) {
        Bundle args = new Bundle();
        args.putString(ARG_ROOMID, roomId);
        args.putString(ARG_TO_UID, toUid);
        args.putString(ARG_TO_NAME, titleName);
        PokeAnchorDialog fragment = new PokeAnchorDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showOptions(PokeOption options) {
        // Clearing first means a repeated load replaces the grid items instead of appending to
        // them.
        items.clear();
        items.addAll(options.items);
        adapter.notifyDataSetChanged();

        // Kept so the chosen options stay reachable after the view is populated.
        pokeOption =options;
        populateOptions(options);

    }

    @Override public void findViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        anchorList = view.findViewById(R.id.poke_anchor_rl);
        tipsView = view.findViewById(R.id.poke_anchor_tips);
        levelProgress = view.findViewById(R.id.poke_level_progress);


        stepIcon1 = view.findViewById(R.id.step_1_icon);
        stepIcon2 = view.findViewById(R.id.step_2_icon);
        stepIcon3 = view.findViewById(R.id.step_3_icon);
        stepIcon4 = view.findViewById(R.id.step_4_icon);
        stepNum1 = view.findViewById(R.id.step_1_num);
        stepNum2 = view.findViewById(R.id.step_2_num);
        stepNum3 = view.findViewById(R.id.step_3_num);
        stepNum4 = view.findViewById(R.id.step_4_num);

        // The order here matters: populateOptions addresses these lists by level index.
        iconViews.add(stepIcon1);
        iconViews.add(stepIcon2);
        iconViews.add(stepIcon3);
        iconViews.add(stepIcon4);
        numViews.add(stepNum1);
        numViews.add(stepNum2);
        numViews.add(stepNum3);
        numViews.add(stepNum4);

    }



    // Maps the current poke count onto the 0..800 progress bar between the four level marks
    public final int progressOf(int level) {
        // Fewer than four marks leaves the bar empty. With marks 5, 10, 20 and 50: a count of 7
        // gives 200, exactly 10 gives 300, 35 gives 600, and 50 or more gives 800.
        if (levelList.size() < 4) {
            return 0;
        }
        // A zero or negative count gives 0 before any mark is compared.
        if (level <= 0) {
            return 0;
        }
        if (level < levelList.get(0)) {
            return 40;
        }
        if (level == levelList.get(0)) {
            return 100;
        }
        if (level < levelList.get(1)) {
            return 200;
        }
        if (level == levelList.get(1)) {
            return 300;
        }

        if (level < levelList.get(2)) {
            return 400;
        }
        if (level == levelList.get(2)) {
            return 500;
        }
        if (level < levelList.get(3)) {
            return 600;
        }
        return 800;
    }

    /**
     * Runs the progress display and the auto-close timer from one options response; a null option
     * does nothing.
     */
    public final void populateOptions(final PokeOption option) {
        // Skips everything when the fragment is detached or has no context, because resources and
        // views are needed below.
        if (isDetached() || getContext() == null) {
            return;
        }
        if (option == null) {
            return;
        }
        // The progress section is filled only when level lines exist, but the close timer further
        // down starts either way.
        if (option.taskUserProgresses != null && option.taskUserProgresses.levelLines != null
                && !option.taskUserProgresses.levelLines.isEmpty()) {
            for (levelIndex = 0; levelIndex < option.taskUserProgresses.levelLines.size(); levelIndex++) {
                // levelList is appended to, so the marks keep the same order as levelLines.
                levelList.add(option.taskUserProgresses.levelLines.get(levelIndex).level );
                // The click listener runs later, by which time levelIndex has moved past the end,
                // so the current value is captured here.
                final int index = levelIndex;
                ImageHelper.displayUrlWithOptions(iconViews.get(levelIndex),
                        option.taskUserProgresses.levelLines.get(levelIndex).icon,
                        new ImageOptions.ImageOptionsBuilder().setActualScaleType(ScalingUtils.ScaleType.CENTER_CROP).build());

                // The label is the level value followed by a fixed suffix.
                numViews.get(levelIndex).setText(option.taskUserProgresses.levelLines.get(levelIndex).level +"次");
                // Marks already reached are coloured differently from the rest; with nowLevel 10,
                // a mark of 10 gets the first colour and a mark of 20 the second.
                if (option.taskUserProgresses.levelLines.get(levelIndex).level <= option.taskUserProgresses.nowLevel) {
                    numViews.get(levelIndex).setTextColor(Color.parseColor("#ff67e5"));
                } else {
                    numViews.get(levelIndex).setTextColor(Color.parseColor("#666666"));
                }

                iconViews.get(levelIndex).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast(v, option.taskUserProgresses.levelLines.get(index).toastText, 0, 3000);
                    }
                });
            }
            // nowLevel at or above the last line's level shows the fixed "all unlocked" text;
            // otherwise the formatted tip is shown with nowLevel in it.
            if (option.taskUserProgresses.nowLevel >= option.taskUserProgresses.levelLines.get(option.taskUserProgresses.levelLines.size() - 1).level){
                tipsView.setText("已解锁全部回戳勋章啦！");
                tipsView.setTextColor(Color.parseColor("#f1386b"));
            }else {
                // Formats the poke_anchor_tips resource with nowLevel as its argument.
                String fstr=String.format(getContext().getResources().getString(R.string.poke_anchor_tips),option.taskUserProgresses.nowLevel);
                SpannableStringBuilder style=new SpannableStringBuilder(fstr);
                // The coloured span starts at character 10 and covers as many characters as
                // nowLevel has digits; with nowLevel 25 it colours characters 10 and 11.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#f26716")),
                        10,
                        10+String.valueOf(option.taskUserProgresses.nowLevel).length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tipsView.setText(style);
            }

            // The maximum of 800 matches the top value that progressOf returns.
            levelProgress.setMax(800);
            levelProgress.setProgress(progressOf(option.taskUserProgresses.nowLevel));
        }

        // closeSeconds is converted to milliseconds, so 5 becomes 5000, with 1000 as the tick
        // step; ticks do nothing.
        closeTimer = new CountDownTimer2(option.closeSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // Dismisses only while the dialog is visible, so a dialog that is hidden or
                // already closed is left alone.
                if (isVisible()) {
                    dismiss();
                }
            }
        };
        closeTimer.start();
    }

    @Override public void onConfigWindow(WindowManager.LayoutParams attr) {
        super.onConfigWindow(attr);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, dispatches notification 2206 and hands adjustWindowTask to
            // postWithDelay with 300; in portrait the bottom layout is applied right away.
            NotificationCenter.getInstance().dispatch(2206);
            AppHelper.postWithDelay(adjustWindowTask, 300);
        } else {
            applyDialogLayout(attr);
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without a dialog window there is nothing to lay out.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            NotificationCenter.getInstance().dispatch(2206);
            AppHelper.postWithDelay(adjustWindowTask, 300);
        } else {
            applyDialogLayout(getDialog().getWindow().getAttributes());
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with the Dialog_NoTitle_NoDim theme.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_NoDim);

        if (getArguments() != null) {
            toUid = getArguments().getString(ARG_TO_UID);
            toName = getArguments().getString(ARG_TO_NAME);
            roomId = getArguments().getString(ARG_ROOMID);
        }

        // The type "0" request starts as soon as the fragment is created, before any view exists.
        pokeModel.loadPokeOptions("0",toUid);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touching outside closes this dialog, unlike PokeUserDialog.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        View view = inflater.inflate(R.layout.fragment_new_poke_anchor, container, false);
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled only while it is still counting, and the field is cleared so it
        // is not reused.
        if (closeTimer != null && closeTimer.isCountDownning()) {
            closeTimer.cancel();
            closeTimer = null;
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is toName followed by a fixed suffix.
        titleView.setText(toName + "戳了一下你");
        adapter = new MultiTypeAdapter();
        // Each PokeItem cell reports its id through the listener.
        adapter.register(PokeOption.PokeItem.class, new PokeAdapter(new PokeAdapter.OnPokeSelectedListener() {
            @Override public void onPokeSelected(String id) {
                // Sends a type "0" poke for the chosen item, then dismisses without waiting for
                // the reply; dismissAllowingStateLoss does not fail if state was already saved.
                pokeModel.sendPoke("0",toUid,id,roomId,getActivity());
                dismissAllowingStateLoss();
            }
        }));
        adapter.setItems(items);
        anchorList.setHasFixedSize(true);
        anchorList.setAdapter(adapter);
        // Items are laid out in four columns.
        anchorList.setLayoutManager(new GridLayoutManager(getContext(), 4));

        // Reports a page-show event with key "chuo" each time the view is created.
        PingbackReporter.sendPageShow("chuo");
    }

    /**
     * Turns the window into a full-width bottom panel 306 dp tall that uses the input-method
     * animation; null params do nothing.
     */
    public void applyDialogLayout(WindowManager.LayoutParams params) {
        if (params == null) {
            return;
        }
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DimenUtils.dpToPx(getContext(), 306);
        params.windowAnimations = android.R.style.Animation_InputMethod;
        // The edited params are written back to the window, so getDialog() and its window must be
        // non-null here.
        getDialog().getWindow().setAttributes(params);
    }

    public PokeAnchorDialog() {
        // Required empty public constructor
    }

    /**
     * Used on the landscape path to apply the same bottom layout after postWithDelay; it checks
     * the dialog and window first, because the dialog may be gone by then.
     */
    public Runnable adjustWindowTask = new Runnable() {
        @Override public void run() {
            if (getDialog() != null && getDialog().getWindow() != null) {
                applyDialogLayout(getDialog().getWindow().getAttributes());
            }
        }
    };

    /**
     * Shows content in a bubble anchored to view; time is forwarded unchanged, and the level icons
     * pass 3000.
     */
    public void showToast(View view, String content, int offset, int time) {
        // Returns without showing anything when the fragment is not added, has no context, or the
        // anchor is null.
        if (!isAdded()) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (view == null) {
            return;
        }
        tipPopup = BubbleToast.createBubbleWithOffset(getContext(),
                true, view,
                offset,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0,
                getContext().getResources()
                        .getColor(R.color.c_f9d322), new BubbleToast.BubbleShowListener() {
                    @Override public void onShow(View contentView) {
                        // Only a TextView content view is restyled; any other view keeps its
                        // default look.
                        if (!(contentView instanceof TextView))
                            return;

                        TextView titleTextView = (TextView)contentView;
                        ViewGroup.MarginLayoutParams titleTextViewLP = (ViewGroup.MarginLayoutParams)titleTextView
                                .getLayoutParams();
                        // The bubble text box is 210 x 50 dp.
                        titleTextViewLP.height = DensityUtils.dpToPx(getContext(), 50);
                        titleTextViewLP.width = DensityUtils.dpToPx(getContext(), 210);
                        // Padding is 9 dp top and bottom and 20 dp left and right, with centred
                        // text on at most two lines at size 12.
                        int padding_4dp = DensityUtils.dpToPx(getContext(), 9);
                        int padding_10dp = DensityUtils.dpToPx(getContext(), 20);
                        titleTextView.setPadding(padding_10dp,padding_4dp,padding_10dp,padding_4dp);
                        titleTextView.setGravity(Gravity.CENTER);
                        titleTextView.setMaxLines(2);
                        titleTextView.setText(content);
                        titleTextView.setTextSize(12);
                    }
                }, time, 100, 100);
        // Shown with an offset of 28 dp.
        tipPopup.showWithOffset(DensityUtils.dpToPx(getContext(), 28));
    }

    /**
     * Both are no-ops: the grid stays empty, and the close timer never starts because only
     * populateOptions creates it.
     */
    @Override
    public void onEmpty(){

    }
    @Override
    public void onLoadFailed(){

    }
}
