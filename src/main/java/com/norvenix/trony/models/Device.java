/*
 * Holds the details of one device, including its push token and whether push is on, as a plain
 * object for Gson to map to and from JSON; the full constructor sets every field through the
 * setters.
 */
package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;

public class Device {

	private String code;
	private String type;
	private String model;
	/**
	 * Gson writes and reads this field under the key "SO"; the other fields use their own Java
	 * names as keys.
	 */
	@SerializedName("SO")
	private String so;
	private String pushNotificationToken;
	private boolean enablePush;

	public Device() {
	}

	public Device(String code, String type, String model, String so, String pushNotificationToken, boolean enablePush) {
		setCode(code);
		setType(type);
		setModel(model);
		setSo(so);
		setPushNotificationToken(pushNotificationToken);
		setEnablePush(enablePush);
	}

	/**
	 * The text includes the push token in full, so logging this object logs the token too.
	 */
	@Override
	public String toString() {
		return "Device{" +
				"code='" + getCode() + '\'' +
				", type='" + getType() + '\'' +
				", model='" + getModel() + '\'' +
				", so='" + getSo() + '\'' +
				", pushNotificationToken='" + getPushNotificationToken() + '\'' +
				", enablePush=" + isEnablePush() +
				'}';
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSo() {
		return so;
	}

	public void setSo(String so) {
		this.so = so;
	}

	public String getPushNotificationToken() {
		return pushNotificationToken;
	}

	public void setPushNotificationToken(String pushNotificationToken) {
		this.pushNotificationToken = pushNotificationToken;
	}

	public boolean isEnablePush() {
		return enablePush;
	}

	public void setEnablePush(boolean enablePush) {
		this.enablePush = enablePush;
	}
}
