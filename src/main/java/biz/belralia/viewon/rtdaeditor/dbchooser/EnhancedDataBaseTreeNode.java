package biz.belralia.viewon.rtdaeditor.dbchooser;

import fr.zallavel.glips.rtda.database.DataBaseToolkit;
import fr.zallavel.glips.rtda.toolkit.TagToolkit;
import fr.zallavel.glips.rtdaeditor.dbchooser.DataBaseTreeNode;
import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.io.managers.creation.NewDialog;
import fr.zallavel.glips.svgeditor.io.managers.creation.OrientationComboItem;
import fr.zallavel.glips.svgeditor.io.managers.creation.ResolutionComboItem;

import java.net.URI;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents nodes in the tree
 *
 * @see EnhancedDataBaseNodeFilter
 */

public class EnhancedDataBaseTreeNode extends DataBaseTreeNode {

	/**
	 * The attribute of the current tag node
	 */
	private String nodeAttribute = "";
	
	/**
	 * This node description
	 */
	protected String description;

	/**
	 * Logger for this class
	 */
	private static final Logger logger = Logger.getLogger(EnhancedDataBaseTreeNode.class);

	
	/**
	 * constructor
	 * 
	 * @param rootDataBase
	 *            The root data base Element
	 * @param filter
	 *            The filter at this level
	 * @param element
	 *            The element the node represents
	 */
	public EnhancedDataBaseTreeNode(Element rootDataBase, EnhancedDataBaseNodeFilter filter, Element element) {
		// All state is computed in the constructor. This includes display and selection flags and,
		// through recursion, the full displayable subtree.
		super();
		
		this.rootDataBase = rootDataBase;
		
		this.filter = filter;
		
		this.element = element;
		
		this.id = this.element.getAttribute("id");
		
		// A blank description falls back to longDescription. DOM getAttribute returns "" for a
		// missing attribute, so the trim cannot fail on absence.
		this.description = StringUtils.isNotBlank(this.element.getAttribute("description")) ? 
							this.element.getAttribute("description").trim() :
							this.element.getAttribute("longDescription").trim() ;
		
		this.nodeType=TagToolkit.getNodeType(this.element.getNodeName());
		
		this.iconName=TagToolkit.getIconName(nodeType);
		
		this.toolTipText=TagToolkit.getTagLabel(nodeType);
		
		this.nodeAttribute=biz.belralia.viewon.rtdp.utils.TagToolkit.getAttribute(id);
		
		int elementLevel=getElementLevel()-1;
		
		// Selection depends only on type and attribute compatibility with the filter. It does not
		// depend on whether the node is displayed.
		boolean isNodeTypeEquivalent=areTypesEquivalent(nodeType, nodeAttribute, filter.getTagType(), filter.getNodeAttribute(), filter.isStrictEquality());
		
		canBeSelected=isNodeTypeEquivalent;
		
		// The root passes the level test below unconditionally, unless it is an ENUMERATED_VALUE.
		boolean isRootNode=this.element.equals(this.rootDataBase);

		String absoluteLocation="";

		// When the excluded path equals this node's tag name, canBeDisplayed is never set here.
		// The node and its whole subtree are skipped, and no children are built.
		if((filter.getExcludedViewPath() == null) || 
				(filter.getExcludedViewPath()).equals("") || 
				!(filter.getExcludedViewPath().equals(getTagName()))) {
			// If this is a view item and the current table is used for animations
			if(nodeType == TagToolkit.VIEW && 
					filter.getTagType() == TagToolkit.VIEW) {

				// If the view item corresponds to the edited view in RTDAEditor
				// the absolute location is computed
				try {
					// If the location cannot be resolved, absoluteLocation stays empty. Since a
					// non-empty excluded path never equals "", the view is then still displayed.
					absoluteLocation=DataBaseToolkit.getAbsoluteLocation(new URI(element.getAttribute("location")), 
							new URI(filter.getExcludedViewPath()));
				}
				catch (Exception ex) {
					absoluteLocation="";
					logger.error("Exception caugth", ex);
				}
				
				// If the excludedViewPath is not empty and it's not the absolute location of the view item pointed to
				// the current view item is not this view item
				// or if the filter does not exclude any views
				if((filter.getExcludedViewPath() == null) ||
						(filter.getExcludedViewPath()).equals("")){
					canBeDisplayed=true;
				}
				else {
					// A view is hidden only when its resolved location matches the excluded path
					// exactly. That path is the view being edited, so it cannot list itself.
					if(!filter.getExcludedViewPath().equals(absoluteLocation)) {
						canBeDisplayed=true;
					}
				}

			}
			else {
				// NUMERIC, FLOAT, INTEGER, ENUMERATED and STRING nodes are always shown for filter type ANY_TAG,
				// and VIEWON_BOOLEAN nodes for filter type VIEWON_BOOLEAN
				if(((nodeType == TagToolkit.NUMERIC || 
						nodeType == TagToolkit.FLOAT ||
						nodeType == TagToolkit.INTEGER ||  
						nodeType == TagToolkit.ENUMERATED ||
						nodeType == TagToolkit.STRING) && 
						filter.getTagType() == TagToolkit.ANY_TAG) || 
						(nodeType == TagToolkit.VIEWON_BOOLEAN &&
								filter.getTagType() == TagToolkit.VIEWON_BOOLEAN)) {	
					// These combinations are displayed whatever the filter level or
					// showOnlyThisLevel setting is.
					canBeDisplayed=true;
				}
				// VIEWON_FLOAT nodes are shown for filter type VIEWON_FLOAT
				else if(nodeType == TagToolkit.VIEWON_FLOAT &&
								filter.getTagType() == TagToolkit.VIEWON_FLOAT) {
					canBeDisplayed=true;
				}
				else {
					// if the root node, or the current level must be shown only then the root node
					// and the root node level is lower than the current level and this is a folder or the current level is equal to the root level and this node can be selected
					// or if the current level can be shown with the folders above and this node is a folder or a tag with the same type
					// as long as the node type is not ENUMERATED_VALUE:
					if((isRootNode || 
							(this.filter.isShowOnlyThisLevel() &&
									((elementLevel < this.filter.getLevel() && nodeType == TagToolkit.FOLDER) ||
											(this.filter.getLevel() == elementLevel && isNodeTypeEquivalent))) ||
							(!this.filter.isShowOnlyThisLevel() &&
									(nodeType == TagToolkit.FOLDER || isNodeTypeEquivalent))) && 
									(nodeType != TagToolkit.ENUMERATED_VALUE)) {
						// alors ce noeud et l'arborescence qu'il contient peut etre affichee
						canBeDisplayed=true;
					}				
				}
			}				
		}

		// Children of this item are loaded only if this node can be displayed
		if(canBeDisplayed &&
				(nodeType == TagToolkit.FOLDER || nodeType == TagToolkit.ENUMERATED || nodeType == TagToolkit.VIEW)) {
			EnhancedDataBaseTreeNode childNode=null;
			Node child=null;
			String valueId="";
			int childrenCount=0; 


			// The children nodes can either be created or not
			child=element.getFirstChild();
			while(child != null) {
				if(child instanceof Element) {
					// for ENUMERATED nodes, elements are added to the list of
					// enumerated values
					if(nodeType == TagToolkit.ENUMERATED) {
						// Children of an ENUMERATED node become value ids, not tree nodes.
						// Children with an empty id are dropped.
						valueId=((Element)child).getAttribute("id");

						if(valueId!=null && !valueId.equals("")) {
							enumeratedValues.add(valueId);
						}
					}
					else {
						// the child is a tag node
						childNode=new EnhancedDataBaseTreeNode(rootDataBase, filter, (Element)child);

						if(childNode.canBeDisplayed()) {
							add(childNode);
							childrenCount++;
						}
					}
				}

				child=child.getNextSibling();
			}

			// A folder is hidden when none of its children can be displayed. Because each child
			// folder prunes itself the same way, a folder holding only empty folders also
			// disappears. VIEW and ENUMERATED nodes are kept even with no children.
			if(nodeType == TagToolkit.FOLDER) {
				if(childrenCount<=0) {
					canBeDisplayed=false;
				}
			}
		}
	}
	
	/**
	 * This method indicates if the two node types are equivalent for the tag of the
	 * jtree to be displayed in the data base frame
	 * @param nodeType1 the type of the first node
	 * @param nodeAttribute1 the attribute of the first node
	 * @param nodeType2 the type of the second node
	 * @param nodeAttribute2 the attribute of the second node
	 * @param hasToBeStrictlyEquivalent boolean indicating if the equivalence between
	 * the two elements types has to be total or not
	 * @return the equivalence between the given two types
	 */
	private static boolean areTypesEquivalent(int nodeType1, String nodeAttribute1, 
			int nodeType2, String nodeAttribute2, 
			boolean hasToBeStrictlyEquivalent) {
		boolean areTypesEquivalent=false;
		
		// Different attributes are only compared further when one of the
		// types is VIEWON_BOOLEAN or VIEWON_FLOAT
		if(!nodeAttribute1.contentEquals(nodeAttribute2) &&
				nodeType1 != TagToolkit.VIEWON_BOOLEAN &&
				nodeType1 != TagToolkit.VIEWON_FLOAT &&
				nodeType2 != TagToolkit.VIEWON_BOOLEAN &&
				nodeType2 != TagToolkit.VIEWON_FLOAT) {
			return false;
		}
		
		// if a total equivalence must be detected, we only compare the types
		if(hasToBeStrictlyEquivalent) {
			areTypesEquivalent= (nodeType1 == nodeType2);
		}
		else {
			// in the other case, we compare compatible types
			if(nodeType1 == nodeType2) {
				areTypesEquivalent=true;
			}
			else {
				// The non-strict rules are symmetric: the branches on nodeType2 mirror those on
				// nodeType1. NUMERIC matches FLOAT, INTEGER, ANY_NUMERIC_OR_BOOLEAN and ANY_TAG.
				// ENUMERATED matches only the two ANY types, and STRING matches only ANY_TAG. So
				// ENUMERATED against NUMERIC gives false.
				if(nodeType1 == TagToolkit.NUMERIC) {
					areTypesEquivalent=(nodeType2 == TagToolkit.FLOAT ||
							nodeType2 == TagToolkit.INTEGER ||
							nodeType2 == TagToolkit.ANY_NUMERIC_OR_BOOLEAN ||
							nodeType2 == TagToolkit.ANY_TAG);
				}
				else {
					if(nodeType1 == TagToolkit.ENUMERATED) {
						areTypesEquivalent=(nodeType2 == TagToolkit.ANY_NUMERIC_OR_BOOLEAN || 
								nodeType2 == TagToolkit.ANY_TAG);
					}
					else {
						if(nodeType1 == TagToolkit.FLOAT || nodeType1 == TagToolkit.INTEGER) {
							areTypesEquivalent=(nodeType2 == TagToolkit.NUMERIC ||
									nodeType2 == TagToolkit.ANY_NUMERIC_OR_BOOLEAN ||
									nodeType2 == TagToolkit.ANY_TAG);
						}
						else {
							if(nodeType1 == TagToolkit.STRING) {
								areTypesEquivalent=(nodeType2 == TagToolkit.ANY_TAG);
							}
							else {
								if(nodeType2 == TagToolkit.NUMERIC) {
									areTypesEquivalent=(nodeType1 == TagToolkit.FLOAT ||
											nodeType1 == TagToolkit.INTEGER ||
											nodeType1 == TagToolkit.ANY_NUMERIC_OR_BOOLEAN ||
											nodeType1 == TagToolkit.ANY_TAG);
								}
								else {
									if(nodeType2 == TagToolkit.ENUMERATED) {
										areTypesEquivalent=(nodeType1 == TagToolkit.ANY_NUMERIC_OR_BOOLEAN ||
												nodeType1 == TagToolkit.ANY_TAG);
									}
									else {
										if(nodeType2 == TagToolkit.FLOAT || nodeType2 == TagToolkit.INTEGER) {
											areTypesEquivalent=(nodeType1 == TagToolkit.NUMERIC || 
													nodeType1 == TagToolkit.ANY_NUMERIC_OR_BOOLEAN ||
													nodeType1 == TagToolkit.ANY_TAG);
										}
										else {
											if(nodeType2 == TagToolkit.STRING) {
												areTypesEquivalent=(nodeType1 == TagToolkit.ANY_TAG);
											}
											else {
												if ((nodeType1 == TagToolkit.VIEWON_BOOLEAN) || (nodeType1 == TagToolkit.VIEWON_FLOAT) ||
													(nodeType2 == TagToolkit.VIEWON_BOOLEAN) || (nodeType2 == TagToolkit.VIEWON_FLOAT) ){
													areTypesEquivalent = nodeType1 == nodeType2;
												}
											}
										}
									}
								}
							}							
						}
					}
				}
			}
		}

		return areTypesEquivalent;
	}
	
	@Override
	public String toString() {
		if (nodeType != TagToolkit.VIEW) {
			// Tags carrying an attribute render as "name [attribute]", and their description is
			// not shown.
			if (biz.belralia.viewon.rtdp.utils.TagToolkit.hasAttribute(id)) {
				// Ensure that the tag name and attributes are separated
				return biz.belralia.viewon.rtdp.utils.TagToolkit.getTagName(id) 
						+ " [" 
						+ biz.belralia.viewon.rtdp.utils.TagToolkit.getAttribute(id) 
						+ "]";
			}
			else {
				if (StringUtils.isNotBlank(getDescription())) {
					// The description is appended in grey italics. Swing renders the "<html>"
					// prefix as HTML.
					return "<html>" + id + "<font color='#C6C6C6'> <i>" + getDescription() + "</i></font></html>";
				}
				else  {
					return id;
				}
			}
		}
		else {
			return getExtendedViewName(id);
		}
	}

	/**
	 * Create an extended view name for SVGHandles.
	 * If mobile, it will also add the orientation
	 * 
	 * @param viewName the local name of a view
	 * @return the extended view name
	 */
	private String getExtendedViewName(String viewName) {
		String extViewName;
		try {
			// Any exception while looking up the handle or indexing the resolution and orientation
			// tables falls back to the bare view name. This way a label is always returned.
			Editor editor = Editor.getEditor();
			SVGCanvas canvas = editor.getHandlesManager().getSVGHandleDisplayName(viewName).getCanvas();
			ResolutionComboItem res = NewDialog.resolutions[canvas.getResIndex()];
			OrientationComboItem ori = NewDialog.orientations[canvas.getOrIndex()];
			// Only mobile resolutions add the orientation. For example, the label shows "res -
			// orientation" rather than the resolution alone.
			if (res.isMobile()) {
				extViewName = "<html>" + viewName + "<font color='#C6C6C6'> <i>" + res.getText() + " - " + ori.getText() + "</i></font></html>"; 
			}
			else {
				extViewName = "<html>" + viewName + "<font color='#C6C6C6'> <i>" + res.getText() + "</i></font></html>"; 
			}
		}
		catch (Exception ex) {
			logger.error("Failed to construct extended view name.", ex);
			extViewName = viewName;
		}
		return extViewName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
