/*
 * Uploads a batch of local files to object storage on a background thread. run first gets a
 * storage client from getOSS, which fetches temporary STS credentials from the file service and
 * caches client, token and Retrofit instance in static fields shared by all uploader threads. It
 * then asks the service to pre-register the paths, receiving a bucket, object key and URL per
 * file, and puts each object in turn. Progress, failure and success go as messages to an
 * UploadHandler, which forwards them to the caller's callback. init must supply the Application
 * before getOSS first builds a client.
 */
package com.quavora.common.file;

import android.app.Application;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.quavora.common.net.RetrofitManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FileUploaderThread extends Thread {

    /** Base of FilerService's paths, ending in "/"; not final, so it can be switched at run time. */
    public static String URL_UPLOAD_BASE = "https://content.files.example/";
    private static OSS sOSS = null;
    private static STSTokenInfo sInfo;
    private static Retrofit sRetrofit;
    private static Application sApplication;

    private List<String> localPaths;
    private UploadHandler mUploadHandler;

    public static void init(Application app) {
        sApplication = app;
    }

    public FileUploaderThread(List<String> paths, FileUpload.FileUploadCallBack callBack) {
        localPaths = paths;
        // The handler is built here, on the thread calling addTask, so its messages arrive on that
        // thread's looper, not on this worker.
        mUploadHandler = new UploadHandler(callBack);
    }

    @Override
    public void run() {
        try {
            OSS oss = getOSS();
            // getOSS must run first, because it is what sets sRetrofit.
            FilerService service = sRetrofit.create(FilerService.class);
            // All paths go in one request; the reply supplies the destination for each file.
            Call<PreUploadResponse> call = service.getPreUploadResult(new PreUploadRequest("ARTISAN",  localPaths));
            PreUploadResponse response = call.execute().body();
            // A null body, as Retrofit returns for a non-2xx reply, throws NullPointerException
            // here, which the last catch turns into a failure message.
            for (int i = 0; i < response.preUploadBoList.size(); ++i) {
                UploadInfo info = response.preUploadBoList.get(i);
                PutObjectRequest request = new PutObjectRequest(info.bucketName, info.objectKey, info.localPath);
                PutObjectResult result = oss.putObject(request);
                // Files are put one at a time; the first non-200 status stops the loop, so later
                // files are never sent.
                if (result.getStatusCode() == 200) {
                    Message msg = mUploadHandler.obtainMessage();
                    msg.what = UploadHandler.UPLOAD_STATUS_STEP;
                    // Count is 1-based: with three files, the second success sends arg1 2 and arg2
                    // 3.
                    msg.arg1 = i+1;
                    msg.arg2 = response.preUploadBoList.size();
                    mUploadHandler.sendMessage(msg);
                    info.uploaded = true;
                } else {
                    Message msg = mUploadHandler.obtainMessage();
                    msg.what = UploadHandler.UPLOAD_STATUS_FAILED;
                    // The response rides along, but UploadHandler reports failure without reading
                    // it.
                    msg.obj = response;
                    mUploadHandler.sendMessage(msg);
                    return;
                }
            }
            // Reached only when every listed file returned 200.
            Message msg = mUploadHandler.obtainMessage();
            msg.what = UploadHandler.UPLOAD_STATUS_SUCCESS;
            msg.obj = response;
            mUploadHandler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
            mUploadHandler.sendEmptyMessage(UploadHandler.UPLOAD_STATUS_FAILED);
        } catch (ClientException e) {
            e.printStackTrace();
            mUploadHandler.sendEmptyMessage(UploadHandler.UPLOAD_STATUS_FAILED);
        } catch (ServiceException e) {
            e.printStackTrace();
            mUploadHandler.sendEmptyMessage(UploadHandler.UPLOAD_STATUS_FAILED);
        } catch (Exception e) {
            e.printStackTrace();
            mUploadHandler.sendEmptyMessage(UploadHandler.UPLOAD_STATUS_FAILED);
        }
    }

    private static synchronized OSS getOSS() throws Exception {
        // Rebuilds the client when none exists or when the token expires within 300 seconds.
        // Synchronized, so no thread reads the token before its expiration is converted.
        // Example: expiration 1000000 forces a refresh once the skew-corrected clock passes 999700
        // seconds.
        if (sOSS == null || sInfo == null ||
                (DateUtil.getFixedSkewedTimeMillis() / 1000) > (Long.valueOf(sInfo.expiration) - 300)) {
            // The Retrofit instance is rebuilt along with the client, so a changed URL_UPLOAD_BASE
            // takes effect at the next refresh.
            sRetrofit = RetrofitManager.createRetrofitInstance(URL_UPLOAD_BASE);
            FilerService service = sRetrofit.create(FilerService.class);
            Call<STSTokenInfo> call = service.getSTSToken();
            Response<STSTokenInfo> response = call.execute();

            // A null body fails on the next line and leaves sOSS untouched, but sInfo is then
            // null, so the next call retries the whole refresh.
            sInfo = response.body();

            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(sInfo.accessKeyId,
                    sInfo.accessKeySecret, sInfo.securityToken);
            // Each request waits up to 45 seconds to connect or read, at most five run at once,
            // and a failed one is retried at most twice.
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(45 * 1000); // 连接超时
            conf.setSocketTimeout(45 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数

            sOSS = new OSSClient(sApplication, sInfo.hostId, credentialProvider, conf);
            // the server sends the expiration as a UTC timestamp; keep it as epoch seconds
            SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sdf.parse(sInfo.expiration);
            // Overwrites the field in place: "1970-01-12T13:46:40" becomes "1000000", the seconds
            // value the freshness check compares.
            sInfo.expiration = String.valueOf(date.getTime() / 1000);
        }
        return sOSS;
    }
}
