/*
 * Account record with an id, a mobile number and a set of permission strings.
 */
package com.quavora.scrat.response.vo;

import java.util.Set;

public class Account {
    public String id;
    public String mobile;
    public Set<String> permissions;
}
