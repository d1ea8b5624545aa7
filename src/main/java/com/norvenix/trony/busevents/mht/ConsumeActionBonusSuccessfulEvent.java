/*
 * Carries the outcome of a successful bonus consume: an optional message list and error message,
 * given through the two-argument constructor or the setters, plus an isVoucher flag that starts as
 * true. callCount is static, so a single counter is shared by all instances across events, and
 * this class only reads and writes it through its accessors. toString reports the messages and the
 * error message only.
 */
package com.norvenix.trony.busevents.mht;

import android.util.Log;

import com.norvenix.trony.models.ErrorMessage;
import com.norvenix.trony.models.Message;

import java.util.List;

/**
 * Event to fire when
 * a ConsumeAction bonus consume go right
 */

public class ConsumeActionBonusSuccessfulEvent {

    private List<Message> messageList;
    private ErrorMessage errorMessage;

    private static int callCount = 0;
    private boolean isVoucher = true;

    public ConsumeActionBonusSuccessfulEvent(){
        Log.d("Y_","ConsumeActionBonusSuccessfulEvent : new event");
    }

    /**
     * Either argument may be null; both are stored as given.
     */
    public ConsumeActionBonusSuccessfulEvent(List<Message>messageList, ErrorMessage errorMessage){
        this.messageList=messageList;
        this.errorMessage=errorMessage;
        Log.d("Y_","ConsumeActionBonusSuccessfulEvent : with extra info : new event");
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ErrorMessage errorMessage) {
        this.errorMessage = errorMessage;
    }

    public static int getCallCount() {
        return callCount;
    }

    public static void setCallCount(int callCount) {
        ConsumeActionBonusSuccessfulEvent.callCount = callCount;
    }

    public boolean isVoucher() {
        return isVoucher;
    }

    public void setIsVoucher(boolean isVoucher) {
        this.isVoucher = isVoucher;
    }

    @Override
    public String toString() {
        return "ConsumeActionBonusSuccessfulEvent{" +
                "messageList=" + messageList +
                ", errorMessage=" + errorMessage +
                '}';
    }
}
