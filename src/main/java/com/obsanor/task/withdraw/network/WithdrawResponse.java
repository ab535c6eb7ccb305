/*
 * The reply to a withdrawal request: Gson maps "data" into a UserTaskInfo and "msg" into a
 * message, on top of the base response fields. Two status constants are declared beside them.
 */
package com.obsanor.task.withdraw.network;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;
import com.obsanor.task.common.model.UserTaskInfo;

public class WithdrawResponse extends BaseVMResponse {
	
	public static final int STATUS_REDEEM_FAIL = 2;
	public static final int STATUS_NO_ENOUGH_MONEY = 3;
	@SerializedName("data")
	public UserTaskInfo data;
	@SerializedName("msg")
	public String msg;

	public UserTaskInfo getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}
	
	public void setData(UserTaskInfo data) {
		this.data = data;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
