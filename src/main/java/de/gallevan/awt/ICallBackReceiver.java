package de.gallevan.awt;

/**
 * Implemented by objects that accept an ICallBack to call later.
 */
public interface ICallBackReceiver {

	/**
	 * This interface generates a possibility
	 * to set an object, which can be call back
	 * after a special event.
	 * 
	 * @see ICallBack
	 * 
	 */
	public abstract void setCallBack(ICallBack theICallBack);

}
