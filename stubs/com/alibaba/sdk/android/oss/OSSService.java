// Replacement for the old Aliyun OSS Android client: global settings and the PUT upload of objects to http://<hostId>/<bucket>/<key>.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSService {

    private Context applicationContext;
    private String globalDefaultHostId;
    private AccessControlList globalDefaultACL;
    private AuthenticationType authenticationType;
    private long clockOffsetMillis;
    private ClientConfiguration clientConfiguration = new ClientConfiguration();
    private StsTokenGetter stsTokenGetter;
    private ExecutorService executor;

    OSSService() {
    }

    public void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public void setGlobalDefaultHostId(String hostId) {
        globalDefaultHostId = hostId;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
        globalDefaultACL = acl;
    }

    public void setAuthenticationType(AuthenticationType type) {
        authenticationType = type;
    }

    /** Request dates are taken from this clock: the given epoch seconds, advancing with the device clock. */
    public void setCustomStandardTimeWithEpochSec(long epochSec) {
        clockOffsetMillis = epochSec * 1000 - System.currentTimeMillis();
    }

    public synchronized void setClientConfiguration(ClientConfiguration conf) {
        clientConfiguration = conf;
        executor = null;
    }

    public void setGlobalDefaultStsTokenGetter(StsTokenGetter getter) {
        stsTokenGetter = getter;
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName);
    }

    public OSSData getOssData(OSSBucket bucket, String objectKey) {
        return new OSSData(this, bucket, objectKey);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        return new OSSFile(this, bucket, objectKey);
    }

    /** Used by OSSData/OSSFile: PUTs the body on a worker thread and reports to the callback on that thread. */
    public void uploadInBackground(final OSSBucket bucket, final String objectKey, final String contentType,
                                   final Callable<byte[]> body, final SaveCallback callback) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    put(bucket.getBucketName(), objectKey, contentType, body.call(), callback);
                } catch (Exception e) {
                    callback.onFailure(objectKey, e instanceof OSSException ? (OSSException) e : new OSSException(e.toString(), e));
                    return;
                }
                callback.onSuccess(objectKey);
            }
        });
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            int n = Math.max(1, clientConfiguration.getMaxConnections());
            ThreadPoolExecutor pool = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "oss-upload");
                t.setDaemon(true);
                return t;
            });
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
        }
        return executor;
    }

    private void put(String bucketName, String objectKey, String contentType, byte[] data, SaveCallback callback) throws Exception {
        // Only federation-token signing is done in this stub, and any other authentication type
        // fails the upload through the callback. The Aliyun client also signs with a token
        // generator for ORIGIN_AKSK.
        if (authenticationType != AuthenticationType.FEDERATION_TOKEN || stsTokenGetter == null) {
            throw new OSSException("no federation token getter set", null);
        }
        OSSFederationToken token = stsTokenGetter.getFederationToken();
        if (token == null) throw new OSSException("no federation token", null);
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date(System.currentTimeMillis() + clockOffsetMillis));
        String acl = globalDefaultACL == null ? null : globalDefaultACL.toString();
        String canonical = "PUT\n\n" + contentType + "\n" + date + "\n"
                + (acl == null ? "" : "x-oss-object-acl:" + acl + "\n")
                + "x-oss-security-token:" + token.getSecurityToken() + "\n/" + bucketName + "/" + objectKey;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(token.getTempSk().getBytes("UTF-8"), "HmacSHA1"));
        String signature = Base64.encodeToString(mac.doFinal(canonical.getBytes("UTF-8")), Base64.NO_WRAP);

        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + globalDefaultHostId + "/" + bucketName + "/" + objectKey).openConnection();
        try {
            conn.setConnectTimeout(clientConfiguration.getConnectTimeout());
            conn.setReadTimeout(clientConfiguration.getSocketTimeout());
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(data.length);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Date", date);
            if (acl != null) conn.setRequestProperty("x-oss-object-acl", acl);
            conn.setRequestProperty("x-oss-security-token", token.getSecurityToken());
            conn.setRequestProperty("Authorization", "OSS " + token.getTempAk() + ":" + signature);
            OutputStream out = conn.getOutputStream();
            int step = 8192;
            for (int done = 0; done < data.length; done += step) {
                int n = Math.min(step, data.length - done);
                out.write(data, done, n);
                callback.onProgress(objectKey, done + n, data.length);
            }
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) in.close();
            if (code / 100 != 2) throw new OSSException("HTTP " + code + " for " + objectKey, null);
        } finally {
            conn.disconnect();
        }
    }
}
