/*
 * Declares a listener contract with four callbacks; each passes one int count of unread items for
 * a separate kind of message: general, validation, session and system.
 */
package com.brarenex.clt.supplier.viewinterface;

public interface IRefreshMessageListener {

   public void refreshMessageunReader(int count);

   public void refreshValidationMessageunReader(int count);

   public void refreshSessionMessageunReader(int count);

   public void refreshSystemMessageunReader(int count);

}
