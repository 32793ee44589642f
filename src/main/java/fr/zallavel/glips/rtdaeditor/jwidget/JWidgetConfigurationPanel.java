package fr.zallavel.glips.rtdaeditor.jwidget;

import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * The panel configuring a widget: it shows and edits the properties of the rtda:jwidget element
 * it is given
 */
public abstract class JWidgetConfigurationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * the rtda:jwidget element configured
	 */
	private Element element;

	/**
	 * @return the rtda:jwidget element configured, or null if there is none
	 */
	public Element getElement() {
		return element;
	}

	/**
	 * @param element the rtda:jwidget element to configure
	 */
	public void setElement(Element element) {
		this.element = element;
	}

	/**
	 * Shows the properties of the element configured
	 */
	public abstract void initializePanel();

	/**
	 * Builds the panel
	 */
	public abstract void buildPanel();
}
