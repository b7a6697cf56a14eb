/*
 * Runs on the render view's GL thread to switch stickers. It disables the current effect if one is
 * set and clears the session's additional features. It then sends "rm_change_sticker" with the
 * archive path and passes the reply and the changed array to ARSession.checkStickerAction. Finally
 * it signals StickerChangeTask by setting done under the sticker lock.
 */
package com.iqiyi.videoar.video_ar_sdk;

import org.json.JSONObject;

class ARSession$StickerChangeTask$StickerChangeEventTask implements Runnable {
    public final ARSession$StickerChangeTask stickerChangeTask;

    public ARSession$StickerChangeTask$StickerChangeEventTask(ARSession$StickerChangeTask stickerChangeTask) {
        this.stickerChangeTask = stickerChangeTask;
    }

    @Override
    public void run() {
        if (ARSession.getCurrentEffect(this.stickerChangeTask.session) != null) {
            ARSession.dispatchCommand(this.stickerChangeTask.session, "rm_disable_sticker", "{}");
        }
        this.stickerChangeTask.session.additionalFeatures.clear();
        JSONObject j = new JSONObject();
        try {
            // A null zipPath makes put remove the key, so the command is then sent as "{}".
            j.put("zip_path", this.stickerChangeTask.zipPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = ARSession.dispatchCommand(this.stickerChangeTask.session, "rm_change_sticker", j.toString());
        LogUtil.LogI(ARSession.getLogTag(this.stickerChangeTask.session), "rm_change_sticker with ret value : " + ret);
        ARSession.checkStickerAction(this.stickerChangeTask.session, ret, this.stickerChangeTask.changed);
        synchronized (ARSession.getStickerLock(this.stickerChangeTask.session)) {
            this.stickerChangeTask.done = true;
            ARSession.getStickerLock(this.stickerChangeTask.session).notifyAll();
        }
    }
}
