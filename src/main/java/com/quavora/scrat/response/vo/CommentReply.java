/*
 * Single reply to a comment: its text, the author name, and the creation time as a string.
 */
package com.quavora.scrat.response.vo;

public class CommentReply {
	public String content;
	public String createByName;
	public String createTime;
}
