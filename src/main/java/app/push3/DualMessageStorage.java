/*
 * Persists each push payload as a file under the external cache directory, one file per content
 * id, and reads it back as a parsed event. Every public method is synchronized on the instance, so
 * checking, writing, deleting and reading a file do not interleave. A missing context makes writes
 * and deletes do nothing, and makes checks report false and loads return null.
 */
package app.push3;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.File;
import java.io.IOException;

import app.log12.Logger2;
import permission.FileStore;
import protocol.model.Envelope;
import protocol.model.EventRecord2;
import proto.ProtoParseException;

public class DualMessageStorage {

    private String getCacheDir(Context context) {
        if (context == null) return "";
        // An empty string when there is no context or no external cache. The file name is the MD5 of the content id.
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) return "";
        return externalCacheDir.getAbsolutePath() + File.separator + "un_push";
    }

    private String getFilePath(Context context, String bizConentId) {
        String cacheDir = getCacheDir(context);
        if (TextUtils.isEmpty(cacheDir)) return "";
        return cacheDir + File.separator + EncoderUtils.encodeMD5(bizConentId);
    }

    public synchronized boolean hasMessage(Context context, String bizContentId) {
        if (context == null) return false;
        String filePath = getFilePath(context, bizContentId);
        File file = new File(filePath);
        return file.exists() ? true : false;

    }

    public synchronized void storeMessage(Context context,EventRecord2 event, byte[] bizContent) {
        if(context==null||event==null||bizContent==null||bizContent.length==0)return;
        String filePath = getFilePath(context, event.route);
        if (TextUtils.isEmpty(filePath)) return;
        // An existing file is never overwritten, so the first payload stored for an id is the one
        // kept.
        if (hasMessage(context,event.route)) return;
        try {
             // Write failures are only logged, which leaves no file; the confirm task then ends on
             // its first run because hasMessage is false.
             com.iqiyi.hcim.utils.FileUtils.saveFileToSdcard(bizContent, filePath);
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.logDetail("ImPushDualMessageStorage",e.toString());
        }
    }


    /**
     * Deletes the payload file for the id. A delete failure is logged and the method still returns
     * normally.
     */
    public synchronized void saveMessage(Context context, String bizContentId) {
        if (context == null) return;
        String path = getFilePath(context, bizContentId);
        try {
            FileStore.deleteFile(path);
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.logDetail("ImPushDualMessageStorage",e.toString());
        }
    }


    /**
     * Returns the feature of the Envelope parsed from the file. It returns null when the file
     * cannot be read or the bytes fail to parse.
     */
    public synchronized EventRecord2 loadMessage(Context context, String bizId) {
        if (context == null) {
            return null;
        }
        byte[] content = FileStore.readFile(getFilePath(context, bizId));
        if (content == null) return null;
        EventRecord2 event = null;
        try {
            event = Envelope.parseFrom(content).getFeature();
        } catch (ProtoParseException e) {
            e.printStackTrace();
            Logger2.logDetail("ImPushDualMessageStorage",e.toString());
        }
        return event;
    }
}
