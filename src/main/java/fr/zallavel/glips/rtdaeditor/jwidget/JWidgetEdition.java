package fr.zallavel.glips.rtdaeditor.jwidget;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

/**
 * The edition of one kind of widget: the names and default values of its properties (attributes
 * of its rtda:jwidget element), the panel configuring it and the image showing it in a view
 */
public abstract class JWidgetEdition {

	/**
	 * the manager of the widget editions
	 */
	protected final JWidgetManager jwidgetManager;

	/**
	 * the name of the widget, the jwidget-name of its elements
	 */
	protected final String jwidgetName;

	/**
	 * whether the widget is made of inner components
	 */
	protected boolean containsInnerComponents;

	/**
	 * the names of the properties of the widget
	 */
	protected final List<String> propertiesList = new ArrayList<String>();

	/**
	 * the default values of the properties, in the order of their names
	 */
	protected final List<String> defaultValues = new ArrayList<String>();

	/**
	 * the strings of the edition
	 */
	protected final ResourceBundle bundle;

	/**
	 * the panel configuring the widget
	 */
	protected JWidgetConfigurationPanel configurationPanel;

	/**
	 * the choosers of the part of the widget that is the source of an animation, or of an action
	 */
	protected AnimationChooserJWidgetSourceChooser animationsSourceChooser, actionsSourceChooser;

	/**
	 * Creates the edition; its strings are in the bundle
	 * <code>&lt;package of the edition&gt;.resources.properties.&lt;jwidgetName&gt;</code>
	 * 
	 * @param jwidgetManager the manager of the widget editions
	 * @param mainFrame the main frame of the editor
	 * @param jwidgetName the name of the widget
	 * @param type the number of the kind of widget
	 */
	public JWidgetEdition(JWidgetManager jwidgetManager, Frame mainFrame, String jwidgetName, int type) {
		this.jwidgetManager = jwidgetManager;
		this.jwidgetName = jwidgetName;
		bundle = getBundle(getClass(), jwidgetName);
	}

	/**
	 * @param editionClass a class of the package of an edition
	 * @param jwidgetName the name of the widget
	 * @return the strings of the edition of the widget
	 */
	public static ResourceBundle getBundle(Class<?> editionClass, String jwidgetName) {
		return ResourceBundle.getBundle(editionClass.getPackage().getName() + ".resources.properties." + jwidgetName);
	}

	/**
	 * @param jwidgetElement an rtda:jwidget element
	 * @param size the size of the image
	 * @return the image showing the widget in a view
	 */
	protected abstract BufferedImage createImage(Element jwidgetElement, Dimension size);

	/**
	 * Builds the panel configuring the widget
	 */
	protected abstract void buildConfigurationPanel();

	/**
	 * @param jwidgetElement an rtda:jwidget element
	 * @param name the name of a property
	 * @return the value of the property, or its default value if the element does not hold it
	 */
	public String getProperty(Element jwidgetElement, String name) {
		String value = jwidgetElement.getAttribute(name);
		int index = propertiesList.indexOf(name);
		return value.isEmpty() && index >= 0 ? defaultValues.get(index) : value;
	}

	/**
	 * Writes a property of a widget and marks its view modified
	 * 
	 * @param jwidgetElement the rtda:jwidget element
	 * @param name the name of the property
	 * @param value the value of the property
	 * @param refreshImage whether the property changes the look of the widget, so that its image in
	 *            the view is drawn again
	 */
	public void setProperty(Element jwidgetElement, String name, String value, boolean refreshImage) {
		jwidgetElement.setAttribute(name, value);
		jwidgetManager.propertyChanged(this, jwidgetElement, refreshImage);
	}

	/**
	 * @return the name of the widget
	 */
	public String getJWidgetName() {
		return jwidgetName;
	}

	/**
	 * @return the names of the properties of the widget
	 */
	public List<String> getPropertiesList() {
		return propertiesList;
	}

	/**
	 * @return the strings of the edition
	 */
	public ResourceBundle getBundle() {
		return bundle;
	}
}
