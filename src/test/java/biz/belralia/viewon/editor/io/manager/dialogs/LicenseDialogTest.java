/*
 * Checks the licence checker dialog with a made-up key, and the Refresh and OK buttons of the user
 * management dialog. Components are gathered by collect, a depth-first walk of the content pane,
 * then picked out by type and by button text. Each test disposes its dialog at the end.
 */
package biz.belralia.viewon.editor.io.manager.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The licence dialog of the Help menu, and the base of the user management dialogs
 */
public class LicenseDialogTest {

	@Test
	public void madeUpKeyKeepsOkDisabledAndTheDialogUnvalidated() throws Exception {
		// The editor is set up before Editor.getParent() is taken as the owner frame of the
		// dialog.
		EditorFixture.getEditor();
		final LicenseCheckerDialog dialog = new LicenseCheckerDialog((Frame) Editor.getParent());
		// showDialog is run later on the Swing thread because a modal dialog blocks its caller.
		// The test thread polls isShowing every 50 ms until the dialog appears.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				dialog.showDialog(null);
			}
		});
		while (!dialog.isShowing())
			Thread.sleep(50);

		final List<Component> components = new ArrayList<Component>();
		collect(dialog.getContentPane(), components);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				List<JTextField> fields = new ArrayList<JTextField>();
				for (Component c : components)
					if (c instanceof JTextField)
						fields.add((JTextField) c);
				// Both values have blanks around them; the getters are expected to return them
				// trimmed.
				fields.get(0).setText("  ACME Industries ");
				fields.get(1).setText(" 0123456789ABCDEF0123456789ABCDEF01 ");
			}
		});

		assertEquals("ACME Industries", dialog.getCompanyName());
		assertEquals("0123456789ABCDEF0123456789ABCDEF01", dialog.getActivationKey());
		// The made-up key leaves OK disabled. doClick on a disabled button fires no action, so the
		// dialog must stay unvalidated.
		for (Component c : components) {
			if (c instanceof JButton && "OK".equals(((JButton) c).getText())) {
				assertFalse(c.isEnabled());
				((JButton) c).doClick();
			}
		}
		assertFalse(dialog.isValidated());
		dialog.disposeDialog();
	}

	@Test
	public void userManagementDialogTakesARefreshListenerAndIsValidatedByOk() throws Exception {
		EditorFixture.getEditor();
		// buildContentPanel is overridden to run the real one but return an empty panel, so the
		// dialog is built without its usual content while its Refresh and OK buttons stay
		// reachable.
		UserManagementDialog dialog = new UserManagementDialog((Frame) Editor.getParent()) {
			@Override
			protected JPanel buildContentPanel() {
				super.buildContentPanel();
				return new JPanel();
			}
		};
		// A one-element array lets the anonymous listener record that Refresh fired it.
		final boolean[] refreshed = new boolean[1];
		dialog.setRefreshActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshed[0] = true;
			}
		});
		List<Component> components = new ArrayList<Component>();
		collect(dialog.getContentPane(), components);
		for (Component c : components) {
			// Refresh and OK are both clicked, in layout order. The dialog is never shown, since
			// doClick fires the listeners directly.
			if (c instanceof JButton && ((JButton) c).getText().matches("Refresh|OK"))
				((JButton) c).doClick();
		}
		assertTrue(refreshed[0]);
		assertTrue(dialog.isValidated());
		dialog.disposeDialog();
	}

	/**
	 * Walks depth-first, adding each component before its children. Every Swing component is a
	 * Container, so the walk reaches nested panels.
	 */
	private static void collect(Container container, List<Component> components) {
		for (Component c : container.getComponents()) {
			components.add(c);
			if (c instanceof Container)
				collect((Container) c, components);
		}
	}
}
