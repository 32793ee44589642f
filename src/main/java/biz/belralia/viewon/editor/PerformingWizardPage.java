/*
 * Runs a subclass's long operation on a background SwingWorker while the wizard page shows a
 * message label and a progress bar, then moves the wizard on or reports the outcome. Showing the
 * page creates a fresh worker, hands it to the cancel button and starts it. The worker is also the
 * IMonitor passed to performOperation, so the operation's progress and message calls become
 * property-change events and published chunks that update the bar and label on the event thread.
 * When the worker ends, a true result calls the controller's gotoNext, while false, a thrown
 * exception or a cancel goes to onException.
 */
package biz.belralia.viewon.editor;

import biz.belralia.utils.gui.wizard.IWizardController;
import biz.belralia.utils.gui.wizard.WizardPage;
import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.library.monitor.IMonitor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

import org.apache.commons.lang.exception.ExceptionUtils;

public abstract class PerformingWizardPage extends WizardPage {

	protected final IWizardController wizardController;
	private JPanel progressPanel;
	private JLabel progressLabel;
	private JProgressBar progressBar;
	/**
	 * Replaced on every onPageShow, because a SwingWorker can execute only once.
	 */
	private WizardPerformingWorkerMonitor worker;
	/**
	 * Stays inert until onPageShow gives it the current worker as its monitor.
	 */
	private CancelAction cancelAction = new CancelAction();

	public PerformingWizardPage(IWizardController wizardController, String pageName, String displayName) {
		super(pageName, displayName);

		this.wizardController = wizardController;
		progressPanel = new JPanel();
		progressPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		
		progressLabel = new JLabel(" ");
		progressLabel.setPreferredSize(new Dimension(400, 22));

		progressBar = new JProgressBar();
		progressBar.setPreferredSize(new Dimension(400, 22));
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		// Starts indeterminate; the worker's listener switches it to determinate on the first
		// progress value.
		progressBar.setIndeterminate(true);

		GridBagLayout gridBagLayout = new GridBagLayout();
		progressPanel.setLayout(gridBagLayout);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraints.weightx = 50.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(1, 0, 1, 0);
		constraints.gridx = 0;

		constraints.gridy = 0;
		constraints.weighty = 50.0;
		gridBagLayout.setConstraints(progressLabel, constraints);
		progressPanel.add(progressLabel);

		constraints.gridy = 1;
		constraints.weighty = 0;
		gridBagLayout.setConstraints(progressBar, constraints);
		progressPanel.add(progressBar);

		// The filler row takes the largest vertical weight (100), so extra height collects below
		// the bar instead of spreading the label and bar apart.
		JPanel filler = new JPanel();
		constraints.gridy = 2;
		constraints.weighty = 100.0;
		constraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagLayout.setConstraints(filler, constraints);
		progressPanel.add(filler);
	}

	@Override
	public Component getComponent() {
		// Placing progressPanel at NORTH keeps it at its preferred height at the top of the page.
		JPanel main = new JPanel();
		main.setLayout(new BorderLayout());

		main.add(progressPanel, BorderLayout.NORTH);
		return main;
	}

	@Override
	public boolean gotoNext() {
		return true;
	}

	@Override
	public boolean gotoPrevious() {
		return true;
	}

	@Override
	public List<Action> getButtonActions() {
		return Arrays.<Action>asList(cancelAction);
	}

	protected boolean canBePerformedAgain() {
		return false;
	}

	public String getActionName() {
		return null;
	}

	@Override
	public void onPageShow() {
		worker = new WizardPerformingWorkerMonitor();
		cancelAction.setMonitor(worker);
		worker.execute();
	}

	protected abstract boolean performOperation(IMonitor monitor) throws Exception;

	class WizardPerformingWorkerMonitor extends SwingWorker<Boolean, String> implements IMonitor {

		public WizardPerformingWorkerMonitor() {
			super();
			addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// SwingWorker delivers "progress" changes on the event thread; for example,
					// setProgressValue(40) ends the indeterminate mode and shows the bar 40%
					// filled.
					if ("progress".equals(evt.getPropertyName())) {
						int value = (Integer) evt.getNewValue();
						progressBar.setIndeterminate(false);
						progressBar.setValue(value);
					}
					if ("indeterminate".equals(evt.getPropertyName())) {
						progressBar.setIndeterminate(true);
					}
				}
			});
		}

		@Override
		public void cancel() {
			// Interrupts the background thread if it is running; isStopped then returns true and
			// done receives a CancellationException from get.
			cancel(true);
		}

		@Override
		public void setProgressMessage(String message) {
			publish(message);
		}

		@Override
		public void setIndeterminate() {
			// Returns early when no listener would receive the event.
			if (!getPropertyChangeSupport().hasListeners("indeterminate")) {
				return;
			}
			synchronized (this) {
				firePropertyChange("indeterminate", false, true);
			}
		}

		@Override
		public void setRelativeComponent(JComponent relativeComponent) {
		}

		@Override
		public void incrementProgressValue() {
		}

		@Override
		public void incrementProgressValue(int progress) {
			// setProgress accepts only 0 to 100, so a current 90 plus 20 gives 110, which throws
			// IllegalArgumentException.
			setProgress(getProgress() + progress);
		}

		@Override
		public void setProgressValue(int progress) {
			setProgress(progress);
		}

		@Override
		public boolean isStopped() {
			return isCancelled();
		}

		@Override
		public boolean isInError() {
			try {
				// False while the work is still running; true once it has finished with a false
				// result, and true whenever get throws, as after an exception or a cancel.
				return isDone() && !get();
			} catch (Exception e) {
				return true;
			}
		}

		@Override
		public boolean isFinished() {
			return isDone();
		}

		@Override
		protected Boolean doInBackground() throws Exception {
			// Runs off the event thread; the operation must return true for the wizard to advance.
			return performOperation(this);
		}

		@Override
		protected void done() {
			try {
				// the operations return false when they stop without an exception, as on a cancel
				if (!get()) {
					throw new CancellationException();
				}
				wizardController.gotoNext();
			} catch (ExecutionException ex) {
				// Passes the innermost cause to the controller, and the ExecutionException itself
				// when it has no cause chain.
				wizardController.onException(ExceptionUtils.getRootCause(ex) != null ? ExceptionUtils.getRootCause(ex) : ex);
			} catch (InterruptedException ex) {
				wizardController.onException(ex.getCause());
			} catch (CancellationException ex) {
				wizardController.onException(new Exception("Operation canceled"));
			}
		}

		@Override
		protected void process(List<String> chunks) {
			// Each chunk overwrites the label, so only the last message of a batch stays visible.
			for (String string : chunks) {
				progressLabel.setText(string);
			}
		}

	}

	class CancelAction extends AbstractAction {

		private IMonitor monitor;

		public CancelAction() {
			super(ResourcesManager.getString("CancelButton"));
		}

		public void setMonitor(IMonitor monitor) {
			this.monitor = monitor;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Guards clicks made before the page has first been shown.
			if (monitor != null) {
				monitor.cancel();
			}
		}

	}

}
