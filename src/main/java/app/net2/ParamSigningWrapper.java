/*
 * Signs form-encoded POST requests: the body is parsed into a sorted map, shared device, account
 * and app fields are added, a sign digest over the pairs and the sign key is appended, and the
 * body is rebuilt. Two upload paths become multipart bodies carrying an image file taken from the
 * fileProxy field; every other path becomes a plain form. Non-POST requests get only the inherited
 * rewrite. Shared values come from the ApiHolder singleton, so it must be initialized first.
 */
package app.net2;

import android.net.Uri;
import android.text.TextUtils;

import com.google.common.base.Charsets;
import com.iqiyi.ishow.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import api.params.BaseApiParams;
import app.widget.DensityUtils;
import app.platform2.PlatformInfo;
import app.util4.ScreenBounds;
import hashing.GsonHolder;
import keys.PublicKeys;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class ParamSigningWrapper extends DelegatingRequestWrapper{

    public static String tagKey;
    public BaseApiParams baseParam;

    /**
     * Static file name used for the image part of upload_card requests; it must be set before such
     * a request is rewritten.
     */
    static public String cardImageName;
    

    public ParamSigningWrapper(TargetUriRewriter delegate, BaseApiParams baseParam){
        super(delegate);
        this.baseParam = baseParam;
    }

    /**
     * Returns a TreeMap, so iteration is in key order, which fixes the order the signature is
     * built in. Only pairs that split into exactly two parts are kept, and only values are
     * URL-decoded: a=1&b&c=x=y&d= gives {a=1}. A repeated key keeps its last value.
     */
    public static Map<String, String> parseQuery(String query) {
        TreeMap<String, String> queryPairs = new TreeMap<String, String>();
        if (TextUtils.isEmpty(query)){
            return queryPairs;
        }
        if(!query.contains("=")){
            return queryPairs;
        }
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            String[] split = pair.split("=");
            if(2 == split.length){
                try {
                    queryPairs.put(split[0],URLDecoder.decode(split[1],"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return queryPairs;
    }

    @Override
    public Request rewrite(Request request) {
        // The delegate chain runs first, so signing works on the already rewritten request.
        request = super.rewrite(request);

        if(!request.method().equals("POST")){
            return request;
        }

        String path = request.url().uri().getPath();

        RequestBody body = request.body();
        okio.Buffer buf = new Buffer();
        try {
            // A write failure is only printed; parsing then continues on whatever bytes reached
            // the buffer.
            body.writeTo(buf);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        String postBody = buf.readUtf8();
        Map<String, String> params = parseQuery(postBody);
        if (params == null)
            return request;

        String filePath = null;
        // 从原参数中删除文件路径
        if(path.equals("/v1/live/upload_face.json") || path.equals("/v1/ugc/upload_card.json")) {
            // Taking fileProxy out before signing keeps the local path out of both the signature
            // and the sent fields; the file is attached as the image part instead.
            filePath = params.get("fileProxy");
            params.remove("fileProxy");
        }

        try {
            // Mutates params in place, adding the common fields and sign; if
            // NoSuchAlgorithmException is thrown it is printed and the body is still rebuilt from
            // params as they stand.
            addSignature(params, path);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // 处理文件上传
        Request newRequest = request;
        if(path.equals("/v1/live/upload_face.json")) {
            MultipartBody.Builder foo = new MultipartBody.Builder();
            foo = foo.setType(MultipartBody.FORM).addFormDataPart("image", "usericon.png", RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Every entry, the signature included, becomes a text part; empty values are kept
                // here, unlike in the form branch.
                foo = foo.addFormDataPart(entry.getKey(), null, RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), entry.getValue()));
            }
            MultipartBody bar = foo.build();
            newRequest = request.newBuilder().post(bar).build();
        } else if(path.equals("/v1/ugc/upload_card.json")) {
            MultipartBody.Builder foo = new MultipartBody.Builder();
            foo = foo.setType(MultipartBody.FORM).addFormDataPart("image", cardImageName, RequestBody.create(MediaType.parse("image/*"), new File(filePath)));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                foo = foo.addFormDataPart(entry.getKey(), null, RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), entry.getValue()));
            }
            MultipartBody bar = foo.build();
            newRequest = request.newBuilder().post(bar).build();
        } else {
            // Plain form branch: the sorted entries are re-encoded as a form, skipping any with an
            // empty key or value.
            FormBody.Builder foo = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey(), value = entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    // ignored
                    continue;
                }
                foo = foo.add(key, value);
            }
            FormBody bar = foo.build();
            newRequest = request.newBuilder().post(bar).build();
        }

        return newRequest;
    }

    /**
     * Fills the shared request fields into params. Unconditional puts such as app_key, platform,
     * version, netstat, qyid, enable_min_mode, time and ua overwrite any same-named field the
     * caller sent; the other fields are added only when their source value is non-empty.
     */
    public void addCommonParams(Map<String, String> params, String path) {

        // A non-empty location is replaced by its encrypted form under qxlct, except on the user
        // update path, where it is sent as is.
        if (!TextUtils.isEmpty(params.get("location")) && !path.equals("/v2/user/update.json")) {
            // qxlct
            params.put("qxlct", ScreenBounds.encrypt(params.get("location"), PublicKeys.PUBLIC_KEY));
            params.remove("location");
        }
        params.put("app_key", AppConfig.getInstance().getShowType());
        params.put("platform", ApiHolder.getInstance().getBaseParam().getPlatform());
        // authcookie needs both a logged-in state and a non-empty cookie.
        if (ApiHolder.getInstance().getAuthParam().isLoggedIn() && !TextUtils.isEmpty(ApiHolder.getInstance().getAuthParam().getAuthCookie())) {
            params.put("authcookie", ApiHolder.getInstance().getAuthParam().getAuthCookie());
        }

        if (!TextUtils.isEmpty(ApiHolder.getInstance().getAuthParam().getXcDlfs())) {
            params.put("xc_dlfs", ApiHolder.getInstance().getAuthParam().getXcDlfs());
        }

        if (!TextUtils.isEmpty(ApiHolder.getInstance().getAuthParam().getVfrm())) {
            params.put("vfrm", ApiHolder.getInstance().getAuthParam().getVfrm());
        }
        params.put("version", baseParam.getPluginVer());

        if (!TextUtils.isEmpty(baseParam.getHostVer())) {
            params.put("qiyi_version", baseParam.getHostVer());
        }

        params.put("netstat", ApiHolder.getInstance().getAuthParam().getNetstat());
        //传递播放器唯一id
        params.put("qyid", baseParam.getDeviceId());
        params.put("enable_min_mode", ApiHolder.getInstance().getAuthParam().isMinMode()?"1":"0");

        // qpdis_spe is only sent off wifi; a null netstat also counts as not wifi.
        if(!"wifi".equals(ApiHolder.getInstance().getAuthParam().getNetstat())) {
            if(!TextUtils.isEmpty(ApiHolder.getInstance().getAuthParam().getQpdisSpe())) {
                params.put("qpdis_spe", ApiHolder.getInstance().getAuthParam().getQpdisSpe());
            }
        }

        // Channel key and package name are sent only when the channel is not hidden.
        if (!ApiHolder.getInstance().getAuthParam().isChannelHidden()) {
            params.put("app_channel_key", PlatformInfo.getChannelKey());
            params.put("qiyi_package", DensityUtils.getPackageName());
        }

        if(!TextUtils.isEmpty(ApiHolder.getInstance().getAuthParam().getFingerprint())) {
            params.put("fingerprint", ApiHolder.getInstance().getAuthParam().getFingerprint());
        }

        // Whole seconds as text: 12345678 ms gives "12345".
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        params.put("time", timestamp);
        params.put("ua", baseParam.getUserAgent());

        if (!StringUtils.isBlank(ApiHolder.getInstance().getAuthParam().getAdplt()))
            params.put("adplt", ApiHolder.getInstance().getAuthParam().getAdplt());
        if (!StringUtils.isBlank(ApiHolder.getInstance().getAuthParam().getAdcrid()))
            params.put("adcrid", ApiHolder.getInstance().getAuthParam().getAdcrid());

        if(!TextUtils.isEmpty(ApiHolder.getInstance().getAuthParam().getSmQyid())) {
            params.put("sm_qyid", ApiHolder.getInstance().getAuthParam().getSmQyid());
        }
    }

    /**
     * Relies on params iterating in key order, as the TreeMap from parseQuery does. Keys and
     * values are concatenated with no separators, the sign key is appended, and the hex digest is
     * stored as sign: {a=1, b=2} hashes a1b2 followed by the key. A freshly computed sign is not
     * part of its own input, but a sign already in params would be, before being overwritten.
     */
    public void addSignature(Map<String, String> params, String path)
            throws NoSuchAlgorithmException {

        addCommonParams(params, path);

        StringBuilder foo = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            foo.append(entry.getKey()).append(entry.getValue());
        }
        foo.append(AppConfig.getInstance().getSignKey());
        params.put("sign", GsonHolder.hasher.newDigest().digest(foo.toString(), Charsets.UTF_8).toHex().toString());
    }

    @Override
    public String getPattern() {
        return delegate.getPattern();
    }

    @Override
    public Uri getTargetUri() {
        return delegate.getTargetUri();
    }

}
