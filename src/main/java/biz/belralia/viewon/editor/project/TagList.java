package biz.belralia.viewon.editor.project;

import fr.zallavel.glips.svgeditor.project.xmlfile.Enumeration;
import fr.zallavel.glips.svgeditor.project.xmlfile.Tag;
import fr.zallavel.glips.svgeditor.project.xmlfile.TagEnumerated;
import fr.zallavel.glips.svgeditor.project.xmlfile.TagFloat;
import fr.zallavel.glips.svgeditor.project.xmlfile.TagString;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Reads the tag list of an eWON: the text the device exports for <code>$dtTL</code>. Its first
 * line names the columns, each other line is a tag; the fields are separated by ';', texts are in
 * double quotes (a quote inside a text is doubled). The columns read are <code>TagId</code> (the
 * numerical id), <code>TagName</code>, <code>Description</code>, <code>Type</code> (0 boolean, 1
 * float, 2 integer, 3 dword, 6 string) and <code>AlEnabled</code> (1 when the tag has an alarm);
 * the others are left.
 */
public class TagList {

	private static final Logger logger = Logger.getLogger(TagList.class);

	/**
	 * the values of the alarm state and alarm type of a tag, as the device link gives them
	 */
	private static final String[] ALARM_STATES = { "none", "alarm", "ack", "rtn" },
			ALARM_TYPES = { "none", "high", "low", "level", "highhigh", "lowlow" };

	/**
	 * the names of the tags having an alarm, in the last list read
	 */
	private static final Set<String> alarmTagNames = new HashSet<String>();

	/**
	 * Reads a tag list: booleans become enumerated tags with the items 0 and 1, strings string
	 * tags, the other types float tags
	 * 
	 * @param reader the reader of the list
	 * @return the tags, in their order
	 * @throws IOException if the list can't be read or lacks a column
	 */
	public static List<Tag> build(BufferedReader reader) throws IOException {
		List<Tag> tags = new ArrayList<Tag>();
		List<String> columns = null;
		synchronized (alarmTagNames) {
			alarmTagNames.clear();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty()) {
					continue;
				}
				List<String> fields = split(line);
				if (columns == null) {
					columns = fields;
					if (!columns.containsAll(Arrays.asList("TagId", "TagName", "Description", "Type", "AlEnabled"))) {
						throw new IOException("Not a tag list: " + line);
					}
					continue;
				}
				if (fields.size() < columns.size()) {
					logger.warn("Tag line skipped: " + line);
					continue;
				}
				Tag tag;
				String type = fields.get(columns.indexOf("Type"));
				if ("0".equals(type)) {
					TagEnumerated bool = new TagEnumerated();
					bool.items.add(newItem("0"));
					bool.items.add(newItem("1"));
					tag = bool;
				} else if ("6".equals(type)) {
					tag = new TagString();
				} else {
					tag = new TagFloat();
				}
				tag.numericalId = fields.get(columns.indexOf("TagId"));
				tag.id = fields.get(columns.indexOf("TagName"));
				tag.description = fields.get(columns.indexOf("Description"));
				if ("1".equals(fields.get(columns.indexOf("AlEnabled")))) {
					alarmTagNames.add(tag.id);
				}
				tags.add(tag);
			}
		}
		return tags;
	}

	/**
	 * Gives the alarm tags of the tags having an alarm in the last list read:
	 * <code>tag$almstate</code> and <code>tag$almtype</code>, enumerated tags whose items are the
	 * values of the alarm state and type
	 * 
	 * @param tags tags of the last list read
	 * @return the alarm tags
	 */
	public static List<Tag> buildAlarmTagList(List<Tag> tags) {
		List<Tag> alarmTags = new ArrayList<Tag>();
		synchronized (alarmTagNames) {
			for (Tag tag : tags) {
				if (alarmTagNames.contains(tag.id)) {
					alarmTags.add(newAlarmTag(tag.id + "$almstate", ALARM_STATES));
					alarmTags.add(newAlarmTag(tag.id + "$almtype", ALARM_TYPES));
				}
			}
		}
		return alarmTags;
	}

	/**
	 * @param id the name of the alarm tag
	 * @param values its values
	 * @return the alarm tag
	 */
	private static Tag newAlarmTag(String id, String[] values) {
		TagEnumerated tag = new TagEnumerated();
		tag.id = id;
		for (String value : values) {
			tag.items.add(newItem(value));
		}
		return tag;
	}

	/**
	 * @param value the value of the item
	 * @return an item of an enumerated tag, named after its value
	 */
	private static Enumeration newItem(String value) {
		Enumeration item = new Enumeration();
		item.id = value;
		item.value = value;
		return item;
	}

	/**
	 * @param line a line of the list
	 * @return its fields, unquoted
	 */
	private static List<String> split(String line) {
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
				field.append(c);
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (c == ';' && !quoted) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		fields.add(field.toString());
		return fields;
	}
}
