/*
 * Centred confirmation dialog for poking an audience member. onCreate loads type "1" options for
 * toUid, and showOptions lists the possible responses in a vertical, display-only list. The poke
 * button sends a type "1" poke with no poke id and then dismisses; the close button only
 * dismisses. The window starts at 300 x 330 dp and cannot be cancelled by touching outside; once
 * options arrive, a runnable queued on handler with 200 switches the height to wrap content.
 */
package poke;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.poke.PokeOption;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import app.base2.BaseDialogFragment;
import recycler.MultiTypeAdapter;
import ui.poke.SimplePokeAdapter;

import java.util.ArrayList;
import java.util.List;

public class PokeUserDialog extends BaseDialogFragment implements PokeCallback {

    public String toUid;
    public TextView closeButton;
    public TextView pokeButton;
    public TextView descView;
    public RecyclerView recyclerView;
    private static final String ARG_TO_UID = "ARG_TO_UID";
    private static final String ARG_ROOMID = "ARG_ROOMID";
    public String roomId;
    public MultiTypeAdapter adapter;
    public PokeRepository pokeModel = new PokeRepository(this);
    public List<Object> items = new ArrayList<>();

    /**
     * Carries the height adjustment queued in showOptions.
     */
    public WeakHandler handler = new WeakHandler();

    public static PokeUserDialog newInstance(String toUid, String roomId) {
        Bundle args = new Bundle();
        args.putString(ARG_TO_UID, toUid);
        args.putString(ARG_ROOMID, roomId);
        PokeUserDialog fragment = new PokeUserDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            toUid = getArguments().getString(ARG_TO_UID);
            roomId = getArguments().getString(ARG_ROOMID);
        }
        // The load starts on creation, before the views exist.
        pokeModel.loadPokeOptions("1", toUid);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poke_user_dialog, container, false);
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside touches are ignored, so only the two buttons close this dialog.
        getDialog().setCanceledOnTouchOutside(false);
        adapter = new MultiTypeAdapter();
        // SimplePokeAdapter gets no listener, so items are shown but cannot be chosen.
        adapter.register(PokeOption.PokeItem.class, new SimplePokeAdapter());
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A two-line description built from HTML; the second part is tinted through the font tag.
        descView.setText(Html.fromHtml("戳一下观众，可能收到以下回应哦 <br>确认<font color='#ffed50'>戳一下TA</font>?") );
    }

    @Override public void showOptions(PokeOption options) {
        // Clearing first means a repeated load replaces the list instead of appending to it.
        items.clear();
        items.addAll(options.items);
        adapter.notifyDataSetChanged();

        // The runnable checks the dialog and window before switching the height to WRAP_CONTENT.
        handler.c(new Runnable() {
            @Override public void run() {
                if (getDialog() != null && getDialog().getWindow() != null) {
                    WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    getDialog().getWindow().setAttributes(lp);
                }
            }
        }, 200);
    }

    /**
     * Besides binding the views, this wires both buttons, and each of them ends by dismissing the
     * dialog.
     */
    @Override public void findViews(View view) {
        recyclerView = view.findViewById(R.id.poke_user_rl);
        closeButton = view.findViewById(R.id.close_btn);
        pokeButton = view.findViewById(R.id.poke_btn);
        descView = view.findViewById(R.id.desc_tv);
        pokeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // No poke id is sent; the server side gets only the type, room and target.
                pokeModel.sendPoke("1",toUid,null,roomId,getActivity());
                dismissAllowingStateLoss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Writes the size, centre gravity and animation straight into attr.
     */
    @Override public void onConfigWindow(WindowManager.LayoutParams attr) {
        attr.gravity = Gravity.CENTER;
        attr.width = DimenUtils.dpToPx(getContext(), 300);
        attr.height = DimenUtils.dpToPx(getContext(), 330);
        attr.windowAnimations = android.R.style.Animation_InputMethod;
    }


    /**
     * Both are no-ops, so an empty or failed load leaves the list empty while the buttons still
     * work.
     */
    @Override
    public void onEmpty(){

    }
    @Override
    public void onLoadFailed(){

    }

}
