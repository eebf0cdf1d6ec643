/*
 * One comment with its author, creation time, rate code and reply list.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.CommentReply;

import java.util.List;

public class CommentDetailResponse extends BaseResponse {
    public List<CommentReply> replies;
    /**
     * Pictures come as three separate URL fields rather than a list, so code reading them must
     * check each one for null.
     */
    public String commentPicUrl1;
    public String commentPicUrl2;
    public String commentPicUrl3;
    public String rateCode;
    public String commentId;
    public String content;
    public String createTime;
    public String createByName;
}
