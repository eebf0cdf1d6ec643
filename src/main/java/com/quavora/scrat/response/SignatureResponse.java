/*
 * Response payload describing an upload signature: host id, bucket, full name, time, content type,
 * content host name, paths, URLs and a metadata map.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;

import java.util.Map;

public class SignatureResponse extends BaseResponse {
	public String signature;
	public String ossHostId;
	public String bucket;
	public String fullName;
	public String time;
	public String contentType;
	public String contentHostName;
	public String realPath;
	public String url;
	public Map<String, String> metaDatas;
	public String origUrl;

	@Override
	public String toString() {
		return "signature:" + signature + ",hostId:" + ossHostId + ",bucketName:" + bucket + ",fullName:"
				+ fullName + ",time:" + time + ",contentType:" + contentType + ",contentHostName"
				+ contentHostName + ",metaDatas:" + metaDatas + ",origUrl:" + origUrl + ",url:" + url;
	}
}
