// Replacement for the old Aliyun OSS Android client: an object uploaded from a local file.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

public class OSSFile {

    private final OSSService service;
    private final OSSBucket bucket;
    private final String objectKey;
    private File file;
    private String contentType;

    public OSSFile(OSSService service, OSSBucket bucket, String objectKey) {
        this.service = service;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        File f = new File(path);
        if (!f.isFile()) throw new FileNotFoundException(path);
        this.file = f;
        this.contentType = contentType;
    }

    public void uploadInBackground(SaveCallback callback) {
        final File source = file;
        service.uploadInBackground(bucket, objectKey, contentType, () -> Files.readAllBytes(source.toPath()), callback);
    }
}
