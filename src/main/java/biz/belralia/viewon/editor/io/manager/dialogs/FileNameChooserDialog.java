package biz.belralia.viewon.editor.io.manager.dialogs;

import biz.belralia.viewon.editor.resources.ResourcesManager;

import fr.zallavel.glips.library.widgets.TitledDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * A dialog used to specify the name of a view. 
 * It is similar to a file save dialog, but checks whether the file already exists in the project.
 */
public class FileNameChooserDialog extends TitledDialog {
    private static final Logger logger = Logger.getLogger(FileNameChooserDialog.class);
    /**
     * the url of the project
     */
    private URI projectUri;

    /**
     * The URI of the file to save the view in 
     */
    private URI enteredName;

    private String viewNameLabel;
    
    private String titleLabel = ResourcesManager.getString("ViewSaveTitle");
    private String messageLabel = ResourcesManager.getString("ViewSaveMessage");
    private String fileMissingErrorLabel = ResourcesManager.getString("ViewSaveMissingError");
    private String wrongNameErrorLabel = ResourcesManager.getString("ViewSaveWrongNameError");
    private String fileWillBeErasedWarningLabel = ResourcesManager.getString("ViewSaveWillBeErasedWarning");

    /**
     * The widget where new file name is entered
     */
    private JTextField nameTextField;

    /**
     * Constructor of the class using a Frame, creating base GUI
     * @param parent owner of the dialog
     * @param worspaceUri used to compute the full qualified file name
     * @throws URISyntaxException
     */
    public FileNameChooserDialog(Frame parent, String worspaceUri) throws URISyntaxException {
        super(parent, true, true);
        try {
            // worspaceUri must be an absolute file URI, because checkIfValid passes it to new
            // File(URI), which rejects any other kind.
            this.projectUri = new URI(worspaceUri);
        } catch (URISyntaxException e) {
            logger.error("invalid workspace", e);
            throw e;
        }
        initialize();
    }

    /**
     * Constructor of the class using a Dialog, creating base GUI
     * @param parent owner of the dialog
     * @param worspaceUri used to compute the full qualified file name
     * @throws URISyntaxException
     */
    public FileNameChooserDialog(JDialog parent, String worspaceUri) throws URISyntaxException {
        super(parent, true);
        try {
            this.projectUri = new URI(worspaceUri);
        } catch (URISyntaxException e) {
            logger.error("invalid workspace", e);
            throw e;
        }
        initialize();
    }

    /**
     * Initializes the class
     */
    protected void initialize() {
        // we set the dialog's title and message
        setTitleMessage(titleLabel);

        setMessage(messageLabel, INFORMATION);

        // the windows listener used to react to this dialog closing
        WindowAdapter windowsListener = new WindowAdapter() {

            // Closing the window counts as a cancel, so getSelectedUri then returns null.
            @Override
            public void windowClosing(WindowEvent e) {
                // we say that the properties were not validated
                enteredName = null;
                setVisible(false);
            }
        };

        addWindowListener(windowsListener);
    }

    @Override
    public void showDialog(JComponent relativeComponent) {
        nameTextField.requestFocusInWindow();
        super.showDialog(null);
    }

    /**
     * @return the selected URI of the file to be saved or null
     * if the dialog was closed or dismissed
     */
    public URI getSelectedUri() {
        // checkIfValid sets this on every accepted edit, so after OK it holds the last name that
        // was checked.
        return enteredName;
    }
        
    @Override
    protected JPanel buildContentPanel() {
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
        
        viewNameLabel = ResourcesManager.getString("ViewSaveNameTitle");
        JLabel label = new JLabel(viewNameLabel);
        contentPane.add(label, BorderLayout.BEFORE_LINE_BEGINS);

        nameTextField = new JTextField();
        
        final DocumentListener docListener = new DocumentListener() {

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
        
        nameTextField.getDocument().addDocumentListener(docListener);
        nameTextField.setColumns(20);
        
        contentPane.add(nameTextField, BorderLayout.AFTER_LINE_ENDS);
  
        nameTextField.setFocusable(true);
        
        // the dialog's ok button
        okButton.setEnabled(false);

        // we set the dialog's actions listeners
        ActionListener okListener = new ActionListener() {

            // OK only hides the dialog. OK is enabled only once checkIfValid has stored a name, so
            // enteredName is already set.
            @Override
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        };

        ActionListener cancelListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                enteredName = null;
                setVisible(false);
            }
        };

        // the listeners tu use for the ok and cancel buttons
        okButtonListener = okListener;
        cancelButtonListener = cancelListener;

        okButton.addActionListener(okButtonListener);
        cancelButton.addActionListener(cancelButtonListener);
        return contentPane;
    }

    /**
     * Runs on every change to the text. For example, "home " is trimmed and becomes home.svg
     * inside the project folder.
     */
    protected void checkIfValid() {
        String filename = nameTextField.getText().trim();
        if (filename.isEmpty()) {
            setMessage(fileMissingErrorLabel, ERROR);
            okButton.setEnabled(false);
            return;
        }
        // The suffix is always appended, so typing "a.svg" gives a.svg.svg.
        filename = filename + ".svg";
        URI fileNameUri = new File(new File(projectUri).getPath() + File.separator + filename).toURI();
        try {
            // An existing file is still accepted, with a warning, because saving will overwrite
            // it.
            final boolean exist = new File(fileNameUri).exists();
            if(exist) {
                setMessage(fileWillBeErasedWarningLabel, WARNING);
                okButton.setEnabled(true);
                enteredName = fileNameUri;
                return;
            }
        } catch (Exception e) {
            // new File(URI) throws IllegalArgumentException for a URI it cannot map to a file, and
            // the name is then refused.
            setMessage(wrongNameErrorLabel, ERROR);
            okButton.setEnabled(false);
            return;
        }
        
        enteredName = fileNameUri;
        setMessage(messageLabel, INFORMATION);
        okButton.setEnabled(true);
    }
}
