/*
 * Wallet summary holding the balance and the total expense and recharge amounts as exact
 * BigDecimal values.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;

import java.math.BigDecimal;

public class WalletDetailResponse extends BaseResponse {
	public BigDecimal balance;
	public BigDecimal totalExpenseAmount;
	public BigDecimal totalRechargeAmount;
}
