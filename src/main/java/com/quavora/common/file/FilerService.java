package com.quavora.common.file;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Both annotations carry full URLs, which Retrofit uses in place of the instance's base URL.
 */
public interface FilerService {

    @GET ("https://content.files.example/services/rs/oss/ossStsAuthentic")
    Call<STSTokenInfo> getSTSToken();

    @POST ("https://content.files.example/services/rs/oss/preUploadBatch")
    Call<PreUploadResponse> getPreUploadResult(@Body PreUploadRequest path);
}
