package fr.zallavel.glips.rtdaeditor.dbchooser;

import fr.zallavel.glips.library.Toolkit;
import fr.zallavel.glips.rtda.database.DataBaseToolkit;
import fr.zallavel.glips.rtda.toolkit.TagToolkit;
import fr.zallavel.glips.rtdaeditor.EditorAnimationsToolkit;

import java.awt.geom.Point2D;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.Collection;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

/**
 *
 * Objet statique contenant des méthodes pour la gestion des arbres et de la base
 * de données
 */
public class DataBaseNodeToolkit {

    /**
     * le logger de la classe
     */
    private static final Logger logger = Logger.
            getLogger(DataBaseNodeToolkit.class);

    /**
     * une valeur particulière envoyée lors d'une commande pour quitter la vue
     */
    public static final String quitValue = "/**quit**/";

    /**
     * une valeur particulière envoyée lors d'une commande pour retourner à la
     * vue précédente
     */
    public static final String backValue = "/**returnToPrevious**/";

    /**
     * une valeur particulière envoyée lors d'une commande pour fermer la boite
     * de dialogue d'ouverture de vue
     */
    public static final String closePopupDialogValue = "/**closePopupDialog**/";

    /**
     * le nom de l'element généré pour les vues dans la base de données
     */
    protected static String viewNodeName = "view";

    /**
     * l'id d'un noeud
     */
    protected static String idAttribute = "id";

    /**
     * Renvoie le chemin relatif de l'element argument par rapport à son ancêtre
     * root
     *
     * @param root
     *            l'element ancêtre
     * @param element
     *            l'element dont on veut le chemin relatif par rapport à root
     * @return le chemin de l'élément
     *
     */
    public static String getPath(Element root, Element element) {

        String path = "";
        String id = "";

        if (element != null) {

            Node node = element;
            path = EditorAnimationsToolkit.normalizePath(((Element) node
                    ).getAttribute(idAttribute));
            node = node.getParentNode();

            // The walk stops before root, so root's own id is never part of the path. It also
            // stops at the first non-Element ancestor, such as the Document node.
            while (node != null && node instanceof Element && !node.equals(
                    root) ) {

                id = EditorAnimationsToolkit.normalizePath(((Element) node
                        ).getAttribute(idAttribute));

                // An ancestor with an empty id ends the walk, so the path starts below that
                // ancestor rather than at root.
                if (id == null || id.equals("") ) {
                    break;
                }

                path = id + "/" + path;
                node = node.getParentNode();
            }

            // The leading slash is added only when the path has more than one segment. For root >
            // "a" > "b", getPath on "b" gives "/a/b", while an element directly under root gives
            // just "b".
            if (path.indexOf("/") != -1) {
                path = "/" + path;
            }

            return path;
        }

        return path;
    }

    /**
     * Renvoie l'element racine du modèle de base de données utilisé dans le
     * document
     *
     * @param doc
     *            le document
     * @return l'element racine de la base de données pour celui-ci
     */
    public static Element getRootDataBaseElement(Document doc) {

        Element rootDataBaseElement = null;

        if (doc != null) {

            if (Toolkit.isDocumentAView(doc)) {

                String canvasPath = "";

                try {
                    // A view document is cast to SVGDocument here. If its URL cannot be parsed as
                    // a URI, canvasPath stays "" and the lookup still runs with that value.
                    canvasPath = new URI(((SVGDocument) doc).getURL()).
                            toASCIIString();
                } catch (Exception ex) {
                    logger.error("Exception caugth", ex);
                }

                String referenceNode = doc.getDocumentElement()
                        .getAttribute("referenceNode");
                String referenceFile = doc.getDocumentElement()
                        .getAttribute("referenceFile");

                try {

                    rootDataBaseElement = DataBaseToolkit.getRootDataBaseElement(
                            canvasPath, referenceFile, referenceNode);

                } catch (UnsupportedEncodingException e) {
                    //if reference file name is not valid
                    logger.error("invalid Reference file name :", e);
                }
            } else {
                // Documents that are not views take their database from the widget database
                // instead of a reference file.
                rootDataBaseElement = DataBaseToolkit.getRtdaWidgetDataBase(doc);
            }
        }

        return rootDataBaseElement;
    }

    /**
     * Renvoie la liste des valeurs enuméreés d'une variable
     *
     * @param doc
     *            le document dans lequel se trouve la variable
     * @param tagName
     *            le chemin de la variable
     * @return la liste des valeurs enuméreés pour la variable
     */
    public static LinkedList<String> getEnumeratedTagValues(Document doc,
            String tagName) {

        LinkedList<String> values = new LinkedList<String>();

        if (doc != null && tagName != null) {

            tagName = EditorAnimationsToolkit.normalizePath(tagName);
            Element dataBaseRoot = getRootDataBaseElement(doc);

            // With no database root the list stays empty. The "0"/"1" defaults apply only when a
            // root exists but the tag is missing or is not enumerated.
            if (dataBaseRoot != null) {

                Element element = getElementForTag(dataBaseRoot, tagName);

                // type de noeud 1 : variable énumérée
                if (element != null && TagToolkit.getNodeType(element.
                        getNodeName()) == TagToolkit.ENUMERATED) {
                    values.addAll(getEnumeratedTagValues(element));
                } else {
                    values.addAll(getDefaultEnumeratedTagValues());
                }
            }
        }

        return values;
    }

    /**
     * Renvoie la liste des valeurs par défaut des tags enumérés
     *
     * @return la liste des valeurs par défaut des tags enumérés
     */
    private static Collection<? extends String> getDefaultEnumeratedTagValues() {

        LinkedList<String> values = new LinkedList<String>();
        // These defaults make an unknown or non-enumerated tag behave like a two-state value.
        values.add("0");
        values.add("1");

        return values;
    }

    /**
     * Renvoie le min et le max d'une variable définie à partir d'un document et
     * d'un chemin de tag
     *
     * @param doc
     *            le document
     * @param tagName
     *            le chemin de la variable
     * @return le point contenant en x le min de la variable et en y le max
     */
    public static Point2D getMinAndMax(Document doc, String tagName) {

        Point2D point = null;

        if (doc != null && tagName != null) {

            tagName = EditorAnimationsToolkit.normalizePath(tagName);
            Element dataBaseRoot = getRootDataBaseElement(doc);

            if (dataBaseRoot != null) {

                Element element = getElementForTag(dataBaseRoot, tagName);

                if (element != null) {

                    int tagType = TagToolkit.getNodeType(element.getNodeName());

                    // types de noeud 2 et 3 : variables numériques
                    if (tagType == TagToolkit.FLOAT || tagType == TagToolkit.INTEGER) {

                        String minTagVal = element.getAttribute("min");
                        String maxTagVal = element.getAttribute("max");
                        // getAttribute returns "" for an absent attribute, and parsing "" fails. A
                        // missing or non-numeric bound therefore stays NaN instead of aborting.
                        double min = Double.NaN;
                        double max = Double.NaN;

                        try {
                            min = Double.parseDouble(minTagVal);
                        } catch (Exception ex) {
                        }

                        try {
                            max = Double.parseDouble(maxTagVal);
                        } catch (Exception ex) {
                        }

                        // x holds min and y holds max. Either may be NaN, and callers must check
                        // for that. The method returns null unless a FLOAT or INTEGER tag is
                        // found.
                        point = new Point2D.Double(min, max);
                    }
                }
            }
        }

        return point;
    }

    /**
     * Renvoie la liste des valeurs enuméreés d'une variable définie par un
     * element
     *
     * @param element
     *            l'element de la variable
     * @return la liste des valeurs enuméreés pour la variable
     */
    protected static LinkedList<String> getEnumeratedTagValues(Element element) {

        LinkedList<String> values = new LinkedList<String>();

        if (element != null && element.hasChildNodes()) {

            Node child = null;
            String id = "";

            for (child = element.getFirstChild(); child != null; child = child.
                    getNextSibling()) {

                if (child instanceof Element) {
                    id = ((Element) child).getAttribute(idAttribute);

                    // Only direct Element children with a non-empty id count. They are returned in
                    // document order, and text or comment nodes are skipped.
                    if (id != null && !id.equals("") ) {
                        values.add(id);
                    }
                }
            }
        }

        return values;
    }

    /**
     * Renvoie l'element définissant la variable tagName descendant de
     * l'element rootDataBase
     *
     * @param rootDataBase
     *            l'element root correspondant au modèle de données
     * @param tagName
     *            le chemin de la variable
     * @return l'element définissant la variable, ou null si aucun element n'a
     * été trouvé
     */
    public static Element getElementForTag(Element rootDataBase, String tagName) {

        Element tagElement = null;

        if (rootDataBase != null && tagName != null && !tagName.equals("") ) {

            String[] splitTagName = Toolkit.getSplitPath(tagName);

            if (splitTagName != null && splitTagName.length > 0) {

                Element element = rootDataBase;
                NodeList children = rootDataBase.getChildNodes();
                tagElement = element;

                // After each matched segment, the loop moves to the children of the element just
                // found. The search descends one level per segment.
                for (int i = 0; i < splitTagName.length && children != null; i++,
                        children = tagElement.getChildNodes() ) {

                    // un element sans fils ne contient pas la suite du chemin
                    if (children.getLength() == 0) {
                        return null;
                    }

                    // on parcourt tous les fils du noeud et on recherche celui dont le nom
                    // correspond au nom de la variable
                    for (int j = 0; j < children.getLength(); j++) {

                        if (children.item(j) != null && children.item(j) instanceof Element) {

                            element = (Element) children.item(j);

                            // The first child with the matching id wins, so duplicate ids among
                            // siblings make later ones unreachable.
                            if (element.getAttribute(idAttribute).equals(splitTagName[i])) {

                                tagElement = element;
                                break;
                            }
                        }

                        // A match breaks out before this check is reached, so a match on the last
                        // child is kept. Reaching the last index therefore means no child carries
                        // this segment's id, and the whole lookup fails.
                        if (j == children.getLength() - 1) {

                            tagElement = null;

                            return tagElement;
                        }
                    }
                }
            }
        }

        return tagElement;
    }

    /**
     * Renvoie la liste des chemins vers les vues possibles pour ce document
     *
     * @param doc
     *            le document
     * @return la liste des chemins vers les vues possibles
     */
    public static LinkedList<String> getAllAvailableViewPath(Document doc) {

        LinkedList<String> viewPaths = new LinkedList<String>();

        if (doc != null) {

            Element rootDataBase = getRootDataBaseElement(doc);

            if (rootDataBase != null) {

                // getElementsByTagName matches "view" elements at any depth below the root, in
                // document order, not only direct children.
                NodeList viewNodes = rootDataBase.getElementsByTagName(
                        viewNodeName);

                String id = "";

                for (int i = 0; i < viewNodes.getLength(); i++) {

                    id = getPath(rootDataBase, (Element) viewNodes.item(i));

                    // Views whose computed path is empty are left out of the list.
                    if (!id.equals("") ) {
                        viewPaths.add(id);
                    }
                }
            }
        }

        return viewPaths;
    }

    /**
     * Renvoie le chemin de la vue viewPath pour le document doc sans le nom de
     * cette vue
     *
     * @param doc
     *            le document
     * @param viewPath
     *            le chemin relatif du tag de la vue dans la base de données
     * @return le chemin du document de la vue correspondant à la vue de
     * chemin viewPath
     */
    public static String getViewLocation(Document doc, String viewPath) {

        String location = "";

        // An empty or null viewPath returns "" without loading the database.
        if (doc != null && viewPath != null && !viewPath.equals("") ) {

            Element rootDataBase = getRootDataBaseElement(doc);

            if (rootDataBase != null) {

                Element element = getElementForTag(rootDataBase, viewPath);

                if (element != null) {
                    // The result is "" when the view is not found or has no location attribute,
                    // because getAttribute returns "" for an absent attribute.
                    location = element.getAttribute("location");
                }
            }
        }

        return location;
    }
}
