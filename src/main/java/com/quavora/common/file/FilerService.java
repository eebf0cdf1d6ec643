package com.quavora.common.file;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Both paths are relative to FileUploaderThread.URL_UPLOAD_BASE, the Retrofit base URL.
 */
public interface FilerService {

    @GET ("services/rs/oss/ossStsAuthentic")
    Call<STSTokenInfo> getSTSToken();

    @POST ("services/rs/oss/preUploadBatch")
    Call<PreUploadResponse> getPreUploadResult(@Body PreUploadRequest request);
}
