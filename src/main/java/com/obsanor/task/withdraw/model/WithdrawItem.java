/*
 * A Gson-mapped model of one withdrawal option: its amount, an invite count, int flags for
 * available, novice and received states, and a class tag. Gson fills the public fields directly
 * through their @SerializedName keys, and the getters and setters only read and write those same
 * fields, so either path sees the same values.
 */
package com.obsanor.task.withdraw.model;

import com.google.gson.annotations.SerializedName;

public class WithdrawItem {
	
	/**
	 * String values declared for comparison with className; nothing in this class sets them.
	 */
	public static final String CLASS_ACTIVITY = "activity";
	
	public static final String CLASS_ACTIVITY_PULL = "pull";
	public static final String CLASS_B = "b";
	
	@SerializedName("amount")
	public double amount;
	@SerializedName("invite_num")
	public int invite_num;
	@SerializedName("is_available")
	public int is_available;
	@SerializedName("is_novice")
	public int is_novice;
	@SerializedName("is_receive")
	public int is_receive;
	/**
	 * The JSON key is "class", which is a Java keyword, so it is mapped onto the field className.
	 */
	@SerializedName("class")
	public String className;
	
	public double getAmount() {
		return amount;
	}
	
	public String getClassName() {
		return className;
	}
	
	public int getInvite_num() {
		return invite_num;
	}
	
	public int getIs_available() {
		return is_available;
	}
	
	public int getIs_novice() {
		return is_novice;
	}
	
	public int getIs_receive() {
		return is_receive;
	}
	
	public void setAmount(double amount) {
		this.amount = amount;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public void setInvite_num(int invite_num) {
		this.invite_num = invite_num;
	}
	
	public void setIs_available(int is_available) {
		this.is_available = is_available;
	}
	
	public void setIs_novice(int is_novice) {
		this.is_novice = is_novice;
	}
	
	public void setIs_receive(int is_receive) {
		this.is_receive = is_receive;
	}
	
	
}
