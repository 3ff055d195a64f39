/*
 * Pre-pay order response read by fastjson. The annotated public fields come from the JSON keys
 * named on them, while the four private fields are reached only through their getters and setters.
 * getOrderNo returns the JSON order value until setOrderNo stores a non-null number, and
 * isContract turns the string is_contract flag into a boolean.
 */
package com.hx.tv.pay.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PrePayOrderResponse implements Serializable {
	@JSONField(name = "price")
	public String price;

	@JSONField(name = "desc")
	public String description;

	@JSONField(name = "pname")
	public String productName;

	@JSONField(name = "pid")
	public int productId;

	@JSONField(name = "appKey")
	public String appIdKey;

	@JSONField(name = "dbKey")
	public String dbKey;

	@JSONField(name = "order")
	public String order;

	@JSONField(name = "is_contract")
	public String isContract;

	/**
	 * These four private fields have no JSONField annotation and are read only through the
	 * accessors below.
	 */
	private String qrCodeData;

	private String productSelectedId;

	private String orderNo;

	private String isRedpacket;



	public String getIsRedpacket() {
		return isRedpacket;
	}

	// falls back to the "order" field when no order number was set
	public String getOrderNo() {
		return orderNo == null ? order : orderNo;
	}

	public String getProductSelectedId() {
		return productSelectedId;
	}

	public String getQrCodeData() {
		return qrCodeData;
	}

	//是否是连续包月 0=否,1=是
	public boolean isContract() {
		// Only the exact string "1" returns true. Null, "0" or any other text such as "01" returns
		// false.
		return isContract != null && "1".equals(isContract);
	}

	public void setIsRedpacket(String isRedpacket) {
		this.isRedpacket = isRedpacket;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setProductSelectedId(String productSelectedId) {
		this.productSelectedId = productSelectedId;
	}

	public void setQrCodeData(String qrCodeData) {
		this.qrCodeData = qrCodeData;
	}
}
