/*
 * Empty marker event for a failed login download, carrying no data.
 */
package com.norvenix.trony.busevents.mht;

/**
 * Login fallito
 */

public class LoginDownloadFailedfulEvent {

    public LoginDownloadFailedfulEvent(){

    }
}
