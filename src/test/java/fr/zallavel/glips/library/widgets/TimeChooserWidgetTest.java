package fr.zallavel.glips.library.widgets;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The time chooser writes "amount unit" with the units of the HTML5 trends runtime, and shows one
 * hour for what is not such a time string
 */
public class TimeChooserWidgetTest {

	@Test
	public void readsAndWritesTimeStrings() {
		TimeChooserWidget widget = new TimeChooserWidget();
		for (String unit : new String[] {"year", "month", "day", "hour", "min", "sec", "ms"}) {
			widget.init("15 " + unit);
			assertEquals("15 " + unit, widget.getValue());
		}
		// A missing space, a long unit name, a non-number, zero, an extra word and the empty
		// string all fall back to "1 hour".
		for (String value : new String[] {"60m", "60 minutes", "x min", "0 sec", "1 2 sec", ""}) {
			widget.init(value);
			assertEquals(value, "1 hour", widget.getValue());
		}
	}
}
