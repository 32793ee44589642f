package fr.zallavel.glips.svgeditor.io.managers.creation;

import fr.zallavel.glips.library.widgets.TitledDialog;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;
import fr.zallavel.glips.svgeditor.widgets.ColorChooserWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * The file creation dialog
 */
public class NewDialog extends TitledDialog {

	/**
	 * Used only to report failures while checking for an existing file.
	 */
	static final private Logger logger = Logger.getLogger(NewDialog.class);

	/** The synoptic element type */
	public static final int SYNOPTIC_TYPE = 0;

	/** The view element type */
	public static final int VIEW_TYPE = 1;

	/** The new handle created */
	private SVGHandle newHandle = null;

	/**
	 * The manager used to create a new document
	 */
	private FileNew fileCreationManager;

	/**
	 * The name field
	 */
	protected JTextField nameField;

	/**
	 * The file name set
	 */
	private String fileName = "";

	/**
	 * The title message of the dialog
	 */
	protected String titleDialogMessageLabel;

	/**
	 * The combobox used to select the resolution type
	 */
	protected JComboBox<ResolutionComboItem> resolutionsCombo;

	/**
	 * The combobox used to choose the orientation type
	 */
	protected JComboBox<OrientationComboItem> orientationCombo;

	/**
	 * Action listener for resolution combobox
	 */
	protected ActionListener resComboListener;

	/**
	 * Action listener for orientation combobox
	 */
	protected ActionListener orComboListener;

	/** Contains resolutions */
	public static final ResolutionComboItem[] resolutions = {
			new ResolutionComboItem(ResourcesManager.bundle.getString("ComputerDevice"),
					1366, 768, true, true, false, "computer"),
			new ResolutionComboItem("Tablet", 1024, 768, true, false,
					true, "tablet"),
			new ResolutionComboItem("Smartphone", 480, 320, 
					true,false, true, "smartphone"),
			new ResolutionComboItem("Galaxy Tab", 1280, 800, 
					false,false, true, "custom"),
			new ResolutionComboItem("iPad, iPad Mini",
					1024, 768, false, false, true, "custom"),
			new ResolutionComboItem("Galaxy S3, S4, Note 2, Note 3", 640, 360,
			false, false, true, "custom"),
			new ResolutionComboItem("iPhone 4", 480, 320, false, false, true,
					"custom"),
			new ResolutionComboItem("iPhone 5", 568, 320, false, false, true,
					"custom"),
			new ResolutionComboItem("iPhone 6",
					667, 375, false, false, true, "custom"),
			new ResolutionComboItem("iPhone 6 Plus", 736, 414, false, false,
			 		true, "custom"),
			new ResolutionComboItem(ResourcesManager.bundle.getString("CustomDevice"),
			800, 600, true, false, false, "custom") };

	/** Contains available orientations */
	public static final OrientationComboItem[] orientations = {
			new OrientationComboItem("Horizontal", false),
			new OrientationComboItem("Vertical", true) };

	/**
	 * The width spinner
	 */
	protected JSpinner widthSpinner;

	/**
	 * The height spinner
	 */
	protected JSpinner heightSpinner;

	/**
	 * The listener on the spinners
	 */
	protected ChangeListener spinnerChangeListener;

	/**
	 * The color chooser
	 */
	protected ColorChooserWidget backgroundColorChooser;

	/**
	 * The type of element to create (synoptic or view)
	 */
	private int displayType;

	/**
	 * At true if the new file's content must fit to screen
	 */
	protected boolean fitToScreen = false;

	/**
	 * At true if the new file must keep the aspect ratio
	 */
	protected boolean keepAspectRatio = true;

	/**
	 * At true if the view must be centered
	 */
	protected boolean centerView = false;

	/**
	 * The check box that says if new element must fit to screen
	 */
	protected JCheckBox fitToScreenCheckBox;

	/**
	 * The check box that says if new element must keep the aspect ratio
	 */
	protected JCheckBox keepAspectRatioCheckBox;

	/**
	 * The check box that says if view must be centered
	 */
	protected JCheckBox centerViewCheckBox;

	/**
	 * The listener on the fit to screen check box
	 */
	protected ActionListener fitToScreenListener;

	/**
	 * The listener on the keep aspect ratio check box
	 */
	protected ActionListener keepAspectRatioListener;

	/**
	 * The listener on the center view check box
	 */
	protected ActionListener centerViewListener;

	/**
	 * Creates the dialog opened by a frame
	 * 
	 * @param parent
	 *            the frame parent
	 */
	public NewDialog(FileNew fileCreationManager, Frame parent) {
		super(parent, true, true);
		this.fileCreationManager = fileCreationManager;
	}

	/**
	 * Creates the dialog openned by another dialog
	 * 
	 * @param parent
	 *            the dialog parent
	 */
	public NewDialog(FileNew fileCreationManager, JDialog parent) {
		super(parent, true);
		this.fileCreationManager = fileCreationManager;
	}

	/**
	 * @return the new handle created by this dialog
	 */
	public SVGHandle getNewHandle() {
		return newHandle;
	}

	/**
	 * @return the file name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @see fr.zallavel.glips.library.widgets.TitledDialog#buildContentPanel()
	 */
	@Override
	protected JPanel buildContentPanel() {
		final ResourceBundle bundle = ResourcesManager.bundle;

		final String nameLabel = bundle.getString("ViewSaveNameTitle");
		final String resolutionLabel = bundle.getString("NewFileScreen");
		final String orientationLabel = bundle.getString("NewFileOrientation");
		final String widthLabel = bundle.getString("labelwidth");
		final String heightLabel = bundle.getString("labelheight");
		final String backgroundLabel = bundle.getString("labelbackground");
		final String fitToScreenLabel = bundle.getString("NewFileFitToScreen");
		final String keepAspectRatioLabel = bundle
				.getString("NewFileKeepAspectRatio");
		final String titleDialogLabel = bundle.getString("FileNewTitle");
		titleDialogMessageLabel = bundle.getString("FileNewMessage");
		final String titleDialogErrorMessage = bundle
				.getString("NewFileInvalidName");
		final String centerViewLabel = bundle.getString("NewFileCenterView");

		// setting the dialog caption
		setTitleMessage(titleDialogLabel);
		setMessage(titleDialogMessageLabel, INFORMATION);

		// tab lables
		final JLabel nameLbl = new JLabel(nameLabel);
		nameLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		final JLabel resolutionLbl = new JLabel(resolutionLabel + " :");
		resolutionLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		final JLabel orientationLbl = new JLabel(orientationLabel + " :");
		orientationLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		final JLabel widthLbl = new JLabel(widthLabel + " :");
		widthLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		final JLabel heightLbl = new JLabel(heightLabel + " :");
		heightLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		final JLabel widthPxLbl = new JLabel("px");
		final JLabel heightPxLbl = new JLabel("px");

		final JLabel backgroundLbl = new JLabel(backgroundLabel + " :");
		backgroundLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		final JLabel fitToScreenLbl = new JLabel(fitToScreenLabel + " :");
		fitToScreenLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		final JLabel keepAspectRatioLbl = new JLabel(keepAspectRatioLabel+ " :");
		keepAspectRatioLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		
		final JLabel centerViewLbl = new JLabel(centerViewLabel + " :");
		centerViewLbl.setHorizontalAlignment(SwingConstants.RIGHT);

		// the field managing the file name
		nameField = new JTextField();
		nameField.setText("");

		final DocumentListener docListener = new DocumentListener() {

			public void changedUpdate(DocumentEvent e) {
				checkIfValid();
			}

			public void insertUpdate(DocumentEvent e) {
				checkIfValid();
			}

			public void removeUpdate(DocumentEvent e) {
				checkIfValid();
			}
			
		};

		nameField.getDocument().addDocumentListener(docListener);
		
		// combobox containing the resolution
		resolutionsCombo = new JComboBox<ResolutionComboItem>(resolutions);
		// Shows every resolution entry without a scroll bar.
		resolutionsCombo.setMaximumRowCount(resolutions.length);
		
		// combobox containing the orientation
		orientationCombo = new JComboBox<OrientationComboItem>(orientations);

		// the width spinner
		widthSpinner = new JSpinner(new SpinnerNumberModel(1366, 1,
				Integer.MAX_VALUE - 1, 1));

		// the height spinner
		heightSpinner = new JSpinner(new SpinnerNumberModel(768, 1,
				Integer.MAX_VALUE - 1, 1));

		// the background color chooser
		backgroundColorChooser = new ColorChooserWidget(false);
		backgroundColorChooser.initWithWhite();

		// fit to screen check box
		fitToScreenCheckBox = new JCheckBox();
		fitToScreenCheckBox.setSelected(false);
		fitToScreenCheckBox.setText("<html><i>"
				+ bundle.getString("RecommendedToMobile") + "</i></html>");
		fitToScreenCheckBox.setIconTextGap(10);
		
		
		// keep aspect ratio check box
		keepAspectRatioCheckBox = new JCheckBox();
		keepAspectRatioCheckBox.setSelected(true);
		// Starts disabled and checked to match the default, non-mobile first resolution entry.
		keepAspectRatioCheckBox.setEnabled(false);
		
		// center view check box
		centerViewCheckBox = new JCheckBox();
		centerViewCheckBox.setSelected(false);
		centerViewCheckBox.setEnabled(true);
		
		// creating the main panel
		final JPanel widgetsPanel = new JPanel();
		widgetsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		final GridBagLayout layout = new GridBagLayout();
		widgetsPanel.setLayout(layout);

		final GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);

		// the file name
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 0;
		layout.setConstraints(nameLbl, c);
		widgetsPanel.add(nameLbl);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 50;
		layout.setConstraints(nameField, c);
		widgetsPanel.add(nameField);

		// the resolution
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 1;
		layout.setConstraints(resolutionLbl, c);
		widgetsPanel.add(resolutionLbl);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 50;
		layout.setConstraints(resolutionsCombo, c);
		widgetsPanel.add(resolutionsCombo);
		
		// the orientation
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 2;
		layout.setConstraints(orientationLbl, c);
		widgetsPanel.add(orientationLbl);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 50;
		layout.setConstraints(orientationCombo, c);
		widgetsPanel.add(orientationCombo);

		// the width
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 3;
		layout.setConstraints(widthLbl, c);
		widgetsPanel.add(widthLbl);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 50;
		layout.setConstraints(widthSpinner, c);
		widgetsPanel.add(widthSpinner);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 2;
		c.weightx = 0;
		layout.setConstraints(widthPxLbl, c);
		widgetsPanel.add(widthPxLbl);
		
		// the height
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 4;
		layout.setConstraints(heightLbl, c);
		widgetsPanel.add(heightLbl);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 50;
		layout.setConstraints(heightSpinner, c);
		widgetsPanel.add(heightSpinner);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 2;
		c.weightx = 0;
		layout.setConstraints(heightPxLbl, c);
		widgetsPanel.add(heightPxLbl);
		
		// the background color
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 5;
		layout.setConstraints(backgroundLbl, c);
		widgetsPanel.add(backgroundLbl);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 50;
		layout.setConstraints(backgroundColorChooser, c);
		widgetsPanel.add(backgroundColorChooser);

		//  the fit to screen parameter
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 6;
		layout.setConstraints(fitToScreenLbl, c);
		widgetsPanel.add(fitToScreenLbl);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 0;
		layout.setConstraints(fitToScreenCheckBox, c);
		widgetsPanel.add(fitToScreenCheckBox);
		
		// the keep aspect ratio parameter
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 7;
		layout.setConstraints(keepAspectRatioLbl, c);
		widgetsPanel.add(keepAspectRatioLbl);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 50;
		layout.setConstraints(keepAspectRatioCheckBox, c);
		widgetsPanel.add(keepAspectRatioCheckBox);
		
		// the center view parameter
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 8;
		layout.setConstraints(centerViewLbl, c);
		widgetsPanel.add(centerViewLbl);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.weightx = 50;
		layout.setConstraints(centerViewCheckBox, c);
		widgetsPanel.add(centerViewCheckBox);
		
		// setting the default size
		setMinimumSize(new Dimension(350, 425));

		final ActionListener buttonsListener = new ActionListener() {

			public void actionPerformed(ActionEvent evt) {

				Object source = evt.getSource();

				// OK and cancel share this listener. Any source other than okButton is handled as
				// a cancel, which resets the fields and hides the dialog without creating
				// anything.
				if (source.equals(okButton)) {

					String text = nameField.getText().trim();

					// An empty or blank name keeps the dialog open and shows the error message
					// instead.
					if (!text.isEmpty()) {
						// The combo indices are passed on as plain ints, so reordering the
						// resolutions or orientations arrays changes what the creation manager
						// receives.
						newHandle = fileCreationManager.createNewDocument(
								String.valueOf(widthSpinner.getValue()),
								String
										.valueOf(heightSpinner.getValue()),
								backgroundColorChooser.getValue(),
								fitToScreen, keepAspectRatio, resolutionsCombo.getSelectedIndex(), 
								orientationCombo.getSelectedIndex(), centerView);

						// The trimmed name is stored only after the document has been created.
						// Surrounding spaces typed by the user are not kept.
						fileName = text;

						// The reset values must match resolutions[0] (1366 x 768, not mobile) so
						// that the spinner listener settles back on index 0. Selecting index 0 can
						// fire the resolution listener, which is why the check boxes and flags are
						// set again afterwards.
						nameField.setText("");
						resolutionsCombo.setSelectedIndex(0);
						orientationCombo.setSelectedIndex(0);
						widthSpinner.setValue(1366);
						heightSpinner.setValue(768);
						backgroundColorChooser.init(Color.WHITE);

						fitToScreenCheckBox.setSelected(false);
						fitToScreen = false;
						
						keepAspectRatioCheckBox.setSelected(true);
						keepAspectRatioCheckBox.setEnabled(false);
						keepAspectRatio = true;
						
						centerViewCheckBox.setSelected(false);
						centerView = false;
						
						setVisible(false);

					} else {
						setMessage(titleDialogErrorMessage, ERROR);
					}

				} else {
					nameField.setText("");
					resolutionsCombo.setSelectedIndex(0);
					orientationCombo.setSelectedIndex(0);
					widthSpinner.setValue(1366);
					heightSpinner.setValue(768);
					backgroundColorChooser.init(Color.WHITE);
					
					fitToScreenCheckBox.setSelected(false);
					fitToScreen = false;
					
					keepAspectRatioCheckBox.setSelected(true);
					keepAspectRatioCheckBox.setEnabled(false);
					keepAspectRatio = true;
					
					centerViewCheckBox.setSelected(false);
					centerView = false;
					
					setVisible(false);
				}
			}
		};
		
		// the action listener on the resolution combobox
		resComboListener = new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				ResolutionComboItem resolution = (ResolutionComboItem) resolutionsCombo
 						.getSelectedItem();
				OrientationComboItem orientation = (OrientationComboItem) orientationCombo
 						.getSelectedItem();
				
				// Mobile presets check fit to screen, uncheck keep aspect ratio and enable it.
				// Other presets do the reverse and lock keep aspect ratio as checked.
				fitToScreenCheckBox.setSelected(resolution.isMobile());
				keepAspectRatioCheckBox.setSelected(!resolution.isMobile());

				fitToScreen = resolution.isMobile();
				keepAspectRatio = !resolution.isMobile();
				
				keepAspectRatioCheckBox.setEnabled(resolution.isMobile());
				
				// A vertical orientation swaps the preset's dimensions. Each setValue call fires
				// the spinner listener, which reselects both combos from the new pair, so the
				// selection is only settled once the height has been set.
				if (orientation.isVertical()) {
					widthSpinner.setValue(resolution.getHeight());
					heightSpinner.setValue(resolution.getWidth());
				}
				else {
					widthSpinner.setValue(resolution.getWidth());
					heightSpinner.setValue(resolution.getHeight());
				}
			}
		};
		
		// the action listener on the orientation combobox
		orComboListener = new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				ResolutionComboItem resolution = (ResolutionComboItem) resolutionsCombo
						.getSelectedItem();
				OrientationComboItem orientation = (OrientationComboItem) orientationCombo
						.getSelectedItem();
				
				// The preset size always wins, so a custom size typed by hand is replaced by 800 x
				// 600 (or 600 x 800 when vertical).
				if (orientation.isVertical()) {
					widthSpinner.setValue(resolution.getHeight());
					heightSpinner.setValue(resolution.getWidth());
				}
				else {
					widthSpinner.setValue(resolution.getWidth());
					heightSpinner.setValue(resolution.getHeight());
				}
			}
		};
		
		// the listener on the spinners, updating the combos without triggering their listeners
		spinnerChangeListener = new ChangeListener() {
			
			public void stateChanged(ChangeEvent e) {
				
				// The spinner models hold Integers between 1 and Integer.MAX_VALUE - 1, so the
				// parse cannot fail.
				int width = Integer.parseInt(String.valueOf(widthSpinner
						.getValue()));
				int height = Integer.parseInt(String.valueOf(heightSpinner
						.getValue()));
				
				int resIndex = getResolutionItemIndex(width, height);
				int oriIndex = getOrientationItemIndex(width, height);
				
				// Detach both combo listeners while reselecting, or the resolution listener would
				// write its preset back into the spinners. For example, typing a width of 1000
				// matches no entry, selects the last entry, and would then reset the spinners to
				// 800 x 600.
				resolutionsCombo.removeActionListener(resComboListener);
				orientationCombo.removeActionListener(orComboListener);
				
				resolutionsCombo.setSelectedIndex(resIndex);
				orientationCombo.setSelectedIndex(oriIndex);
				
				resolutionsCombo.addActionListener(resComboListener);
				orientationCombo.addActionListener(orComboListener);
				
			}
		};
		
		resolutionsCombo.removeActionListener(resComboListener);
		orientationCombo.removeActionListener(orComboListener);
		
		resolutionsCombo.addActionListener(resComboListener);
		orientationCombo.addActionListener(orComboListener);
		
		widthSpinner.removeChangeListener(spinnerChangeListener);
		heightSpinner.removeChangeListener(spinnerChangeListener);
		
		widthSpinner.addChangeListener(spinnerChangeListener);
		heightSpinner.addChangeListener(spinnerChangeListener);
		
		// the listener on the fit to screen check box
		fitToScreenListener = new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if (fitToScreenCheckBox.isSelected()) {
					fitToScreen = true;
					
				    // Keep aspect ratio can only be changed while fit to screen is checked.
				    // Unchecking fit to screen disables the box but leaves keepAspectRatio at its
				    // last value.
				    keepAspectRatioCheckBox.setEnabled(true);
				}
				else {
					fitToScreen = false;
					keepAspectRatioCheckBox.setEnabled(false);
				}
			}
		};
		
		fitToScreenCheckBox.removeActionListener(fitToScreenListener);
		fitToScreenCheckBox.addActionListener(fitToScreenListener);
		
		// the listener on the keep aspect ratio check box
		keepAspectRatioListener = new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if (keepAspectRatioCheckBox.isSelected()) {
					keepAspectRatio = true;
				}
				else {
					keepAspectRatio = false;
				}
			}
		};
		
		keepAspectRatioCheckBox.removeActionListener(keepAspectRatioListener);
		keepAspectRatioCheckBox.addActionListener(keepAspectRatioListener);
		
		// the listener on the center view check box
		centerViewListener = new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if (centerViewCheckBox.isSelected()) {
					centerView = true;
				}
				else {
					centerView = false;
				}
			}
		};
		
		centerViewCheckBox.removeActionListener(centerViewListener);
		centerViewCheckBox.addActionListener(centerViewListener);

		okButtonListener = buttonsListener;
		cancelButtonListener = buttonsListener;

		okButton.addActionListener(buttonsListener);
		cancelButton.addActionListener(buttonsListener);

		// OK stays disabled until checkIfValid accepts a name.
		okButton.setEnabled(false);

		setTitle(bundle.getString("NewFileDialogTitle"));

		return widgetsPanel;
	}

	/**
	 * Checks if ok button can be set enabled
	 */
	private void checkIfValid() {

		String name = nameField.getText().trim();

		// Called on every edit of the name field. OK is enabled only for a non-blank name with no
		// existing view file of that name.
		if (name.isEmpty()) {
			okButton.setEnabled(false);
			setMessage(titleDialogMessageLabel, INFORMATION);
		} else if (!checkFileExists(name)) {
			okButton.setEnabled(true);
			setMessage(titleDialogMessageLabel, INFORMATION);
		} else {
			okButton.setEnabled(false);
			setMessage(ResourcesManager.bundle.getString("NewFileExistingWarning"),
					WARNING);
		}

	}

	/**
	 * checks if file name already exists in the current project
	 * 
	 * @param fileName
	 *            the file name, without extension
	 * @return whether a view with this name already exists
	 */
	protected boolean checkFileExists(String fileName) {
		boolean result = false;

		// Existing files are only looked up for views. For any other display type this method
		// always returns false, so only an empty name disables OK.
		if (displayType == VIEW_TYPE) {
			// The extension is added here, so callers pass the bare name.
			fileName += ".svg";
			try {
				ProjectHandle projectHandle = Editor.getEditor()
						.getHandlesManager().getCurrentProjectHandle();
				if (projectHandle != null
						&& projectHandle.getXmlProject() != null) {

					// The project path must be an absolute file URI. Otherwise new File(URI)
					// throws, the error is only logged, and the name counts as free.
					URI projectUri = new URI(projectHandle.getXmlProject()
							.getProjectPath());

					URI fileNameUri = new File(new File(projectUri).getPath()
							+ File.separator + fileName).toURI();
					if (new File(fileNameUri).exists()) {
						result = true;
					}
				}
			} catch (Exception e) {
				logger.error("Failed to control if file name exists.", e);
			}
		}

		return result;
	}

	/**
	 * @see fr.zallavel.glips.library.widgets.TitledDialog#showDialog(javax.swing.JComponent)
	 */
	@Override
	public void showDialog(JComponent relativeComponent) {
		setMessage(titleDialogMessageLabel, INFORMATION);

		// Clears the previous result, so a dialog closed by cancel reports a null handle and an
		// empty name.
		newHandle = null;
		fileName = "";

		super.showDialog(relativeComponent);
	}
	
	/**
	 * @see fr.zallavel.glips.library.widgets.TitledDialog#disposeDialog()
	 */
	@Override
	public void disposeDialog() {
		super.disposeDialog();
	}

	/**
	 * Sets the type of element which is created
	 * 
	 * @param type
	 *            one of the SYNOPTIC_TYPE or VIEW_TYPE
	 */
	public void setDisplayType(int type) {
		displayType = type;
	}
	
	/**
	 * Gets the resolution item index corresponding to the width and height
	 * 
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @return
	 * 			  the index
	 */
	protected int getResolutionItemIndex(int width, int height) {
		// Sizes that match no entry fall back to the last entry, so the custom item must stay
		// last. Both orientations match, so 768 x 1366 gives index 0. Sizes shared by two entries
		// resolve to the earlier one: 1024 x 768 always gives the Tablet entry and 480 x 320 the
		// Smartphone entry.
		int result = resolutions.length - 1;
		
		for (int i = 0; i < resolutions.length; i++) {
			ResolutionComboItem res = resolutions[i];
			if ((res.getWidth() == width && res.getHeight() == height) ||
				(res.getWidth() == height && res.getHeight() == width)) {
				return i;
			}
		}
		
		return result;
	}
	
	/**
	 * Gets the orientation item index corresponding to the width and height
	 * 
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @return
	 * 			  the index
	 */
	protected int getOrientationItemIndex(int width, int height) {
		// Returns 0 when the size matches an entry as listed and 1 when it matches with width and
		// height swapped. For example, 320 x 480 gives 1 (vertical), and an unmatched size gives
		// 0.
		int result = 0;
		
		for (int i = 0; i < resolutions.length; i++) {
			ResolutionComboItem res = resolutions[i];
			if (res.getWidth() == width && res.getHeight() == height) {
				return 0;
			}
			else if (res.getWidth() == height && res.getHeight() == width) {
				return 1;
			}
		}
		
		return result;
	}

}
