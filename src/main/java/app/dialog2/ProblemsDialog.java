/*
 * Builds a dialog anchored to the bottom edge at full width that lists problem strings. The
 * constructor inflates the view, wires the exit button and an ArrayAdapter over the problems list,
 * then creates the dialog. setProblems replaces the list contents and refreshes the adapter, and
 * callers react to taps through setItemClickListener.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.velreren.android.video.ui.account.R;

import account.ui.helper.UiHelper;

//底部弹出的对话框（底部向上弹出的问题提示对话框）
public class ProblemsDialog {
	public ListView listView;
	public Dialog dialog;
	public ArrayAdapter<String> adapter;
	public ArrayList<String> problems = new ArrayList<String>();
	public ProblemsDialog(final Activity activity){
		View v = View.inflate(activity, R.layout.psdk_dialog_problems, null);
		//退出按钮
		v.findViewById(R.ViewIds.phone_my_account_region_choice_exit).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reads the dialog field at click time, after the constructor has assigned it.
				dialog.dismiss();
			}
		});
		listView = (ListView)v.findViewById(R.ViewIds.lv_problems);
		// Resource id 0 is never used because getView inflates its own row layout; recycled rows
		// are reused and only their text is reset.
		adapter = new ArrayAdapter<String>(activity, 0, problems){
			@Override
			public View getView(int pos, View v, ViewGroup p) {
				if(v == null){
					v = LayoutInflater.from(activity).inflate(R.layout.psdk_dialog_problems_item, null);
				}
				String text = problems.get(pos);
				TextView tv_problem = v.findViewById(R.ViewIds.tv_problem);
				tv_problem.setText(text);
				View line = v.findViewById(R.ViewIds.psdk_bootom_dialog_line);
				if(line!=null){
					// The divider is hidden on every row, the last one included.
					line.setVisibility(View.GONE);
				}
				return v;
			}
		};
		listView.setAdapter(adapter);
		UiHelper.showBgByType(v,5);
		dialog = new Dialog(activity, R.style.psdk_passport_bottom_dialog);
		dialog.setContentView(v);
		WindowManager.LayoutParams layoutParams=dialog.getWindow().getAttributes();
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}
	public void dismissDialog(){
		dialog.dismiss();
	}
	public void showDialog(){
		dialog.show();
	}
	/**
	 * Clears the list before adding, so repeated calls replace rather than append; calling with no
	 * arguments empties the list.
	 */
	public void setProblems(String... strs){
		problems.clear();
		problems.addAll(Arrays.asList(strs));
		adapter.notifyDataSetChanged();
	}
	public void setItemClickListener(AdapterView.OnItemClickListener l){
		listView.setOnItemClickListener(l);
	}
}
