/*
 * Empty marker event for a successful login download, carrying no data.
 */
package com.norvenix.trony.busevents.mht;

/**
 * Login OK
 */

public class LoginDownloadSuccessfulEvent {

    public LoginDownloadSuccessfulEvent(){

    }
}
