/*
 * Asks the user to confirm deleting a download, taking the dialog title from "dialog_title" and
 * the task from "game_id"; either button finishes the activity.
 */
package download3;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import app.download5.DownloadManager;
import app.download2.ToastHelper;
import download5.DownloadInfo;
import download.notification.DownloadConfirmDialog;

/**
 * 确认删除下载任务的对话框 Activity
 */
public class DeleteAppDialogActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final String gameId;
		String dialogTitle= getIntent().getStringExtra("dialog_title");
		gameId = getIntent().getStringExtra("game_id");

		DownloadConfirmDialog dialog = new DownloadConfirmDialog(this);
		dialog.setTitleText(dialogTitle);
		// Outside touches are ignored, so the activity ends only through confirm or cancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setListener(new DownloadConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				DownloadInfo task = DownloadManager.getInstance().getTask(gameId);
				if(task!=null){
					// The channel id is set to "delete_app" before deletion; both branches delete
					// the task, and only the toast text differs by whether the download had
					// completed.
					task.setChannelId("delete_app");
					String msg;
					if(task.isDownloadComplete()){
						DownloadManager.getInstance().deleteDownloadTask(task);
						msg = "已删除安装包";
					}else{
						DownloadManager.getInstance().deleteDownloadTask(task);
						msg = "已删除下载任务";
					}
					ToastHelper.showToast(DeleteAppDialogActivity.this, msg, Toast.LENGTH_SHORT);
				}
				DeleteAppDialogActivity.this.finish();
			}

			@Override
			public void onCancel() {
				DeleteAppDialogActivity.this.finish();
			}
		});
		dialog.show();
	}
}
