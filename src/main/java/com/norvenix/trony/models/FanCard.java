/*
 * Carries a card number and its point total, read by Gson under capitalised JSON keys, and
 * implements Serializable.
 */
package com.norvenix.trony.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FanCard implements Serializable {

	@SerializedName("CardNumber")
	private String cardNumber;
	@SerializedName("TotalPoints")
	private Integer totalPoints;

	public FanCard() {
	}

	public FanCard(String cardNumber, Integer totalPoints) {
		this.cardNumber = cardNumber;
		this.totalPoints = totalPoints;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public Integer getTotalPoints() {
		// A null total is replaced by 0 and stored, so after the first get the field holds 0;
		// toString reads the field directly and can still print null before that.
		if (totalPoints==null) totalPoints = 0;
		return totalPoints;
	}

	public void setTotalPoints(Integer totalPoints) {
		this.totalPoints = totalPoints;
	}

	@Override
	public String toString() {
		return "FanCard{" +
				"cardNumber='" + cardNumber + '\'' +
				", totalPoints=" + totalPoints +
				'}';
	}

}
