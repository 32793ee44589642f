package fr.zallavel.glips.rtdaeditor.dbchooser;

/**
 *
 * Classe d'écoute de la validité de la selection courante
 */
public class DataBaseNodeChooserStateListener implements
        Comparable<DataBaseNodeChooserStateListener> {

    /**
     * Notifie l'objet à l'écoute de la validité de la selection
     *
     * @param correct
     *            si la selection est correcte
     */
    public void notifySelectionCorrect(boolean correct) {

    }

    @Override
    public int compareTo(DataBaseNodeChooserStateListener o) {
        return 0;
    }

}
