/*
 * Wallet transaction record: id, number, type and status codes with names, string timestamps, a
 * description, and balance, income and expense amounts.
 */
package com.quavora.scrat.response.vo;

public class WalletTransaction {
    public String id;
    public String createTime;
    public String transactionNumber;
    public String typeCode;
    public String typeName;
    public String statusCode;
    public String statusName;
    /**
     * These amounts are primitive doubles, which default to 0 and are binary floating point,
     * unlike the BigDecimal amounts in the wallet detail.
     */
    public double balance;
    public double incomeAmount;
    public double expenseAmount;
    public String rechargeTime;
    public String refundTime;
    public String receiveTime;
    public String description;

}
