/*
 * Serializable bean holding a type, an amount kept as a String, a list of transfer targets and a
 * count.
 */
package com.calsanex.jiayebaolibrary.model;

import java.io.Serializable;
import java.util.List;

public class TransferNotifyContent implements Serializable{
	private String Type;
	private String amount;
	private List<TransferTargetNotifyContent> targets;
	/**
	 * Set on its own through setCount; nothing here keeps it equal to targets.size().
	 */
	private int count;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public List<TransferTargetNotifyContent> getTargets() {
		return targets;
	}
	public void setTargets(List<TransferTargetNotifyContent> targets) {
		this.targets = targets;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public int getCount() {
		return count;
	}
	public String getAmount() {
		return amount;
	}
}
