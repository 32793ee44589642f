package biz.belralia.viewon.rtdaeditor.dbchooser;

import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeFilter;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeInformation;
import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.w3c.dom.Document;

/**
 * Dialog box of choosing a viewon view without attribute.
 * 
 */
public class EnhancedViewChooser extends EnhancedDataBaseNodeChooser
{
	/**
	 * Constructor (If the parent is a Frame).
	 * 
	 * @param parent The parent Frame.
	 * @param document The db document.
	 * @param filter A filter to filter the db content.
	 * @param showViewNodes If the view nodes are shown.
	 * @param showClosePopupDialogNode If a node dedicating to popup dialog
	 *                                 shall be shown.
	 */
	public EnhancedViewChooser(Frame parent, Document document,
		DataBaseNodeFilter filter, boolean showViewNodes,
		boolean showClosePopupDialogNode
	)
	{
		super(parent, document, filter, showViewNodes, showClosePopupDialogNode);
	}

	/**
	 * Constructor (If the parent is a JDialog).
	 * 
	 * @param parent The parent Dialog.
	 * @param document The db document.
	 * @param filter A filter to filter the db content.
	 * @param showViewNodes If the view nodes are shown.
	 * @param showClosePopupDialogNode If a node dedicating to popup dialog
	 *                                 shall be shown.
	 */
	public EnhancedViewChooser(JDialog parent, Document document,
		DataBaseNodeFilter filter, boolean showViewNodes,
		boolean showClosePopupDialogNode
	)
	{
		super(parent, document, filter, showViewNodes, showClosePopupDialogNode);
	}

	/**
	 * Builds the content panel of the dialog box holding the tree node panel,
	 * sets the title and registers the ok and cancel button listeners.
	 */
	@Override
	protected JPanel buildContentPanel()
	{
		theTreenodePanel = new JPanel();
		theTreenodePanel.setLayout(new BoxLayout(theTreenodePanel, BoxLayout.Y_AXIS));

		theContentPanel = new JPanel(new GridLayout(1, 1));
		theContentPanel.add(theTreenodePanel);

		// the title
		ResourceBundle bundle = ResourcesManager.bundle;
		String dialogTitleLabel
			= bundle.getString("rtdaanim_layoutviewdialogtitle");

		setTitleMessage(dialogTitleLabel);

		// the listener of the ok and cancel button
		ActionListener buttonsListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource().equals(cancelButton))
					discard = true;

				setVisible(false);
			}
		};

		okButtonListener = cancelButtonListener = buttonsListener;
		okButton.addActionListener(okButtonListener);
		cancelButton.addActionListener(cancelButtonListener);

		return theContentPanel;
	}

	/**
	 * Overrides the method in superclass <br/>
	 * => Only returns info in case of non discard.
	 * @return The chosen node's info when accept button is clicked.
	 */
	@Override
	public DataBaseNodeInformation getInfo()
	{
		DataBaseNodeInformation infoOriginal = chooserPanel.getInfo();
		if(discard) return null;

		return infoOriginal; 
	}
		
	/**
	 * Overrides the corresponding method in superclass without
	 * attribute-related components.
	 */
	@Override
	protected void buildRemaining(boolean enumerated, String selectedAttribute, String script)
	{
		buildChooserPanel(false);// attribute-less
		chooserPanel.setOtherValuesVisibility(false);// no attributes

		theTreenodePanel.add(chooserPanel);
	}

	/**
	 * Generates the node chooser. Returns null if the parent is neither a
	 * Frame nor a JDialog.
	 * 
	 * @param parent The parent Container.
	 * @param document The DOM Document of the database.
	 * @param filter A filter to filter the db content.
	 * @param showViewNodes If the view nodes are shown.
	 * @param showClosePopupDialogNode If a node dedicating to popup dialog
	 *                                 shall be shown.
	 */
	public static EnhancedViewChooser getDataBaseNodeChooser(
		Container parent, Document document, DataBaseNodeFilter filter, boolean showViewNodes,
		boolean showClosePopupDialogNode
	)
	{
		if(parent instanceof Frame) return new EnhancedViewChooser(
			(Frame) parent, document, filter, showViewNodes, showClosePopupDialogNode
		);
		else if(parent instanceof JDialog) return new EnhancedViewChooser(
			(JDialog) parent, document, filter, showViewNodes, showClosePopupDialogNode
		);
		else return null;
	}
}
