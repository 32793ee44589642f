/*
 * Builds a Swing widget that shows an editable item's value as readable text and, in editor mode,
 * offers a button that opens a database node chooser to pick a tag for that item. buildWidget
 * reads localized labels and lays out the label and button once, at construction. setItem must
 * attach the item before the button is pressed, because the listener reads the item's value, tag
 * type, animation object and document. A chosen node is written back to the item as a tag name,
 * and the validation callback runs each time the dialog closes.
 */
package biz.belralia.viewon.rtdaeditor.anim.widgets;

import biz.belralia.viewon.rtdaeditor.dbchooser.EnhancedDataBaseNodeChooser;
import biz.belralia.viewon.rtdp.utils.ScriptToolkit;
import biz.belralia.viewon.rtdp.utils.TagToolkit;

import fr.zallavel.glips.rtdaeditor.anim.EditableItem;
import fr.zallavel.glips.rtdaeditor.anim.widgets.Widget;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeFilter;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeInformation;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * Widget-tagchooser for choosing in a database a tag
 */
public class EnhancedTagChooser extends Widget {

    private static final Logger logger = Logger.getLogger(EnhancedTagChooser.class);

    /**
     * the label defining the item
     */
    private final JLabel jlabel = new JLabel();

    /**
     * the button for choosing the database information
     */
    private final JButton moreButton = new JButton();

    /** Labels for none and scripts **/
    private String noneLabel = "";
    /**
     * Fixed display texts that setItem uses for script values; unlike noneLabel, they are not read
     * from the resource bundle.
     */
    private String scriptLabel = "BASIC script";
    private String viewOnscriptLabel = "viewON script";

    /**
     * constructor of the widget
     *
     * @param editor true if the widget is used in an item editor or in a table
     */
    public EnhancedTagChooser(boolean editor) {
        super(editor);
        // buildWidget reads isEditor to decide whether to wire the button, so it runs only after
        // the superclass constructor has received the editor flag.
        buildWidget();
    }

    protected void buildWidget() {
        // reading the labels
        String tagChooser_label = "";

        ResourceBundle bundle = ResourcesManager.bundle;
        try {
            // If this first lookup throws, noneLabel keeps its empty default and the button text
            // stays empty; the error is logged and the layout is still built.
            tagChooser_label = bundle.getString("rtdaanim_tagchooserbutton");
            noneLabel = "<" + bundle.getString("rtdaanim_none") + ">";
        } catch (Exception ex) {
            logger.error("Failed to get EnhancedTgaChooser labels.", ex);
        }

        // initialising the button
        moreButton.setText(tagChooser_label);
        moreButton.setMargin(new Insets(1, 1, 1, 1));

        // initialising the label
        jlabel.setOpaque(false);

        // customizing the widget
        setLayout(new BorderLayout(1, 0));

        add(jlabel, BorderLayout.CENTER);
        add(moreButton, BorderLayout.EAST);

        // Outside editor mode the button is still added to the layout but gets no listener, so
        // pressing it does nothing.
        if (isEditor) {

            moreButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {

                    // creation of the filter
                    final DataBaseNodeFilter filter = new DataBaseNodeFilter(
                            getItem().getValue(),
                            0,
                            getItem().getTagType(),
                            false, false,
                            null, getItem().getAnimationObject());

                    // opening of the database information chooser dialog
                    final EnhancedDataBaseNodeChooser nodeChooser = EnhancedDataBaseNodeChooser.getDataBaseNodeChooser(
                            Editor.getParent(),
                            getItem().getDocument(), filter, false, false);

                    // The selection is read only after the dialog has been shown and disposed; a
                    // null result leaves the item's value unchanged, yet the validation step below
                    // still runs.
                    nodeChooser.showDialog(null);
                    nodeChooser.disposeDialog();

                    final DataBaseNodeInformation info = nodeChooser.getInfo();

                    if (info != null) {

                        // The stored value is built from the chosen node with its type included,
                        // and setItem later turns that raw value back into display text.
                        final String tagName = TagToolkit.buildTagNameWithType(info);
                        getItem().setValue(tagName);

                    }

                    // validating the item's value
                    if (validateRunnable != null) {
                        validateRunnable.run();
                    }
                }
            });
        }

    }

    @Override
    protected void setItem(EditableItem item, Runnable validateRunnable) {

        super.setItem(item, validateRunnable);

        String value = item.getValue();

        // The checks run in order and the first match wins, so a value that is both a script and
        // has an attribute is shown with the script label; the value must not be null.
        if (value.equals("")) {
            value = noneLabel;
        } else if (ScriptToolkit.isScript(value)) {
            value = scriptLabel;
        } else if (TagToolkit.hasAttribute(value)) { // binding to Tag attribute
            // For example, a value whose tag name is T and whose attribute is A is displayed as "T
            // [A]".
            value = TagToolkit.getTagName(value)+ " [" +TagToolkit.getAttribute(value) +"]";
        } else if (TagToolkit.isViewOnTag(value)) {
            value = TagToolkit.getViewOnTagName(value);
        } else if (ScriptToolkit.isJsScript(value)) {
            value = viewOnscriptLabel;
        }

        // Only the displayed text is rewritten; the item itself keeps its raw value.
        jlabel.setText(value);

    }

}
