package fr.zallavel.glips.library.monitor;

import javax.swing.JComponent;

/**
 * The interface of the monitors that follow and report the progress of a long operation
 */
public interface IMonitor {

	/**
	 * Cancels the monitored operation
	 */
	public void cancel();

	/**
	 * Sets the message describing the current step of the operation
	 * 
	 * @param message the message
	 */
	public void setProgressMessage(String message);

	/**
	 * Tells that the progress of the operation can't be measured
	 */
	public void setIndeterminate();

	/**
	 * Sets the component relatively to which the progress is shown
	 * 
	 * @param relativeComponent the component
	 */
	public void setRelativeComponent(JComponent relativeComponent);

	/**
	 * Increments the progress value by one step
	 */
	public void incrementProgressValue();

	/**
	 * Increments the progress value
	 * 
	 * @param progress the value to add to the progress
	 */
	public void incrementProgressValue(int progress);

	/**
	 * Sets the progress value
	 * 
	 * @param progress the progress value, from 0 to 100
	 */
	public void setProgressValue(int progress);

	/**
	 * @return whether the operation has been stopped
	 */
	public boolean isStopped();

	/**
	 * @return whether the operation ended in error
	 */
	public boolean isInError();

	/**
	 * @return whether the operation is finished
	 */
	public boolean isFinished();

	/**
	 * @return whether the operation has been cancelled
	 */
	public boolean isCancelled();
}
