/*
 * Uploads images to an object storage bucket with short-lived federation credentials and builds
 * public URLs and object keys for the uploaded files. init configures the shared static service
 * and loads any cached credentials. Each public upload entry point goes through
 * validateToken(context, callback), which fetches new credentials only when the stored expiration
 * has passed. Once credentials are valid, it hands off to one of the private asyncUpload
 * overloads, which report the outcome through the caller's SaveCallback. The fields ossBean and
 * expiration are static state shared by all of these calls. The token getter installed on the
 * service always returns the bean captured when the getter was set.
 */
package com.ww.alioss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.fenrolor.wishplus.persion.BaseApplication;
import com.ww.bean.OssBean;
import com.ww.bean.ResponseBean;
import com.ww.http.OssTokenApi;
import com.ww.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.util.UUID;

public class AliOss {

    public static final String CONTENT_TYPE_JPG = "image/jpg";
    public static final String CONTENT_TYPE_PNG = "image/png";
    /**
     * Object URL pattern that the wishplus.oss.url system property can override. The first
     * placeholder takes the bucket name and the second the object key, as filled in by
     * getObjectUrl(String, String).
     */
    static final String OBJECT_URL = System.getProperty("wishplus.oss.url", "http://%1$s.oss.aliyuncs.com/%2$s");
    /**
     * Expiry of the current credentials in epoch seconds, checked against the clock in
     * validateToken(). At 0, any current time counts as expired, so the first
     * validateToken(context, callback) call fetches credentials.
     */
    public static long expiration = 0;

    /**
     * Single shared service instance; init() configures it and both asyncUpload overloads use it.
     */
    public static OSSService ossService = OSSServiceProvider.getService();
    /**
     * Latest known credentials, either loaded from application storage in init() or replaced after
     * a successful fetch.
     */
    static OssBean ossBean;

    /**
     * 初始化 OSS 服务，并在缓存的通证仍有效时使用它
     */
    public static void init() {
        ossService.setApplicationContext(BaseApplication.getInstance());
        // The host can be overridden by the wishplus.oss.host system property.
        ossService.setGlobalDefaultHostId(System.getProperty("wishplus.oss.host", "oss-cn-hangzhou.aliyuncs.com"));
        // 文件的权限管理
        ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
        ossService.setAuthenticationType(AuthenticationType.FEDERATION_TOKEN);
        // Sets the signing clock to the device's epoch seconds, read once at init time.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

        // Connect and socket timeouts are 15 000 ms each, with up to 50 concurrent connections.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConnections(50);

        ossService.setClientConfiguration(conf);
        ossBean = BaseApplication.getInstance().getOssBean();
        // expiration is copied even when the cached token has expired, so the next
        // validateToken(context, callback) sees the old time and fetches new credentials. The
        // token getter is installed only while the cached token is still valid.
        if (null != ossBean) {
            expiration = ossBean.getExpiration();
            if (!validateToken()) {
                // Captured in a final local, so this getter keeps returning this bean even if
                // ossBean is replaced later. A later fetch installs its own getter.
                final OssBean bean = ossBean;
                ossService.setGlobalDefaultStsTokenGetter(new StsTokenGetter() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        OSSFederationToken token = new OSSFederationToken(bean.getAccessKeyId(), bean.getAccessKeySecret(),
                                bean.getSecurityToken(), bean.getExpiration());
                        return token;
                    }
                });
            }
        }
    }

    /**
     * 检测是否有效
     *
     * @return true 无效，需要更新
     */
    public static boolean validateToken() {
        // Compares in seconds. With expiration 1000 and a clock at 999 s it returns false (still
        // valid). At 1000 s it returns true, so expiry at the exact second counts as needing
        // renewal.
        long currenttime = System.currentTimeMillis() / 1000;
        return currenttime >= expiration;
    }

    /**
     * 验证通证是否有效，无效时重新获取
     *
     * @param context
     */
    public static void validateToken(Context context, final GetTokenCallBack callback) {
        // Only an expired token triggers a network fetch. Otherwise callback.onSuccess runs
        // synchronously with the current expiration.
        if (validateToken()) {
            OssTokenApi.getToken(new HttpCallback(context, true) {
                public void resultSuccess(ResponseBean bean) {
                }

                @Override
                public void onSuccess(String reqMethod, Object responseObj) {
                    // Expects a JSONObject whose Credentials field holds the token JSON as a
                    // string, which fastjson maps onto OssBean. A missing field raises
                    // JSONException, which ends in callback.onFail().
                    JSONObject obj = (JSONObject) responseObj;
                    try {
                        String temp = obj.getString("Credentials");
                        final OssBean bean = com.alibaba.fastjson.JSONObject.parseObject(temp, OssBean.class);
                        // The static cache and the persisted copy are updated, and expiration
                        // advanced, before the callback runs. This way the upload that follows and
                        // any later check see the new token.
                        ossBean = bean;
                        BaseApplication.getInstance().saveOssBean(ossBean);
                        expiration = bean.getExpiration();
                        ossService.setGlobalDefaultStsTokenGetter(new StsTokenGetter() {
                            @Override
                            public OSSFederationToken getFederationToken() {
                                OSSFederationToken token = new OSSFederationToken(bean.getAccessKeyId(), bean.getAccessKeySecret(),
                                        bean.getSecurityToken(), bean.getExpiration());
                                return token;
                            }
                        });
                        callback.onSuccess(expiration);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail();
                    }
                }

                @Override
                public void onFail(int statusCode, String reqMethod) {
                    // Lets the base HttpCallback handle the failure first, then reports it to the
                    // caller.
                    super.onFail(statusCode, reqMethod);
                    callback.onFail();
                }
            });

        } else callback.onSuccess(expiration);
    }

    /**
     * 异步上传
     *
     * @param bucketName   存储空间名称
     * @param saveFileName 保存文件名称
     * @param dataToUpload 上传的文件对象
     * @param contentType  文件类型 详见：{@link #CONTENT_TYPE_JPG} {@link #CONTENT_TYPE_PNG}
     * @param callback     回调响应
     */
    public static void asyncUploadByData(Context context, final String bucketName, final String saveFileName, final byte[] dataToUpload, final String contentType, final SaveCallback callback) {
        // Uploads only after credentials are confirmed or refreshed. If the refresh fails, the
        // SaveCallback gets onFailure with an empty object key and no exception.
        validateToken(context, new GetTokenCallBack() {

            @Override
            public void onSuccess(long expiration) {
                asyncUpload(bucketName, saveFileName, dataToUpload, contentType, callback);
            }

            @Override
            public void onFail() {
                callback.onFailure("", null);
            }
        });
    }

    /**
     * 异步上传
     *
     * @param bucketName   存储空间名称
     * @param saveFileName 保存文件名称
     * @param filePath     上传的文件路径
     * @param contentType  文件类型 详见：{@link #CONTENT_TYPE_JPG} {@link #CONTENT_TYPE_PNG}
     * @param callback     回调响应
     */
    public static void asyncUploadByPath(Context context, final String bucketName, final String saveFileName, final String filePath, final String contentType, final SaveCallback callback) {
        // Same flow as asyncUploadByData, but the content comes from a file path.
        validateToken(context, new GetTokenCallBack() {

            @Override
            public void onSuccess(long expiration) {
                asyncUpload(bucketName, saveFileName, filePath, contentType, callback);
            }

            @Override
            public void onFail() {
                callback.onFailure("", null);
            }
        });
    }

    /**
     * 异步上传
     *
     * @param bucketName   存储空间名称
     * @param fileName     保存文件名称
     * @param dataToUpload 上传的文件对象
     * @param contentType  文件类型 详见：{@link #CONTENT_TYPE_JPG} {@link #CONTENT_TYPE_PNG}
     * @param callback     回调响应
     */
    private static void asyncUpload(String bucketName, String fileName, byte[] dataToUpload, String contentType, SaveCallback callback) {
        // Resolves the bucket and object handle, attaches the bytes with their content type, and
        // starts a background upload whose outcome reaches callback.
        OSSBucket bucket = ossService.getOssBucket(bucketName);
        OSSData data = ossService.getOssData(bucket, fileName);
        data.setData(dataToUpload, contentType);
        data.uploadInBackground(callback);
    }

    /**
     * 异步上传
     *
     * @param bucketName   存储空间名称
     * @param fileName     保存文件名称
     * @param filePath     上传的文件路径
     * @param contentType  文件类型 详见：{@link #CONTENT_TYPE_JPG} {@link #CONTENT_TYPE_PNG}
     * @param callback     回调响应
     */
    private static void asyncUpload(String bucketName, String fileName, String filePath, String contentType, SaveCallback callback) {
        OSSBucket bucket = ossService.getOssBucket(bucketName);
        OSSFile ossFile = ossService.getOssFile(bucket, fileName);
        // A missing file is reported synchronously through callback.onFailure, with the object key
        // and no exception, and no upload starts.
        try {
            ossFile.setUploadFilePath(filePath, contentType);
            ossFile.uploadInBackground(callback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onFailure(fileName, null);
        }
    }

    /**
     * 获取用户头像文件名
     *
     * @param uid
     * @return
     */
    public static String getUserAvatarFileName(String uid) {
        // Builds an object key such as user/avatar/<uid>/<32 hex characters>.jpg. Each call draws
        // a new random file name.
        String filename = String.format("user/avatar/%1$s/%2$s", uid, getUUIDNameJpeg());
        return filename;
    }

    /**
     * 动态图片 分享
     *
     * @param uid
     * @return
     */
    public static String getUserShareFileName(String uid) {
        // Same layout as the avatar key, but under user/share/.
        String filename = String.format("user/share/%1$s/%2$s", uid, getUUIDNameJpeg());
        return filename;
    }

    /**
     * 获取图片访问路径
     *
     * @param filename
     * @return
     */
    public static String getObjectUrl(String filename) {
        // Uses the fixed bucket from OSSBucketConfig.
        return getObjectUrl(OSSBucketConfig.BUCKET, filename);
    }

    /**
     * 产生一个Uuid 名字,上传的文件名随机获取
     */
    public static String getUUIDNameJpeg() {
        String str = UUID.randomUUID().toString();
        // A 36-character UUID minus its four hyphens leaves 32 hex characters, followed by .jpg.
        str = String.format("%1$s.jpg", str.replace("-", ""));
        return str;
    }

    /**
     * 获取图片访问路径
     *
     * @param bucketName           存储空间名称
     * @param fileName 文件名称
     * @return
     */
    public static String getObjectUrl(String bucketName, String fileName) {
        // An empty or null key returns an empty string instead of a formatted URL.
        return TextUtils.isEmpty(fileName) ? "" : String.format(OBJECT_URL, bucketName, fileName);
    }

    /**
     * Result of validateToken(context, callback). onSuccess carries the expiration in epoch
     * seconds; onFail carries no detail.
     */
    public static interface GetTokenCallBack {
        void onSuccess(long expiration);

        void onFail();
    }


}
