package de.gallevan.awt;

/**
 * The object handed to ICallBackReceiver.setCallBack and called back through reshow.
 */
public interface ICallBack {
	/**
	 * The call back interface.
	 * The method reshow will be called, if the object can be accessed again.
	 * The synchronisation will be set inside the calling "method".
	 * (The callback methode should only step forward the progress.)
	 */
	public void reshow();
	
	/**
	 * The method returns true, if reshow will be executed.
	 * 
	 */
	
	public boolean isReshow();
}
