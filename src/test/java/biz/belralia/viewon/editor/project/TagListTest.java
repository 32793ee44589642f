/*
 * Tests that TagList.build turns a semicolon-separated tag list, whose first line names its
 * columns, into typed project tags, and that buildAlarmTagList derives alarm tags from tags with
 * alarms enabled; text without those columns is rejected with an IOException.
 */
package biz.belralia.viewon.editor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.zallavel.glips.svgeditor.project.xmlfile.Tag;
import fr.zallavel.glips.svgeditor.project.xmlfile.TagEnumerated;
import fr.zallavel.glips.svgeditor.project.xmlfile.TagFloat;
import fr.zallavel.glips.svgeditor.project.xmlfile.TagString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.junit.Test;

/**
 * The eWON's tag list read into project tags, with the alarm tags of the tags having an alarm
 */
public class TagListTest {

	@Test
	public void tagsTakeTheirTypeAndAlarmsFromTheList() throws Exception {
		// The first line holds the column names; the Level row quotes a description that holds a
		// semicolon and doubled quotes, an empty line follows, and the last row has only two
		// fields.
		List<Tag> tags = TagList.build(new BufferedReader(new StringReader(
				"\"TagId\";\"TagName\";\"Description\";\"Type\";\"AlEnabled\"\r\n"
				+ "7;\"Level\";\"Tank; \"\"A\"\"\";2;1\r\n\r\n"
				+ "8;\"Pump\";\"\";0;0\r\n9;\"Note\";\"\";6;0\r\n10;\"Short\"\r\n")));
		// Four data rows give three tags, so neither the empty line nor the two-field row yields a
		// tag; Type 2 gives a float, 0 an enumerated tag, 6 a string.
		assertEquals(3, tags.size());
		assertTrue(tags.get(0) instanceof TagFloat);
		assertEquals("7", tags.get(0).numericalId);
		// Inside quotes the semicolon stays part of the field and each doubled quote becomes one.
		assertEquals("Tank; \"A\"", tags.get(0).description);
		assertEquals(2, ((TagEnumerated) tags.get(1)).items.size());
		assertTrue(tags.get(2) instanceof TagString);

		List<Tag> alarms = TagList.buildAlarmTagList(tags);
		// Only Level has AlEnabled 1, so only it gets alarm tags: its state first, then its type,
		// named after the tag with a $ suffix.
		assertEquals(2, alarms.size());
		assertEquals("Level$almstate", alarms.get(0).id);
		assertEquals("Level$almtype", alarms.get(1).id);
		assertEquals(6, ((TagEnumerated) alarms.get(1)).items.size());
	}

	@Test(expected = IOException.class)
	public void aTextWithoutTheColumnsIsNoTagList() throws Exception {
		TagList.build(new BufferedReader(new StringReader("<html>Error</html>\n")));
	}
}
