package fr.zallavel.glips.rtdaeditor.dbchooser;

import javax.swing.tree.DefaultTreeModel;

/**
 *
 * Modèle de l'arbre de la base de données
 */
public class DataBaseNodeModel extends DefaultTreeModel {

    /**
     * Constructeur
     *
     * @param rootTreeNode
     *            le noeud racine du modèle
     */
    public DataBaseNodeModel(DataBaseTreeNode rootTreeNode) {
        super(rootTreeNode);
    }
}
