package biz.belralia.viewon.rtdaeditor.dbchooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import biz.belralia.viewon.rtdp.utils.ScriptToolkit;

import fr.zallavel.glips.rtda.toolkit.TagToolkit;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeFilter;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseNodeToolkit;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseTreeNode;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The filter of the tag and view choosers: which nodes of a project data base they show and let
 * choose
 */
public class EnhancedDataBaseTreeNodeTest {

	@Test
	public void filterSplitsScriptsAndAttributes() {
		// The leading '/' is dropped from the tag name, and what follows '$' becomes the node
		// attribute.
		EnhancedDataBaseNodeFilter filter = new EnhancedDataBaseNodeFilter(filter("/Area1/Level$almtype", TagToolkit.ANY_NUMERIC_OR_BOOLEAN, null));
		assertEquals("Area1/Level", filter.getTagName());
		assertEquals("almtype", filter.getNodeAttribute());
		// A BASIC script link keeps its '$' signs and is kept whole as the script, with an empty
		// tag name.
		filter = new EnhancedDataBaseNodeFilter(filter("$script$a$/script$", TagToolkit.ANY_NUMERIC_OR_BOOLEAN, null));
		assertEquals("", filter.getTagName());
		assertEquals("$script$a$/script$", filter.getScript());
		// A JavaScript link is kept whole, still encoded.
		filter = new EnhancedDataBaseNodeFilter(filter(ScriptToolkit.encodeJsScript("f();"), TagToolkit.ANY_NUMERIC_OR_BOOLEAN, null));
		assertEquals(ScriptToolkit.encodeJsScript("f();"), filter.getJsScript());
	}

	@Test
	public void nodesOfTheTypeAreShownAndChosen() throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getResourceAsStream("/Demo.gv")).getDocumentElement();
		// numeric or boolean: the enumerated, float and plain tags, not the string tag nor the views
		assertEquals(Arrays.asList("Temperature", "Mode", "Plain"), shown(root, filter("", TagToolkit.ANY_NUMERIC_OR_BOOLEAN, null), root));
		assertEquals(Arrays.asList("Temperature", "Label", "Mode", "Plain"), shown(root, filter("", TagToolkit.ANY_TAG, null), root));
		// Only the enumerated tag matches this type.
		assertEquals(Arrays.asList("Mode"), shown(root, new DataBaseNodeFilter("", 0, TagToolkit.ENUMERATED, true, false, null, true), root));
		// the views but the excluded one, in the folders holding them
		assertEquals(Arrays.asList("Area1/", "/Area1/Detail"), shown(root, filter("", TagToolkit.VIEW, "file:/p/Main.svg"), root));
		assertEquals(Arrays.asList("Main", "Area1/", "/Area1/Detail"), shown(root, filter("", TagToolkit.VIEW, "file:/p/Other.svg"), root));
		// the viewON tags of a view, the root of their tree, by their type only
		Element main = (Element) root.getElementsByTagName("view").item(0);
		// Under a view element the tree lists only that view's own viewON tags, by type.
		assertEquals(Arrays.asList("setpoint"), shown(main, filter("", TagToolkit.VIEWON_FLOAT, null), main));
		assertEquals(Arrays.asList("running"), shown(main, filter("", TagToolkit.VIEWON_BOOLEAN, null), main));

		// the element of a path, none where the path goes on below an element without children
		assertEquals("Detail.svg", DataBaseNodeToolkit.getElementForTag(root, "/Area1/Detail").getAttribute("location"));
		// A path that goes on below a leaf gives null, not the leaf.
		assertNull(DataBaseNodeToolkit.getElementForTag(root, "/Area1/Detail/Level"));
		assertNull(DataBaseNodeToolkit.getElementForTag(root, "/Plain/Level"));
	}

	private static DataBaseNodeFilter filter(String tagName, int type, String excludedViewPath) {
		// The cast on null picks the constructor overload taking an Element.
		return new DataBaseNodeFilter(tagName, 0, type, false, false, excludedViewPath, (Element) null);
	}

	/**
	 * @return the paths of the nodes shown under the node of an element, ending with '/' for those
	 *         that can't be chosen
	 */
	private static List<String> shown(Element root, DataBaseNodeFilter filter, Element element) {
		List<String> shown = new LinkedList<String>();
		Enumeration<?> nodes = new EnhancedDataBaseTreeNode(root, new EnhancedDataBaseNodeFilter(filter), element).preorderEnumeration();
		// The first node of a preorder enumeration is the root itself, which is skipped.
		nodes.nextElement();
		while (nodes.hasMoreElements()) {
			DataBaseTreeNode node = (DataBaseTreeNode) nodes.nextElement();
			// The '/' suffix marks a node that is shown but can't be selected.
			shown.add(node.getTagName() + (node.canBeSelected() ? "" : "/"));
		}
		return shown;
	}
}
