package app.schema;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.pingback4.FileUtils2;
import app.errors.ErrorLogger;
import app.error2.SdkException;
import pingback2.PingbackParams;
import network.HttpRequest;
import network.HttpResponseListener;
import util.log2.LogHelper;

/**
 * Fetch schema data from network, and also support offline schema reading from local cache file.
 */
public class SchemaManager {

    static final String TAG = "SchemaManager";
    /**
     * Status of a diff response, which is merged into the current schema; "E0001" marks full data.
     */
    private static final String ERROR_CODE = "E0000";
    /**
     * Status for "no schema". Both fromJson and the fetch callback check it, and it is cached so
     * the next load ignores the file.
     */
    static final String IGNORE = "E9999";

    private static final String URL_RELEASE = "https://schema.example/openapi/v2/frontend/listEvent";
    private static final String URL_TEST = "https://schema.example/test/openapi/v2/frontend/listEvent";

    /**
     * Shared by all instances. The fetch callback reads testMode again when the response arrives.
     */
    public static boolean enabled = false;
    public static boolean testMode = false;
    /**
     * Ensures `load` runs only once.
     */
    public boolean loaded = false;
    /**
     * schema data
     */
    public SchemaResponse schema = null;
    /**
     * Source of context, version and p1 parameter
     */
    public PingbackParams listener = null;

    /**
     * Constructor of SchemaManager
     * @param arg arguments
     */
    public SchemaManager(PingbackParams arg) {
        listener = arg;
    }

    /**
     * Stale when missing, when built for another non-empty bundle version, when its schema version
     * is not "2", or when made in the other test mode. An empty cached bundleVersion matches any
     * bVer.
     */
    public static boolean isStale(SchemaResponse data, String bVer) {
        if (data == null) {
            return true;
        } else if (!TextUtils.isEmpty(data.bundleVersion) && !data.bundleVersion.equals(bVer)) {
            return true;
        } else if (!"2".equals(data.schemaVersion)) {
            return true;
        }
        return data.test != testMode;
    }

    public static SchemaResponse parseSchema(String text) {
        // Empty text and malformed JSON both give null, which isStale treats as stale.
        if (TextUtils.isEmpty(text)) return null;
        SchemaResponse schema;
        try {
            schema = SchemaResponse.fromJson(new JSONObject(text));
        } catch (JSONException e) {
            schema = null;
            LogHelper.errorThrowable(TAG, e);
        }

        return schema;
    }

    /**
     * Tries plain pb_schema.json first, then gzipped pb_schema; returns null when neither has
     * text.
     */
    public static String readSchemaFile(Context context) {
        String content = FileUtils2.readAssetText(context, "pb_schema.json");
        if (!TextUtils.isEmpty(content)) {
            LogHelper.info(TAG, "JSON file located!");
            return content;
        }
        content = FileUtils2.readAssetGzipText(context, "pb_schema");
        if (!TextUtils.isEmpty(content)) {
            LogHelper.info(TAG, "GZIP file located!");
            return content;
        }
        return null;
    }

    /**
     * Get current schema data.
     *
     * @return schema definition
     */
    public SchemaResponse getSchema() {

        // Do not fetch any data if current SchemaManager is not enabled.
        if (!enabled) return null;

        return schema;
    }

    /**
     * Loading schema
     */
    public void load() {

        // Do not fetch any data if current SchemaManager is not enabled.
        if (!enabled) return;

        // Load current p1 sSchema
        if (loaded) return;
        // Set before the early returns below, so a missing context is not retried on later calls.
        loaded = true;

        // Local cache file
        Context context = this.listener.getContext();
        String bundleVer = this.listener.v();
        String primaryParam = this.listener.p1();
        File cacheFile = getCacheFile(context, primaryParam);
        // Without a context there is no cache path, so nothing is loaded or fetched.
        if (cacheFile == null) return;

        // Does not decide whether to fetch; the request is always sent. It only lets an unknown
        // response code still rewrite the cache.
        boolean shouldFetch = false;
        String content = null;
        SchemaResponse tmpSchema = null;

        // Step 1: Check if local cache file exists.
        if (cacheFile.exists()) {
            LogHelper.info(TAG, "Loading cache from file...");
            content = FileUtils2.readFile(cacheFile);
        }

        // Step 2: check if schema is in the cache file, if schema is stale, will try read schema from assets too.
        if (!TextUtils.isEmpty(content)) {

            tmpSchema = parseSchema(content);
            if (isStale(tmpSchema, bundleVer)) {
                shouldFetch = true;
                // A stale cache is dropped entirely so the assets below are read instead.
                tmpSchema = null;
                content = null;
            }
        }

        // Step 3: if there is no usable cache, read from assets (pb_schema.json or pb_schema)
        if (TextUtils.isEmpty(content)) {

            LogHelper.info(TAG, "Loading cache from assets...");
            content = readSchemaFile(context);
            shouldFetch = true;
        }

        // If schema content is not empty, we will parse it to a SchemaResponse object.
        // After that, we already get a value for sSchema.
        if (!TextUtils.isEmpty(content)) {
            LogHelper.info(TAG, "Building local cache");
            // Reuses the cache parse when it was fresh, so the cache text is not parsed twice.
            this.schema = tmpSchema == null ? parseSchema(content) : tmpSchema;
        }

        // Fetch the latest schema, sending the current data version.
        String fetchCode = this.schema != null ? this.schema.getVersion() : "";
        // An empty version leaves pv off the URL.
        fetchSchema(context, primaryParam, bundleVer, fetchCode, shouldFetch);
    }

    /**
     * Fetch schema data from the server and save it to the cache file.
     */
    public final void fetchSchema(
            final Context context, final String p1,
            final String bundleVersion, final String fetchCode,
            boolean shouldUpdate) {

        // Do not fetch any data if current SchemaManager is not enabled.
        if (!enabled) return;

        // fetch only when p1 parameter is not empty
        if (TextUtils.isEmpty(p1)) {
            ErrorLogger.report(TAG, new SdkException("Missing p1 parameter!"));
            return;
        }

        String fetchURL = testMode ? URL_TEST : URL_RELEASE;
        StringBuilder builder = new StringBuilder(fetchURL);
        // Example query: ?p1=abc&bv=1.2&pv=7, where pv appears only when a data version is known.
        builder.append("?p1=").append(p1).append("&bv=").append(bundleVersion);
        if (!TextUtils.isEmpty(fetchCode)) {
            builder.append("&pv=").append(fetchCode);
        }

        new HttpRequest
            .RequestBuilder<String>()
            .url(builder.toString())
            .method(HttpRequest.HttpMethod2.GET)
            .retryEnabled(false)
            .responseType(String.class)
            .cacheEnabled(false)
            .build()
            .sendRequest(new HttpResponseListener<String>() {
                @Override
                public void onResponse(String contentText) {

                    long t1 = System.nanoTime();
                    JSONObject raw;
                    try {
                        raw = new JSONObject(contentText);
                    } catch (JSONException e) {
                        raw = null;
                        e.printStackTrace();
                    }

                    if (raw == null) return;
                    String code = raw.optString("code");

                    if (code == null) return;

                    // An unknown code keeps the flag passed by the caller.
                    boolean cover = shouldUpdate;
                    SchemaResponse schema;

                    switch (code) {
                        case SchemaManager.ERROR_CODE:
                            LogHelper.info(TAG, "Diff data.");
                            schema = parseResponse(raw);
                            // A diff applies only onto an existing schema; with none, it is
                            // reported and the diff is dropped.
                            if (SchemaManager.this.schema != null) {
                                SchemaManager.this.schema.merge(schema);
                                cover = true;
                            } else {
                                ErrorLogger.report(TAG, new SdkException("Trying to merge DIFF to a Null sSchema."));
                            }
                            break;
                        case "E0001":
                            LogHelper.info(TAG, "Full data.");
                            schema = parseResponse(raw);
                            // Full data replaces the schema outright. A body without entries sets
                            // it to null, so nothing is saved.
                            SchemaManager.this.schema = schema;
                            cover = true;
                            break;
                        case SchemaManager.IGNORE:
                            LogHelper.info(TAG, "Ignored");
                            schema = null;
                            SchemaManager.this.schema = schema;
                            // Saves a body whose status reads back as no schema, so the next load
                            // treats the file as stale and reads the assets.
                            saveResponse(SchemaResponse.buildResponse(code, bundleVersion, testMode));
                            cover = false;
                            break;
                        default:
                            LogHelper.info(TAG, "Unknown code: ", code);
                    }
                    if (LogHelper.isDebugFlag()) {
                        // Nanoseconds divided by 1,000,000 give milliseconds; for example,
                        // 2,500,000 ns logs 2.5 ms.
                        LogHelper.info(TAG, "Data parsing cost " + (System.nanoTime() - t1) / 1000000f, " ms");
                    }

                    // Stamps the current bundle version, test mode and schema version "2" before
                    // saving, so isStale accepts this file on the next load.
                    if (SchemaManager.this.schema != null && cover) {
                        SchemaManager.this.schema.bundleVersion = bundleVersion;
                        SchemaManager.this.schema.test = testMode;
                        SchemaManager.this.schema.schemaVersion = "2";

                        long t2 = System.nanoTime();
                        saveResponse(SchemaManager.this.schema.toJson());
                        if (LogHelper.isDebugFlag()) {
                            LogHelper.info(TAG, "Dump to file cost " + (System.nanoTime() - t2) / 1000000f, " ms");
                        }
                    }
                }

                @Override
                public void onErrorResponse(Exception e) {
                    LogHelper.errorThrowable(TAG, e);
                }

                public final SchemaResponse parseResponse(JSONObject data) {
                    SchemaResponse schema;
                    schema = SchemaResponse.fromJson(data);
                    if (schema != null) {
                        // Marks freshly parsed data as schema version "2", the only value isStale
                        // accepts.
                        schema.schemaVersion = "2";
                    }
                    return schema;
                }

                public final void saveResponse(String data) {
                    // An empty body is saved as "{}", which parses to null on the next load and so
                    // counts as stale.
                    String schemaStr = TextUtils.isEmpty(data) ? "{}" : data;
                    // Rebuilds the same path that load reads, from the captured context and p1.
                    FileUtils2.writeFile(schemaStr, getCacheFile(context, p1));
                }
            });
    }

    public static File getCacheFile(Context context, String p1Param) {
        if (context == null) return null;
        // One cache file per p1 value in the app's files directory; for example, p1 "abc" gives
        // pb_schema_abc.
        return new File(context.getFilesDir(), "pb_schema_" + p1Param);
    }

    /**
     * Set enable state
     * @param enable boolean enable state
     */
    public static void setEnabled(boolean enable) {
        SchemaManager.enabled = enable;
    }

    /**
     * Set test mode
     * @param mode boolean test mode
     */
    public static void setTestMode(boolean mode) {
        SchemaManager.testMode = mode;
    }

}
