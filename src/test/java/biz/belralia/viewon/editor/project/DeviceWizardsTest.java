/*
 * Runs the import, export and user management wizards in a TitledWizardDialog against a device
 * served by EwonStandIn. The device is started with 0 for both its HTTP and FTP ports and with a
 * temporary FTP root. One class-rule folder and one device serve all the tests, while ShopProject
 * gives each test a fresh project. openProject copies the Demo.gv resource and points it at the
 * device. show opens the dialog, click presses its buttons on the Swing thread, and waitForPage
 * polls until the named page is current.
 */
package biz.belralia.viewon.editor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import biz.belralia.utils.gui.wizard.WizardController;
import biz.belralia.viewon.editor.PerformingWizardPage;
import biz.belralia.viewon.editor.resources.ResourcesManager;
import biz.belralia.viewon.rtda.access.ACLManager;
import biz.belralia.viewon.rtdp.EwonHttpConnection;

import ewon.EwonStandIn;
import fr.zallavel.glips.html5.ShopProject;
import fr.zallavel.glips.library.monitor.IMonitor;
import fr.zallavel.glips.rtda.config.LoginDialog;
import fr.zallavel.glips.rtda.config.LoginManager;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.EditorFixture;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.project.XMLProject;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.project.xmlfile.Tag;
import fr.zallavel.glips.svgeditor.project.xmlfile.User;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The device wizards run in their dialog against the stand-in eWON started on free ports
 */
public class DeviceWizardsTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static EwonStandIn device;

	@Rule
	public ShopProject shop = new ShopProject();

	@BeforeClass
	public static void startDevice() throws Exception {
		// The editor is set up once, before the device, because the dialogs take
		// Editor.getParent() as their owner.
		EditorFixture.getEditor();
		// Tests log in as adm with secret; openProject("wrong") relies on any other password being
		// refused.
		device = new EwonStandIn("adm", "secret", 0, 0, folder.newFolder("ftp"));
	}

	@AfterClass
	public static void stopDevice() {
		device.stop();
	}

	@Test
	public void importGetsTheTagsAndUsersAndSavesTheProject() throws Exception {
		ProjectHandle handle = openProject("secret");
		WizardProjectImport wizard = new WizardProjectImport(handle);
		TitledWizardDialog dialog = show(wizard);
		click(dialog, dialog.nextButton);
		waitForPage(dialog, "PROJECT_IMPORT_DONE");
		// The finish message is the assertion message, so a failed import reports why.
		assertTrue(wizard.getFinishMessage(), wizard.IsSuccess());
		click(dialog, dialog.nextButton);
		// Next on the last page disposes the dialog, so it is no longer displayable.
		assertFalse(dialog.isDisplayable());

		Root root = handle.getXmlProject().getRoot();
		assertEquals("StandIn", root.getName());
		assertEquals(3, root.users.size());
		List<String> saved = new ArrayList<String>();
		// The tags are read back from the saved Demo.gv rather than from the model, which proves
		// the import wrote the project. The plain tags come first, then an almstate and an almtype
		// tag for Temperature and for Counter.
		for (Tag tag : XMLProject.createXmlProjectFromFile(new File(folder.getRoot(), "Demo/Demo.gv").toURI()).getRoot().tags) {
			saved.add(tag.id);
		}
		assertEquals("[Temperature, Running, Label, Counter, Temperature$almstate, Temperature$almtype, "
				+ "Counter$almstate, Counter$almtype]", saved.toString());
	}

	@Test
	public void exportCompilesTheProjectAndUploadsItUnderUsrViewon() throws Exception {
		// a first export: the device has no viewon folder yet, and keeps the files of the login folder
		File site = new File(folder.getRoot(), "ftp/usr/viewon");
		// Deleting usr/viewon makes this a first export, so the wizard must create that folder.
		// kept.txt at the FTP root must survive the upload.
		FileUtils.deleteDirectory(site);
		File kept = new File(folder.getRoot(), "ftp/kept.txt");
		kept.createNewFile();
		WizardProjectExport wizard = export();
		assertTrue(wizard.getFinishMessage(), wizard.IsSuccess());

		assertTrue(new File(site, "Main.shtm").isFile());
		assertTrue(new File(site, "Second.shtm").isFile());
		assertTrue(new File(site, "css/images/pump.svg").isFile());
		assertTrue(kept.isFile());
	}

	@Test
	public void aFileTheDeviceRefusesEndsTheExportAndTheUserManagementInError() throws Exception {
		// a folder in the place of a file makes the device refuse to store it
		File page = new File(folder.getRoot(), "ftp/usr/viewon/Main.shtm"), config = new File(folder.getRoot(), "ftp/config.txt");
		// Old files are removed so that folders can be put where Main.shtm and config.txt would
		// go. The finally block deletes those empty folders again for the other tests.
		FileUtils.deleteQuietly(page);
		FileUtils.deleteQuietly(config);
		page.mkdirs();
		config.mkdir();
		try {
			WizardProjectExport export = export();
			assertFalse(export.IsSuccess());
			// With the folders still in place, the user management wizard that follows also
			// reaches its done page without success.
			assertEquals(ResourcesManager.getString("cannotUploadFile"), export.getFinishMessage());

			WizardUserManagementEdition users = new WizardUserManagementEdition(openProject("secret"));
			TitledWizardDialog dialog = show(users);
			click(dialog, dialog.nextButton);
			waitForPage(dialog, "USERMANAGEMENT_ROLE");
			click(dialog, dialog.nextButton);
			waitForPage(dialog, WizardUserManagementDone.PAGE_NAME);
			assertFalse(users.IsSuccess());
			click(dialog, dialog.nextButton);
		} finally {
			page.delete();
			config.delete();
		}
	}

	@Test
	public void anOperationEndingWithoutSuccessEndsTheWizardInError() throws Exception {
		// addPages is overridden so the wizard holds only a page whose operation returns false,
		// followed by the done page. The wizard must end without success on the page named
		// PROJECT_IMPORT_DONE.
		WizardProjectImport wizard = new WizardProjectImport(openProject("secret")) {
			@Override
			public void addPages() {
				addPage(new PerformingWizardPage(this, "STOPPED", "stopped") {
					@Override
					protected boolean performOperation(IMonitor monitor) {
						return false;
					}

					@Override
					public String getHelpId() {
						return null;
					}
				});
				addPage(new WizardProjectImportDone(null, this));
			}
		};
		TitledWizardDialog dialog = show(wizard);
		waitForPage(dialog, "PROJECT_IMPORT_DONE");
		assertFalse(wizard.IsSuccess());
		click(dialog, dialog.nextButton);
	}

	@Test
	public void userManagementAsksAgainForAWrongPasswordAndChangesTheUsersOfTheDevice() throws Exception {
		ProjectHandle handle = openProject("wrong");
		TitledWizardDialog dialog = show(new WizardUserManagementEdition(handle));
		click(dialog, dialog.nextButton);
		// With the wrong password the wizard asks again through the login dialog, which is
		// answered here with the right one.
		answerLogin("secret");
		waitForPage(dialog, "USERMANAGEMENT_ROLE");
		final JTable table = find(dialog, JTable.class);
		// Row 1 is the user op. editCellAt on its column 3 is expected to set that cell to TRUE,
		// which waitFor polls for.
		assertEquals("op", table.getValueAt(1, 0));
		onEdt(new Runnable() {
			@Override
			public void run() {
				table.editCellAt(1, 3);
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Boolean.TRUE.equals(table.getValueAt(1, 3));
			}
		});
		click(dialog, dialog.nextButton);
		waitForPage(dialog, WizardUserManagementDone.PAGE_NAME);
		click(dialog, dialog.nextButton);

		// The result is checked on the device itself. The login manager gets the password for adm
		// before a new HTTP connection reads the user list, in which op must now hold operator
		// rights that agree with the roles.
		LoginManager.getInstance().setNewUserPassword("adm", "secret");
		List<User> users = new EwonHttpConnection("127.0.0.1:" + device.getHttpPort(), null).getUserList(true);
		assertTrue(ACLManager.isOperator(users.get(1).rights));
		assertTrue(ACLManager.isRightsInAccordanceWithRoles(users));
	}

	@Test
	public void pagesGoBackAndOnAndARefusedLoginEndsInError() throws Exception {
		ProjectHandle handle = openProject("secret");
		TitledWizardDialog dialog = show(new WizardUserManagementEdition(handle));
		// Back is disabled on the first page. From the role page, Back returns to the login page,
		// and Cancel closes the dialog.
		assertFalse(dialog.backButton.isEnabled());
		click(dialog, dialog.nextButton);
		waitForPage(dialog, "USERMANAGEMENT_ROLE");
		click(dialog, dialog.backButton);
		assertEquals("PROJECT_IMPORT_LOGIN", dialog.current.getName());
		click(dialog, dialog.cancelWizardButton);
		assertFalse(dialog.isDisplayable());

		WizardProjectImport wizard = new WizardProjectImport(openProject("wrong"));
		dialog = show(wizard);
		click(dialog, dialog.nextButton);
		// Closing the login dialog refuses the login. The import then ends without success, with a
		// message starting with cannotConnectDevice, and Back stays disabled on the done page.
		answerLogin(null);
		waitForPage(dialog, "PROJECT_IMPORT_DONE");
		assertFalse(wizard.IsSuccess());
		assertTrue(wizard.getFinishMessage().startsWith(ResourcesManager.getString("cannotConnectDevice")));
		assertFalse(dialog.backButton.isEnabled());
		click(dialog, dialog.nextButton);
	}

	/**
	 * Runs the export wizard on the shop project, pointing at the stand-in, to its end
	 * 
	 * @return the wizard
	 */
	private WizardProjectExport export() throws Exception {
		// The shop project's root is pointed at the device's ports, with its credentials, before
		// the wizard is built from the handle.
		Root root = shop.getHandle().getXmlProject().getRoot();
		root.setServerIPAddress("127.0.0.1");
		root.setPort(device.getHttpPort());
		root.setFtpPort(device.getFtpPort());
		root.setUserName("adm");
		root.setPassword("secret");
		WizardProjectExport wizard = new WizardProjectExport(shop.getHandle());
		TitledWizardDialog dialog = show(wizard);
		click(dialog, dialog.nextButton);
		// The export wizard also ends on a page named PROJECT_IMPORT_DONE. The last click closes
		// it, and the caller reads IsSuccess and the message afterwards.
		waitForPage(dialog, "PROJECT_IMPORT_DONE");
		click(dialog, dialog.nextButton);
		return wizard;
	}

	/**
	 * @param password the password of the device the project holds
	 * @return the handle of a copy of the demo project pointing at the stand-in
	 */
	private static ProjectHandle openProject(String password) throws Exception {
		File gv = new File(folder.getRoot(), "Demo/Demo.gv");
		gv.getParentFile().mkdirs();
		// The old file is deleted first because Files.copy throws FileAlreadyExistsException when
		// the target exists and no replace option is given. Each call therefore starts from the
		// resource copy.
		gv.delete();
		try (InputStream in = DeviceWizardsTest.class.getResourceAsStream("/Demo.gv")) {
			Files.copy(in, gv.toPath());
		}
		ProjectHandle handle = new ProjectHandle("Demo");
		handle.setXmlProject(XMLProject.createXmlProjectFromFile(gv.toURI()));
		Root root = handle.getXmlProject().getRoot();
		// The ports follow the device started for the class; the password decides whether the
		// login dialog appears.
		root.setPort(device.getHttpPort());
		root.setFtpPort(device.getFtpPort());
		root.setPassword(password);
		return handle;
	}

	/**
	 * @return the dialog of the wizard, shown
	 */
	private static TitledWizardDialog show(final WizardController wizard) throws Exception {
		final TitledWizardDialog[] dialog = new TitledWizardDialog[1];
		onEdt(new Runnable() {
			@Override
			public void run() {
				// The dialog is built on the Swing thread and waited for there. Showing it goes
				// through invokeLater because setVisible(true) on a modal dialog blocks until the
				// dialog closes.
				dialog[0] = new TitledWizardDialog((Frame) Editor.getParent(), wizard);
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				dialog[0].setVisible(true);
			}
		});
		// Polls isShowing so the caller clicks only once the dialog is on screen.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialog[0].isShowing();
			}
		});
		return dialog[0];
	}

	/**
	 * Waits for the login dialog, then enters the password and validates, or cancels it
	 * 
	 * @param password the password, null to cancel
	 */
	private static void answerLogin(final String password) throws Exception {
		final LoginDialog[] login = new LoginDialog[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Every open window is scanned, since the wizard opens the login dialog itself and
				// the test holds no reference to it.
				for (Window window : Window.getWindows()) {
					if (window instanceof LoginDialog && window.isShowing()) {
						login[0] = (LoginDialog) window;
					}
				}
				return login[0] != null;
			}
		});
		onEdt(new Runnable() {
			@Override
			public void run() {
				if (password == null) {
					// A WINDOW_CLOSING event acts like the user closing the window, that is, a
					// cancelled login. Otherwise the password is typed and the default button is
					// pressed.
					login[0].dispatchEvent(new java.awt.event.WindowEvent(login[0], java.awt.event.WindowEvent.WINDOW_CLOSING));
				} else {
					find(login[0], JPasswordField.class).setText(password);
					login[0].getRootPane().getDefaultButton().doClick();
				}
			}
		});
	}

	private static void click(final TitledWizardDialog dialog, final javax.swing.JButton button) throws Exception {
		onEdt(new Runnable() {
			@Override
			public void run() {
				button.doClick();
			}
		});
	}

	private static void waitForPage(final TitledWizardDialog dialog, final String name) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialog.current.getName().equals(name);
			}
		});
	}

	private static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			// Searches depth-first and returns the first match, making the recursive call a second
			// time to return what it found. null means no match anywhere below the container.
			if (component instanceof Container && find((Container) component, type) != null) {
				return find((Container) component, type);
			}
		}
		return null;
	}

	/**
	 * Waits until a condition checked on the Swing thread holds
	 */
	private static void waitFor(final Callable<Boolean> condition) throws Exception {
		final boolean[] met = new boolean[1];
		// Tries up to 200 times, 100 ms apart, so about 20 seconds before the assertion fails. The
		// condition runs on the Swing thread, and any exception it throws is rethrown wrapped.
		for (int i = 0; i < 200 && !met[0]; i++) {
			Thread.sleep(100);
			onEdt(new Runnable() {
				@Override
				public void run() {
					try {
						met[0] = condition.call();
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			});
		}
		assertTrue("condition not met in time", met[0]);
	}

	private static void onEdt(Runnable runnable) throws Exception {
		// invokeAndWait blocks until the runnable has run. Called from the Swing thread itself it
		// throws an Error, so these helpers are meant for the test thread.
		SwingUtilities.invokeAndWait(runnable);
	}
}
