package fr.zallavel.glips.rtdaeditor.jwidget;

import javax.swing.JPanel;

/**
 * Chooses which part of a widget is the source of an animation or of an action
 */
public abstract class AnimationChooserJWidgetSourceChooser extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the chooser
	 */
	public AnimationChooserJWidgetSourceChooser() {
		buildWidget();
	}

	/**
	 * Builds the widgets of the chooser
	 */
	protected abstract void buildWidget();

	/**
	 * Shows the parts of the widget configured
	 */
	protected abstract void updateWidgets();
}
