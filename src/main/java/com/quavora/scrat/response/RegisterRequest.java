/*
 * Plain request body of registration fields: login name, mobile, password and codes.
 */
package com.quavora.scrat.response;

public class RegisterRequest {
    public String loginName;
    public String mobile;
    public String password;
    public String validationCode;
    public String recommendCode;
}
