package biz.belralia.viewon.editor.io.manager.dialogs;

import fr.zallavel.glips.library.Bundle;
import fr.zallavel.glips.library.Icons;
import fr.zallavel.glips.library.widgets.TitledDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The dialog used to present an information report to the user
 */
public class InformationDialog extends TitledDialog {

    /**
     * the JEditorPane used to write final message
     */
    private JEditorPane finishTextArea;

    /**
     * the JLabel used to put the "finish" icon
     */
    private JLabel finishIconLabel;

    /**
     * Constructor of the class using a Frame, creating base GUI
     * 
     * @param parent owner of the dialog
     */
    public InformationDialog(Frame parent) {
        super(parent, true, true);
    }

    /**
     * Constructor of the class using a Dialog, creating base GUI
     * 
     * @param parent owner of the dialog
     */
    public InformationDialog(JDialog parent) {
        super(parent, true);
    }

    /**
     * Builds the dialog
     */
    @Override
    public void build() {
        // the panel containing the title
        final JPanel titlePanel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // The banner is drawn in the bottom-right corner. On a 400x80 panel, a 120x60
                // image starts at (280, 20).
                if (bannerImage != null)
                    g.drawImage(bannerImage,
                        getWidth() - bannerImage.getWidth(this),
                        getHeight() - bannerImage.getHeight(this), this);
            }
        };

        titlePanel.setBackground(Color.white);

        // the dialog's title
        titleLbl = new JLabel(" ");
        titleLbl.setHorizontalAlignment(SwingConstants.LEFT);
        titleLbl.setFont(titleLbl.getFont().deriveFont(Font.BOLD));
        titleLbl.setBorder(new EmptyBorder(8, 8, 0, 5));
        titleLbl.setOpaque(false);

        // the message label
        messageIconLabel = new JLabel();
        // setInformationMessage clears this icon again, so it shows only until a message is set.
        messageIconLabel.setIcon(informationIcon);
        messageIconLabel.setOpaque(false);
        messageIconLabel.setBorder(new EmptyBorder(2, 0, 0, 5));

        messageLbl = new JTextPane();
        messageLbl.setOpaque(false);
        messageLbl.setEditable(false);

        // the "message" panel
        final JPanel messagePanel = new JPanel();
        messagePanel.setBorder(new EmptyBorder(5, 10, 5, 5));
        messagePanel.setOpaque(false);
        final GridBagLayout layout = new GridBagLayout();
        messagePanel.setLayout(layout);

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0;
        c.gridy = 0;
        layout.setConstraints(messageIconLabel, c);
        messagePanel.add(messageIconLabel);

        // This empty filler sits in row 1 under the icon. The text pane spans both rows and takes
        // all the extra weight, so the icon stays at the top left.
        final JPanel emptyPanel = new JPanel();
        emptyPanel.setOpaque(false);
        c.gridy = 1;
        layout.setConstraints(emptyPanel, c);
        messagePanel.add(emptyPanel);

        c.gridx = 1;
        c.gridy = 0;
        c.gridheight = 2;
        c.weightx = 50;
        c.weighty = 50;
        layout.setConstraints(messageLbl, c);
        messagePanel.add(messageLbl);

        // the panel containing both the dialog's title and message
        final JPanel labelsPanel = new JPanel();
        labelsPanel.setOpaque(false);
        labelsPanel.setLayout(new BorderLayout(0, 0));
        labelsPanel.add(titleLbl, BorderLayout.NORTH);
        labelsPanel.add(messagePanel, BorderLayout.CENTER);

        // we add these two panel into the title panel
        titlePanel.setLayout(new BorderLayout());
        titlePanel.add(labelsPanel, BorderLayout.CENTER);
        titlePanel.add(new JSeparator(), BorderLayout.SOUTH);

        // the buttons panel
        JPanel southPanel = null;

        // Only an OK button is built, and it just hides the dialog, so the dialog returns no
        // choice.
        if (createControls) {
            // the "ok" button
            String okLabel = Bundle.bundle.getString("OK");
            okButton = new JButton(okLabel);

            ActionListener clickListener = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    setVisible(false);
                }
            };

            okButton.addActionListener(clickListener);

            buttonsPanel = new JPanel();
            buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
            buttonsPanel.add(okButton);

            // the south panel that is put into the dialog
            southPanel = new JPanel();
            southPanel.setLayout(new BorderLayout(0, 5));
            southPanel.add(new JSeparator(), BorderLayout.NORTH);
            southPanel.add(buttonsPanel, BorderLayout.CENTER);
            southPanel.setBorder(new EmptyBorder(0, 0, 5, 0));
        }

        // the content panel
        contentPanel = buildContentPanel();

        // we add the different panels to the dialog's content pane
        getContentPane().setLayout(new BorderLayout(0, 10));
        getContentPane().add(titlePanel, BorderLayout.NORTH);
        // buildContentPanel runs after the controls are built and creates finishIconLabel and
        // finishTextArea. setInformationMessage dereferences both, so it must not be called before
        // build.
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        if (southPanel != null)
            getContentPane().add(southPanel, BorderLayout.SOUTH);

        // pack sizes the window from the preferred sizes, including the fixed 300x60 text area.
        pack();
    }

    /**
     * @return the panel of widgets the user can click on for specifying the
     *         content
     */
    @Override
    protected JPanel buildContentPanel() {
        final JPanel finishPanel = new JPanel();

        // the finishIconLabel
        finishIconLabel = new JLabel(Icons.getIcon("FinishLarge", false));

        // the finishTextArea
        finishTextArea = new JEditorPane("text/html", "<html><body><br><br></body></html>");
        finishTextArea.setOpaque(false);
        // Because the preferred size is fixed, pack uses 300x60 for the text whatever length the
        // message has.
        finishTextArea.setPreferredSize(new Dimension(300, 60));

        final GridBagLayout gridBagLayout = new GridBagLayout();
        finishPanel.setLayout(gridBagLayout);
        final GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridy = 0;

        c.gridx = 0;
        c.insets = new Insets(0, 5, 2, 8);
        c.anchor = GridBagConstraints.NORTHWEST;
        gridBagLayout.setConstraints(finishIconLabel, c);
        finishPanel.add(finishIconLabel);

        c.gridx = 1;
        c.weightx = 50;
        c.insets = new Insets(2, 2, 2, 2);
        gridBagLayout.setConstraints(finishTextArea, c);
        finishPanel.add(finishTextArea);

        return finishPanel;
    }

    /**
     * Sets the message of the dialog.
     * 
     * @param title the title message
     * @param message the message
     * @param type the message type
     */
    public void setInformationMessage(String title, String message, int type) {
        // we set the finish icon according to the message type
        if (type == SUCCESS) 
            this.finishIconLabel.setIcon(Icons.getIcon("FinishLarge", false));
        else
            this.finishIconLabel.setIcon(Icons.getIcon("ErrorLarge", false));
        // The pane was created as text/html, so the message is rendered as HTML. The icon chosen
        // above is the error one for every type except SUCCESS, warnings included.
        this.finishTextArea.setText(message);
        this.finishTextArea.setEditable(false);
        
        // The small message icon is cleared after this call, so only the large icon in the content
        // panel remains visible.
        setMessage(title, type);
        
        // the message icon is hidden
        messageIconLabel.setIcon(null);
    }

    /**
     * Shows the dialog
     * 
     * @param relativeComponent the dialog is shown relatively to this component
     */
    @Override
    public void showDialog(JComponent relativeComponent) {
        // Set before the base showDialog, so the window keeps the size computed by pack in build.
        setResizable(false);
        super.showDialog(relativeComponent);
    }

}
