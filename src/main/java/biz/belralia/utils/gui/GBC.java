package biz.belralia.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Grid bag constraints set up through chained calls
 */
public class GBC extends GridBagConstraints {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the constraints of a cell
	 * 
	 * @param gridx the column of the cell
	 * @param gridy the row of the cell
	 */
	public GBC(int gridx, int gridy) {
		this.gridx = gridx;
		this.gridy = gridy;
	}

	/**
	 * @param top the top inset
	 * @param left the left inset
	 * @param bottom the bottom inset
	 * @param right the right inset
	 * @return these constraints
	 */
	public GBC setInsets(int top, int left, int bottom, int right) {
		this.insets = new Insets(top, left, bottom, right);
		return this;
	}

	/**
	 * @param fill the fill mode
	 * @return these constraints
	 */
	public GBC setFill(int fill) {
		this.fill = fill;
		return this;
	}

	/**
	 * @param anchor the anchor
	 * @return these constraints
	 */
	public GBC setAnchor(int anchor) {
		this.anchor = anchor;
		return this;
	}

	/**
	 * @param weightx the horizontal weight
	 * @param weighty the vertical weight
	 * @return these constraints
	 */
	public GBC setWeight(double weightx, double weighty) {
		this.weightx = weightx;
		this.weighty = weighty;
		return this;
	}

	/**
	 * @param gridwidth the number of columns the cell spans
	 * @param gridheight the number of rows the cell spans
	 * @return these constraints
	 */
	public GBC setSpan(int gridwidth, int gridheight) {
		this.gridwidth = gridwidth;
		this.gridheight = gridheight;
		return this;
	}
}
