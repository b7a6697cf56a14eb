/*
 * Holds the uid, the room id and a weak reference to the host activity in one lazily created,
 * process-wide instance. Builder.build writes its values into that shared instance instead of
 * creating a new one, so each build overwrites what came before. showDialog then opens the entry
 * dialog in the remembered activity.
 */
package app.valrero;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public class ValreRoManager {
    public String uid;
    public String roomId;
    public WeakReference<FragmentActivity> activityRef;
    public static ValreRoManager instance;

    public static ValreRoManager getInstance() {
        if (instance == null) {
            // The instance is created under the class lock, and the second null check stops two
            // racing threads from both creating one.
            synchronized (ValreRoManager.class) {
                if (instance == null) {
                    instance = new ValreRoManager();
                }
            }
        }
        return instance;
    }

    public void showDialog() {
        // This does nothing if build was never called or if the activity has already been
        // collected.
        if (activityRef == null) {
            return;
        }

        FragmentActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        ValreRoDialogFragment dialogFragment = new ValreRoDialogFragment();
        dialogFragment.show(activity.getSupportFragmentManager(), "ValreRoDialogFragment");
    }

    private void setActivity(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public static class Builder {
        public String uid;
        public String roomId;

        public Builder() {
        }

        public Builder withUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder withRoomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public ValreRoManager build(FragmentActivity activity) {
            // The returned object is the singleton; unset builder fields write null over earlier
            // values.
            ValreRoManager boxManager = ValreRoManager.getInstance();
            boxManager.setActivity(activity);
            boxManager.setUid(uid);
            boxManager.setRoomId(roomId);
            return boxManager;
        }
    }

}
