package fr.zallavel.glips.rtdaeditor.dbchooser;

import java.util.LinkedList;

/**
 *
 * Classe permettant de stocker les informations relatives à un noeud
 */
public class DataBaseNodeInformation {

    /**
     * le type du tag
     */
    private int tagType = 0;

    /**
     * l'id/chemin Xml du noeud
     */
    private String xmlPath = "";

    /**
     * les valeurs énumerées du tag
     */
    private LinkedList<String> enumeratedValues = null;

    /**
     * la localisation du noeud s'il s'agit d'une vue
     */
    private String viewLocation = "";

    /**
     * Constructeur
     *
     * @param tagType
     *            le type du tag
     * @param xmlPath
     *            le chemin Xml du noeud
     * @param enumeratedValues
     *            les valeurs du tag
     * @param viewLocation
     *            le chemin de la vue
     */
    public DataBaseNodeInformation(int tagType, String xmlPath,
            LinkedList<String> enumeratedValues, String viewLocation) {

        this.tagType = tagType;
        this.xmlPath = xmlPath;
        this.enumeratedValues = enumeratedValues;
        this.viewLocation = viewLocation;
    }

    /**
     * @return les valeurs énumerées du tag
     */
    public LinkedList<String> getEnumeratedValues() {
        return enumeratedValues;
    }

    /**
     * @return le type du tag
     */
    public int getTagType() {
        return tagType;
    }

    /**
     * @return la localisation du noeud s'il s'agit d'une vue
     */
    public String getViewLocation() {
        return viewLocation;
    }

    /**
     * @return l'id/chemin Xml du noeud
     */
    public String getXmlPath() {
        return xmlPath;
    }

}
