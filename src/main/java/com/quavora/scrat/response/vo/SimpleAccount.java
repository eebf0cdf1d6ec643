/*
 * Account summary with identity and contact fields, a note, and boxed flags for completed
 * information and newcomer status that may be null.
 */
package com.quavora.scrat.response.vo;

public class SimpleAccount {
    public String id;
    public String loginName;
    public String mobile;
    public String fullName;
    public String email;
    public String note;
    public Boolean informationCompleted;
    public Boolean newcomer;
}
