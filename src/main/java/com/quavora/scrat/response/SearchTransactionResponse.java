/*
 * Search result holding a record count that is kept separate from the returned list of wallet
 * transactions.
 */
package com.quavora.scrat.response;

import com.quavora.network.library.BaseResponse;
import com.quavora.scrat.response.vo.WalletTransaction;

import java.util.List;

public class SearchTransactionResponse extends BaseResponse {
	public int recordNumber;
    public List<WalletTransaction> transactions;
}
