/*
 * Inflates a placeholder layout whose close button is hidden in debug builds and shown otherwise;
 * tapping the button closes the room when the fragment sits in LiveRoomVerticalActivity.
 */
package app.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.config6.RuntimeUtils;

import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity;
import com.iqiyi.ishow.liveroom.R;

public class EmptyFragment extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_empty_layout, container, false);
        View ivClose = view.findViewById(R.id.iv_close);
        if (RuntimeUtils.getDebugBuild()) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check is also false for null, so the cast only runs inside that
                // activity; anywhere else the tap does nothing.
                if (getActivity() != null && getActivity() instanceof LiveRoomVerticalActivity) {
                    ((LiveRoomVerticalActivity) getActivity()).closeRoom();
                }
            }
        });
        return view;
    }
}
