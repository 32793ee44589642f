/*
 * Wraps a single VerticalGridLinesDivisionsPanel in a one-cell grid bag layout and passes
 * initialization and the enabled state through to it. The constructor creates the child through
 * build, so initialize and setEnabled only work on an instance whose construction has finished.
 */
package biz.belralia.viewon.extension.jwidget.trends.edition.display;

import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import org.w3c.dom.Element;

public class VerticalGridLinesPanel extends JPanel {
	private static final long serialVersionUID = -8002402518215094646L;
	
	/**
	 * the trends widget edition
	 */
	private JWidgetEdition jwidgetEdition;

	/**
	 * the vertical grid lines division panel
	 */
	private VerticalGridLinesDivisionsPanel verticalGridLinesDivisionsPanel;


	/**
	 * constructor
	 * 
	 * @param jwidgetEdition
	 *            the trends widget edition
	 */
	public VerticalGridLinesPanel(JWidgetEdition jwidgetEdition) {
		super();
		this.jwidgetEdition = jwidgetEdition;

		// build creates the child panel that initialize and setEnabled dereference.
		build();
	}

	/**
	 * initializes the panel
	 */
	public void initialize(Element currentElement) {
		verticalGridLinesDivisionsPanel.initialize(currentElement);
	}

	/**
	 * builds the panel
	 */
	protected void build() {
		verticalGridLinesDivisionsPanel = new VerticalGridLinesDivisionsPanel(jwidgetEdition);
				
		// the global layout
		GridBagLayout gridbag = new GridBagLayout();
		setLayout(gridbag);
		GridBagConstraints gridbagConst = new GridBagConstraints();
		gridbagConst.insets = new Insets(1, 1, 1, 1);
		gridbagConst.fill = GridBagConstraints.HORIZONTAL;
		// REMAINDER makes the child the last cell of its row, and HORIZONTAL fill stretches it
		// across the panel's width.
		gridbagConst.gridwidth = GridBagConstraints.REMAINDER;
		gridbagConst.anchor = GridBagConstraints.WEST;
		gridbag.setConstraints(verticalGridLinesDivisionsPanel, gridbagConst);
		add(verticalGridLinesDivisionsPanel);
	}

	/**
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Swing's setEnabled does not cascade to child components, so the child has to be updated
		// explicitly.
		verticalGridLinesDivisionsPanel.setEnabled(enabled);
	}

}
