package biz.belralia.viewon.extension.jwidget.trends.edition.general;

import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * The panel of the General tab of the trends configuration: the start mode and the history
 */
public class GeneralConfigPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * the panel of the start mode
	 */
	private final StartPanel startPanel;

	/**
	 * the panel of the history
	 */
	private final HistoryPanel historyPanel;

	/**
	 * Creates the panel
	 * 
	 * @param jwidgetEdition the trends widget edition
	 * @param disableRealTimeMode whether the real time mode can not be chosen
	 */
	public GeneralConfigPanel(JWidgetEdition jwidgetEdition, boolean disableRealTimeMode) {
		super(new GridBagLayout());
		startPanel = new StartPanel(jwidgetEdition, disableRealTimeMode);
		historyPanel = new HistoryPanel(jwidgetEdition);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(startPanel, c);
		add(historyPanel, c);
	}

	/**
	 * @param element the rtda:jwidget element to show
	 */
	public void initialize(Element element) {
		startPanel.initialize(element);
		historyPanel.initialize(element);
	}
}
