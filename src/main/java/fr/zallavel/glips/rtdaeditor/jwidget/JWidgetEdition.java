package fr.zallavel.glips.rtdaeditor.jwidget;

import fr.zallavel.glips.svgeditor.resources.ResourcesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

/**
 * The edition of a kind of widget: the names of its properties, the attributes of its
 * <code>rtda:jwidget</code> element, and their default values
 */
public abstract class JWidgetEdition {

	/**
	 * the names of the properties, and their default values at the same indexes
	 */
	protected List<String> propertiesList = new ArrayList<String>(), defaultValues = new ArrayList<String>();

	/**
	 * the strings of the edition
	 */
	protected ResourceBundle bundle = ResourcesManager.bundle;

	/**
	 * @param element the element of a widget
	 * @param name the name of a property
	 * @return the value of the property, or its default value if the element has none
	 */
	public String getProperty(Element element, String name) {
		int index = propertiesList.indexOf(name);
		return element.hasAttribute(name) || index < 0 || index >= defaultValues.size() ? element.getAttribute(name)
				: defaultValues.get(index);
	}

	/**
	 * Sets a property of the element of a widget
	 * 
	 * @param element the element of the widget
	 * @param name the name of the property
	 * @param value the value of the property
	 * @param refresh whether the widget is shown again
	 */
	public void setProperty(Element element, String name, String value, boolean refresh) {
		element.setAttribute(name, value);
	}

	/**
	 * @return the strings of the edition
	 */
	public ResourceBundle getBundle() {
		return bundle;
	}

	/**
	 * @return the names of the properties
	 */
	public List<String> getPropertiesList() {
		return propertiesList;
	}
}
