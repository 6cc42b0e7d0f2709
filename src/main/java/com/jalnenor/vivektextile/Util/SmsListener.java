/*
 * A single-method callback that passes a message string to whoever implements it.
 */
package com.jalnenor.vivektextile.Util;

public interface SmsListener {
    public void messageReceived(String messageText);
}
