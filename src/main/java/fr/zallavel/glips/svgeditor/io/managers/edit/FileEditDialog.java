/*
 * Edits the settings of an existing SVG view (name, canvas size, resolution and orientation
 * presets, background colour, and the fit-to-screen, keep-aspect-ratio and center-view flags) in a
 * dialog built on the new-file dialog. showDialog copies the handle's canvas values into the
 * controls and records the current name, model and view, then shows the dialog. On OK the values
 * are written back to the canvas and the view is saved; if the trimmed name changed, the view is
 * also renamed in the project model and on disk. The combo boxes and spinners update each other
 * through listeners, and checkIfValid enables OK only for a non-empty name that is either
 * unchanged or not already taken.
 */
package fr.zallavel.glips.svgeditor.io.managers.edit;

import biz.belralia.viewon.editor.io.manager.ProjectClose;
import biz.belralia.viewon.editor.io.manager.ProjectSave;
import biz.belralia.viewon.editor.io.manager.ViewFileSave;
import biz.belralia.viewon.editor.project.management.editor.ProjectModel;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.handle.ProjectHandle;
import fr.zallavel.glips.svgeditor.io.managers.creation.NewDialog;
import fr.zallavel.glips.svgeditor.io.managers.creation.OrientationComboItem;
import fr.zallavel.glips.svgeditor.io.managers.creation.ResolutionComboItem;
import fr.zallavel.glips.svgeditor.project.XMLProject;
import fr.zallavel.glips.svgeditor.project.xmlfile.Module;
import fr.zallavel.glips.svgeditor.project.xmlfile.View;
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
import java.awt.geom.Point2D;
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
 * The dialog that allows to edit file's info.
 */
public class FileEditDialog extends NewDialog {

    /**
     * The logger
     */
    private static final Logger logger = Logger.getLogger(FileEditDialog.class);

    /**
     * The file handle
     */
    private SVGHandle handle;

    /**
     * The parent relative component about which the dialog will be shown
     */
    private JComponent relativeComponent;

    /**
     * Display name of the handle when showDialog ran; checkIfValid lets this name through even
     * though its file exists, and the OK handler renames only when the new name differs from it.
     */
    private String oldName;

    /**
     * Project model and edited view passed to showDialog; renameView adds the renamed view to the
     * model and removes this old one.
     */
    private ProjectModel model;
    private View view;

    /**
     * Creates a dialog
     *
     * @param frame the frame parent
     */
    public FileEditDialog(Frame frame) {
        super(null, frame);
    }

    /**
     * Creates a dialog
     *
     * @param parent the dialog parent
     */
    public FileEditDialog(JDialog parent) {
        super(null, parent);
    }

    /**
     * Creates every control, lays them out in a label/field grid, and wires the preset, spinner,
     * checkbox and OK/Cancel listeners before returning the panel; the listeners write to the
     * inherited state fields that showDialog and the OK handler also use.
     */
    @Override
    protected JPanel buildContentPanel() {
        //getting the component of the dialog
        ResourceBundle bundle = ResourcesManager.bundle;

        //the file name
        final String nameLabel = bundle.getString("ViewSaveNameTitle");
        final String resolutionLabel = bundle.getString("NewFileScreen");
        final String orientationLabel = bundle.getString("NewFileOrientation");
        final String widthLabel = bundle.getString("labelwidth");
        final String heightLabel = bundle.getString("labelheight");
        final String backgroundLabel = bundle.getString("labelbackground");
        final String fitToScreenLabel = bundle.getString("NewFileFitToScreen");
        final String keepAspectRatioLabel = bundle.getString("NewFileKeepAspectRatio");

        final String titleDialogLabel = bundle.getString("FileNewTitle");
        // Kept in a field rather than a local because checkIfValid restores this information
        // message whenever the name becomes acceptable again.
        titleDialogMessageLabel = bundle.getString("FileEditMessage");
        final String titleDialogErrorMessage = bundle.getString("NewFileInvalidName");

        final String centerViewLabel = bundle.getString("NewFileCenterView");

        setTitleMessage(titleDialogLabel);
        setMessage(titleDialogMessageLabel, INFORMATION);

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

        final JLabel keepAspectRatioLbl = new JLabel(keepAspectRatioLabel + " :");
        keepAspectRatioLbl.setHorizontalAlignment(SwingConstants.RIGHT);

        final JLabel centerViewLbl = new JLabel(centerViewLabel + " :");
        centerViewLbl.setHorizontalAlignment(SwingConstants.RIGHT);


        nameField = new JTextField();
        nameField.setText("");
        //DocumentListener Text Changed
        DocumentListener docListener = new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                checkIfValid();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                checkIfValid();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkIfValid();
            }
        };
        // Each text change re-runs checkIfValid, so the OK button and message follow the name as
        // it is typed, including when showDialog fills it in.
        nameField.getDocument().addDocumentListener(docListener);

        resolutionsCombo = new JComboBox<ResolutionComboItem>(resolutions);
        // Row count equals the number of presets, so the drop-down lists them all without
        // scrolling.
        resolutionsCombo.setMaximumRowCount(resolutions.length);

        orientationCombo = new JComboBox<OrientationComboItem>(orientations);

        // Both spinners accept 1 up to Integer.MAX_VALUE - 1 in steps of 1; the 1366 x 768 start
        // values match the values both reset blocks in the button listener restore.
        widthSpinner = new JSpinner(new SpinnerNumberModel(1366, //initial value
                1, //min
                Integer.MAX_VALUE - 1, //max
                1)); //step

        heightSpinner = new JSpinner(new SpinnerNumberModel(768, //initial value
                1, //min
                Integer.MAX_VALUE - 1, //max
                1)); //step

        backgroundColorChooser = new ColorChooserWidget(false);

        fitToScreenCheckBox = new JCheckBox();
        fitToScreenCheckBox.setSelected(false);
        // The HTML wrapper renders the recommendation text beside the box in italics.
        fitToScreenCheckBox.setText("<html><i>" + bundle.getString("RecommendedToMobile") + "</i></html>");
        fitToScreenCheckBox.setIconTextGap(10);

        // Keep aspect ratio starts checked but disabled; fitToScreenListener enables it only while
        // fit to screen is selected, and the reset blocks return it to this state.
        keepAspectRatioCheckBox = new JCheckBox();
        keepAspectRatioCheckBox.setSelected(true);
        keepAspectRatioCheckBox.setEnabled(false);
        
        centerViewCheckBox = new JCheckBox();
        centerViewCheckBox.setSelected(false);
        centerViewCheckBox.setEnabled(true);

        final JPanel widgetsPanel = new JPanel();
        widgetsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        GridBagLayout layout = new GridBagLayout();
        widgetsPanel.setLayout(layout);

        // One constraints object is reused for all cells; each block changes only anchor, gridx,
        // gridy and weightx, so a field keeps the gridy set for its label and ends up on the same
        // row.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.EAST;

        //Name label
        c.gridx = 0;
        c.gridy = 0;
        layout.setConstraints(nameLbl, c);
        widgetsPanel.add(nameLbl);

        //Name field
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        // A weightx of 50 gives column 1 the spare horizontal space; the px labels in column 2 set
        // it back to 0 so they stay narrow.
        c.weightx = 50.0;
        layout.setConstraints(nameField, c);
        widgetsPanel.add(nameField);

        //Resolution label
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 0;
        c.gridy = 1;
        layout.setConstraints(resolutionLbl, c);
        widgetsPanel.add(resolutionLbl);

        //Resolution combo box
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.weightx = 50.0;
        layout.setConstraints(resolutionsCombo, c);
        widgetsPanel.add(resolutionsCombo);

        //Orientation label
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 0;
        c.gridy = 2;
        layout.setConstraints(orientationLbl, c);
        widgetsPanel.add(orientationLbl);

        //Orientation combo box
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.weightx = 50.0;
        layout.setConstraints(orientationCombo, c);
        widgetsPanel.add(orientationCombo);

        //Width label
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 0;
        c.gridy = 3;
        layout.setConstraints(widthLbl, c);
        widgetsPanel.add(widthLbl);

        //Width spinner
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.weightx = 50.0;
        layout.setConstraints(widthSpinner, c);
        widgetsPanel.add(widthSpinner);

        //Width px label
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 2;
        c.weightx = 0.0;
        layout.setConstraints(widthPxLbl, c);
        widgetsPanel.add(widthPxLbl);

        //height label
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 0;
        c.gridy = 4;
        layout.setConstraints(heightLbl, c);
        widgetsPanel.add(heightLbl);

        //Height spinner
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.weightx = 50.0;
        layout.setConstraints(heightSpinner, c);
        widgetsPanel.add(heightSpinner);

        //Height px label
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 2;
        c.weightx = 0.0;
        layout.setConstraints(heightPxLbl, c);
        widgetsPanel.add(heightPxLbl);

        //Background label
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 0;
        c.gridy = 5;
        layout.setConstraints(backgroundLbl, c);
        widgetsPanel.add(backgroundLbl);

        //Background chooser
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.weightx = 50.0;
        layout.setConstraints(backgroundColorChooser, c);
        widgetsPanel.add(backgroundColorChooser);

        //Fit to screen label
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 0;
        c.gridy = 6;
        layout.setConstraints(fitToScreenLbl, c);
        widgetsPanel.add(fitToScreenLbl);

        //Fit to screen checkbox
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.weightx = 50.0;
        layout.setConstraints(fitToScreenCheckBox, c);
        widgetsPanel.add(fitToScreenCheckBox);

        //Keep aspect ratio label
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 0;
        c.gridy = 7;
        layout.setConstraints(keepAspectRatioLbl, c);
        widgetsPanel.add(keepAspectRatioLbl);

        //Keep aspect ratio checkbox
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.weightx = 50.0;
        layout.setConstraints(keepAspectRatioCheckBox, c);
        widgetsPanel.add(keepAspectRatioCheckBox);

        //center view label
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 0;
        c.gridy = 8;
        layout.setConstraints(centerViewLbl, c);
        widgetsPanel.add(centerViewLbl);

        //center view checkbox
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 1;
        c.weightx = 50.0;
        layout.setConstraints(centerViewCheckBox, c);
        widgetsPanel.add(centerViewCheckBox);

        // Minimum size leaves room for the nine label rows plus the inherited message area and
        // buttons.
        setMinimumSize(new Dimension(350, 425));

        //ok and cancel buttons listener
        ActionListener buttonsListener = new ActionListener() {


            @Override
            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource().equals(okButton)) {

                    // Trimming means a name of only spaces counts as empty and shows the
                    // invalid-name error instead of saving.
                    final String text = nameField.getText().trim();

                    //if the name of the file is not empty
                    if (!text.isEmpty()) {
                        //set the canvas sizes
                        SVGHandle handle = FileEditDialog.this.handle;
                        // Spinner values are turned into doubles through their text form, for
                        // example 1366 becomes "1366" and then 1366.0, giving a canvas size point
                        // of (1366.0, 768.0).
                        handle.getCanvas().setCanvasSize(new Point2D.Double(Double.parseDouble(String.valueOf(widthSpinner.getValue())), Double.parseDouble(String.valueOf(heightSpinner.getValue()))));

                        //set the background color of the handle
                        handle.getCanvas().setBackgroundColor(backgroundColorChooser.getCurrentColor(), backgroundColorChooser.getValue());

                        //set the canvas fit to screen variable
                        handle.getCanvas().setFitToScreen(fitToScreen);

                        //set the canvas keep aspect ratio variable
                        handle.getCanvas().setKeepAspectRatio(keepAspectRatio);

                        //set the canvas center view variable
                        handle.getCanvas().setCenterView(centerView);

                        //set the canvas selected resolution index
                        handle.getCanvas().setResIndex(resolutionsCombo.getSelectedIndex());

                        //set the canvas selected orientation index
                        handle.getCanvas().setOrIndex(orientationCombo.getSelectedIndex());

                        //Save handle changes
                        ViewFileSave viewfilesave = new ViewFileSave(Editor.getEditor().getIOManager(), Editor.getEditor().getHandlesManager().getCurrentProjectHandle().getXmlProject().getProjectPath());
                        // The edited canvas is saved under its current name before any rename,
                        // using the project path of the current project handle.
                        viewfilesave.saveHandleDocument(handle, false, relativeComponent, "");

                        // rename view
                        String newName = nameField.getText().trim();
                        // Comparison uses the trimmed text, so typing "Home " for a view called
                        // "Home" saves without renaming.
                        if (!oldName.equals(newName)) {
                            renameView(viewfilesave);
                        }

                        //reinit the controls of the dialog
                        nameField.setText("");
                        // Controls and flag fields are returned to the defaults used when the
                        // panel was built, so no values from this view remain before the next
                        // showDialog.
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
                        centerView = false;

                        //hide the dialog
                        setVisible(false);
                    } else {
                        //set the error message
                        setMessage(titleDialogErrorMessage, ERROR);
                    }
                } else {
                    //reinit the controls of the dialog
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
                    centerView = false;

                    //hide the dialog
                    setVisible(false);
                }
            }

            // Renames in this order: rename the handle, add a new View for it under the old view's
            // parent module, note whether the old name was the default view, close and drop the
            // old view, delete its file, then refresh handles and save the project. Any exception
            // is logged and skips the remaining steps, and the dialog is still reset and hidden by
            // the caller.
            private void renameView(ViewFileSave viewfilesave) {
                try {
                    ProjectHandle projectHandle = Editor.getEditor().getHandlesManager().getCurrentProjectHandle();

                    // Rename the view's handle
                    SVGHandle newHandle = viewfilesave.renameHandle(handle, nameField.getText().trim());

                    XMLProject xmlProject = projectHandle.getXmlProject();
                    File projectPath = new File(new URI(xmlProject.getProjectPath()));
                    // Add correct View reference into model
                    model.add(View.newInstance(newHandle, projectPath, view), Module.findParent(xmlProject.getRoot(), view));

                    // Must be evaluated before the old view is removed, since it compares the
                    // project's default view name with oldName.
                    boolean wasMainView = projectHandle.getXmlProject().getRoot().getDefaultView().equals(oldName);

                    // Remove old file
                    ProjectClose.closeAllView(new View[]{view}, xmlProject.getProjectPath());
                    model.remove(view);

                    // The file URI is made by appending the view's location to the project path
                    // string; a failed delete is only logged and the rename goes on.
                    File orgViewFile = new File(new URI(xmlProject.getProjectPath() + view.location));
                    if (!orgViewFile.delete()) {
                        logger.error("Cannot remove " + oldName + ": could not delete file[" + orgViewFile + "]");
                    }

                    Editor.getEditor().getHandlesManager().handleChanged();
                    if (wasMainView) {
                        // Keeps the project's default view pointing to the renamed view when the
                        // old one was the default.
                        model.setDefaultViewName(newHandle.getDisplayName());
                    }

                    ProjectSave projectSave = new ProjectSave(Editor.getEditor().getIOManager());
                    // The project is saved after the model changes so the added view, the removed
                    // view and any new default view name are written out.
                    projectSave.saveHandleProject(projectHandle, false, null);
                } catch (Exception e) {
                    logger.error("Cannot rename this view : " + oldName, e);
                }
            }
        };

        // Choosing a preset sets the flags from the preset's mobile flag: a mobile preset turns
        // fit to screen on, unchecks keep aspect ratio and enables it, while a non-mobile preset
        // turns fit to screen off, checks keep aspect ratio and disables it. The spinners then
        // take the preset size, swapped when the orientation is vertical.
        resComboListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ResolutionComboItem resolution = (ResolutionComboItem) resolutionsCombo.getSelectedItem();
                OrientationComboItem orientation = (OrientationComboItem) orientationCombo.getSelectedItem();
                
                fitToScreenCheckBox.setSelected(resolution.isMobile());
                keepAspectRatioCheckBox.setSelected(!resolution.isMobile());
                fitToScreen = resolution.isMobile();
                keepAspectRatio = !resolution.isMobile();
                keepAspectRatioCheckBox.setEnabled(resolution.isMobile());

                if (orientation.isVertical()) {
                    // Vertical orientation swaps the sides, so a preset reporting width 1920 and
                    // height 1080 sets the width spinner to 1080 and the height spinner to 1920.
                    widthSpinner.setValue(resolution.getHeight());
                    heightSpinner.setValue(resolution.getWidth());
                } else {
                    widthSpinner.setValue(resolution.getWidth());
                    heightSpinner.setValue(resolution.getHeight());
                }
            }
        };

        // Changing only the orientation reapplies the current preset's size with or without the
        // swap and leaves the checkboxes and flag fields as they are.
        orComboListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ResolutionComboItem resolution = (ResolutionComboItem) resolutionsCombo.getSelectedItem();
                OrientationComboItem orientation = (OrientationComboItem) orientationCombo.getSelectedItem();
                
                if (orientation.isVertical()) {
                    widthSpinner.setValue(resolution.getHeight());
                    heightSpinner.setValue(resolution.getWidth());
                } else {
                    widthSpinner.setValue(resolution.getWidth());
                    heightSpinner.setValue(resolution.getHeight());
                }
            }
        };

        // Typing or stepping a size re-selects the matching preset and orientation indexes from
        // getResolutionItemIndex and getOrientationItemIndex.
        spinnerChangeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                int width = Integer.parseInt(String.valueOf(widthSpinner.getValue()));
                int height = Integer.parseInt(String.valueOf(heightSpinner.getValue()));
                int resIndex = getResolutionItemIndex(width, height);
                int oriIndex = getOrientationItemIndex(width, height);

                // The combo listeners are detached while the indexes change; otherwise
                // resComboListener would run, overwrite the typed size with the preset size, and
                // reset the fit-to-screen and keep-aspect-ratio flags.
                resolutionsCombo.removeActionListener(resComboListener);
                orientationCombo.removeActionListener(orComboListener);

                resolutionsCombo.setSelectedIndex(resIndex);
                orientationCombo.setSelectedIndex(oriIndex);

                // Reattaching afterwards keeps a user's own selection in the combos handled as
                // usual.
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

        // Keeps fitToScreen equal to the checkbox and enables keep aspect ratio only while fit to
        // screen is on; the keepAspectRatio field itself is not changed here.
        fitToScreenListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (fitToScreenCheckBox.isSelected()) {
                    fitToScreen = true;
                    keepAspectRatioCheckBox.setEnabled(true);
                } else {
                    fitToScreen = false;
                    keepAspectRatioCheckBox.setEnabled(false);
                }
            }
        };

        fitToScreenCheckBox.removeActionListener(fitToScreenListener);
        fitToScreenCheckBox.addActionListener(fitToScreenListener);

        // Mirrors the checkbox into keepAspectRatio, which the OK handler writes to the canvas.
        keepAspectRatioListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (keepAspectRatioCheckBox.isSelected()) {
                    keepAspectRatio = true;
                } else {
                    keepAspectRatio = false;
                }
            }
        };

        keepAspectRatioCheckBox.removeActionListener(keepAspectRatioListener);
        keepAspectRatioCheckBox.addActionListener(keepAspectRatioListener);
        
        // Mirrors the checkbox into centerView, which the OK handler writes to the canvas.
        centerViewListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (centerViewCheckBox.isSelected()) {
                    centerView = true;
                } else {
                    centerView = false;
                }
            }
        };
        
        centerViewCheckBox.removeActionListener(centerViewListener);
        centerViewCheckBox.addActionListener(centerViewListener);

        // The shared listener is stored in both inherited listener fields and also added directly
        // to each button.
        okButtonListener = buttonsListener;
        cancelButtonListener = buttonsListener;

        okButton.addActionListener(buttonsListener);
        cancelButton.addActionListener(buttonsListener);

        // OK starts enabled; from then on checkIfValid switches it whenever the name text changes.
        okButton.setEnabled(true);

        setTitle(bundle.getString("EditFileDialogTitle"));

        return widgetsPanel;
    }

    /**
     * Shows the dialog
     *
     * @param relativeComponent the component relative to which this dialog will be displayed
     * @param handle            The corresponding file Handle
     * @param model             the project model
     * @param view              the edited view
     */
    public void showDialog(JComponent relativeComponent, SVGHandle handle, ProjectModel model, View view) {
        // These references stay set after the dialog closes and are read later by the OK handler
        // and renameView, so showDialog must run before any OK click.
        this.handle = handle;
        this.relativeComponent = relativeComponent;
        this.model = model;
        this.view = view;

        final String name = handle.getDisplayName();
        final int resIndex = handle.getCanvas().getResIndex();
        final int orIndex = handle.getCanvas().getOrIndex();
        final int width = handle.getCanvas().getWidth();
        final int height = handle.getCanvas().getHeight();
        final String backgroundColor = handle.getCanvas().getBackgroundColor();
        final boolean fitToScreen = handle.getCanvas().isFitToScreen();
        final boolean keepAspectRatio = handle.getCanvas().isKeepAspectRatio();
        final boolean centerView = handle.getCanvas().isCenterView();

        // Must be set before the name is placed in the field, because setText triggers
        // checkIfValid, which compares against oldName to allow the view's own existing name.
        oldName = name;
        
        nameField.setText(name);
        // The combo indexes are set before the spinners and flags because changing a selection can
        // run resComboListener, which overwrites the size and flags; the stored canvas values set
        // afterwards take precedence.
        resolutionsCombo.setSelectedIndex(resIndex);
        orientationCombo.setSelectedIndex(orIndex);
        // Setting the spinners may fire spinnerChangeListener, which re-selects the combos with
        // their listeners detached, so the stored size is not overwritten.
        widthSpinner.setValue(width);
        heightSpinner.setValue(height);
        backgroundColorChooser.init(backgroundColor);
        fitToScreenCheckBox.setSelected(fitToScreen);
        // The flag fields are assigned directly because setSelected does not run the checkboxes'
        // action listeners.
        this.fitToScreen = fitToScreen;
        keepAspectRatioCheckBox.setSelected(keepAspectRatio);
        this.keepAspectRatio = keepAspectRatio;
        centerViewCheckBox.setSelected(centerView);
        this.centerView = centerView;
        // Keep aspect ratio is editable only when fit to screen is on, the same rule that
        // fitToScreenListener applies.
        if(fitToScreen){
            keepAspectRatioCheckBox.setEnabled(true);
        } else {
            keepAspectRatioCheckBox.setEnabled(false);
        }

        super.showDialog(relativeComponent);
    }

    /**
     * Check if the name is accepted
     */
    private void checkIfValid() {
        // Three outcomes: an empty name disables OK and shows the normal message; a name for which
        // checkFileExists is true and that is not oldName disables OK with a warning; any other
        // name enables OK. For a view named "Home", typing "Home" again stays valid, while an
        // existing "Menu" is refused.
        final String name = nameField.getText().trim();
        if (name.isEmpty()) {
            okButton.setEnabled(false);
            setMessage(titleDialogMessageLabel, INFORMATION);
        } else if (checkFileExists(name) && !name.equals(oldName)) {
            okButton.setEnabled(false);
            setMessage(ResourcesManager.bundle.getString("NewFileExistingWarning"), WARNING);
        } else {
            okButton.setEnabled(true);
            setMessage(titleDialogMessageLabel, INFORMATION);
        }
    }
}
