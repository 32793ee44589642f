package biz.belralia.viewon.extension.jwidget.alarmhistory.edition;

import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JTable;

import org.w3c.dom.Element;

/**
 * The alarm history widget: its columns, and the intervals of time it shows the alarms of
 */
public class AlarmHistoryWidget {

	/**
	 * the strings of the widget
	 */
	private static final ResourceBundle bundle = JWidgetEdition.getBundle(AlarmHistoryWidget.class, "AlarmHistoryWidget");

	/**
	 * the intervals of time, in minutes (-1: all the alarms), as the HTML5 runtime reads them
	 */
	public static int[] intervalInt = {60, 1440, 10080, 43200, -1};

	/**
	 * the names of the intervals of time
	 */
	public static List<String> intervalStrings = new ArrayList<String>();

	/**
	 * the keys of the columns, from the first one
	 */
	private static final String[] columns = {"Date", "Name", "Status", "Type", "UserAck", "Description"};

	static {
		for (int interval : intervalInt)
			intervalStrings.add(bundle.getString("timeInterval_" + interval));
	}

	/**
	 * @return the names of the columns
	 */
	public static String[] getColumnNames() {
		String[] names = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
			names[i] = bundle.getString("column" + columns[i]);
		return names;
	}

	/**
	 * Gives the columns of a table the widths of an alarm history widget (its properties
	 * column&lt;Column&gt;Width); a width the element does not hold leaves the column's own
	 * 
	 * @param jwidgetElement the rtda:jwidget element
	 * @param table the table
	 */
	public static void handleColumnWidth(Element jwidgetElement, JTable table) {
		for (int i = 0; i < columns.length && i < table.getColumnCount(); i++) {
			try {
				table.getColumnModel().getColumn(i).setPreferredWidth(
						Integer.parseInt(jwidgetElement.getAttribute("column" + columns[i] + "Width").trim()));
			} catch (NumberFormatException e) {
				// the column's width
			}
		}
	}
}
