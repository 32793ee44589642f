/*
 * Supplies the editor-side definition of the alarm history table widget: its seventeen property
 * names with matching default values, a preview image, a configuration panel and the animation and
 * action source choosers. The preview builds a blank fifteen-row Swing table from the widget's
 * column names and its element attributes, then prints it into an image. The configuration panel
 * keeps its controls in sync with the selected element. It reads values in initializePanel and
 * writes them back through listeners, addressing each property by its index in propertiesList.
 * Those indices are shared by the constructor, the preview attributes and every listener, so the
 * order of the property list is part of the contract.
 */
package biz.belralia.viewon.extension.jwidget.alarmhistory.edition;

import fr.zallavel.glips.library.widgets.IntegerSpinnerWidget;
import fr.zallavel.glips.rtda.jwidget.JWidgetToolkit;
import fr.zallavel.glips.rtdaeditor.jwidget.AnimationChooserJWidgetSourceChooser;
import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetConfigurationPanel;
import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetEdition;
import fr.zallavel.glips.rtdaeditor.jwidget.JWidgetManager;
import fr.zallavel.glips.rtdaeditor.widget.FontStyleChooser;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Element;

/**
 * Both source choosers are the inner no-op subclass, and the configuration panel is the inner
 * extended panel, created during construction.
 */
public class AlarmHistoryEdition extends JWidgetEdition {

	/**
	 * propertiesList and defaultValues are parallel lists: the default at index i belongs to the
	 * property at index i, and all seventeen entries must be added in the same order. The panel
	 * code below hard-codes these indices (0 and 1 for lines, 3 to 7 for font style, 8 for row
	 * height, 10 to 15 for column widths, 16 for the interval).
	 */
	public AlarmHistoryEdition(JWidgetManager jwidgetManager, Frame mainFrame) {
		super(jwidgetManager, mainFrame, "AlarmHistoryWidget", 9);
		containsInnerComponents = true;
		
		// properties list
		propertiesList.add("showHorizontalLines");
		propertiesList.add("showVerticalLines");
		
		// Indices 2 to 7. Only 3 to 7 are edited here, as a block of five, by the font style
		// chooser. The background colour at index 2 has no control in this panel.
		propertiesList.add("backgroundColor");
		propertiesList.add("foregroundColor");
		propertiesList.add("fontFamily");
		propertiesList.add("fontSize");
		propertiesList.add("bold");
		propertiesList.add("italic");
		
		// Index 8, edited by the row height spinner.
		propertiesList.add("rowHeight");

		// Index 9. No control in this panel reads or writes it.
		propertiesList.add("refreshRate");
		
		// Indices 10 to 15, in this order. The spinner listeners and initializePanel use exactly
		// these positions, so inserting a property earlier in the list would shift every width.
		propertiesList.add("columnDateWidth");
		propertiesList.add("columnNameWidth");
		propertiesList.add("columnStatusWidth");
		propertiesList.add("columnTypeWidth");
		propertiesList.add("columnUserAckWidth");
		propertiesList.add("columnDescriptionWidth");

		// Index 16, stored as the integer from AlarmHistoryWidget.intervalInt that matches the
		// chosen combo entry.
		propertiesList.add("timeInterval");

		// default values
		defaultValues.add(Boolean.toString(true));
		defaultValues.add(Boolean.toString(true));

		// Colours are hex strings, and the two font flags are the text "false". The default row
		// height of 16 matches the first argument given to the row height spinner.
		defaultValues.add("#ffffff");
		defaultValues.add("#000000");
		defaultValues.add("Arial");
		defaultValues.add("12");
		defaultValues.add("false");
		defaultValues.add("false");

		defaultValues.add("16");

		defaultValues.add("5");

		defaultValues.add("200");
		defaultValues.add("100");
		defaultValues.add("100");
		defaultValues.add("100");
		defaultValues.add("50");
		defaultValues.add("100");

		// initializePanel selects the combo entry whose intervalInt value equals this number. If
		// none matches, the combo keeps its current selection.
		defaultValues.add("60");
		
		// configuration panel building
		buildConfigurationPanel();

		// source chooser building
		buildSourceChoosers();
	}

	/**
	 * Renders a static preview of the widget at the given size. Each cell is a blank string, the
	 * header shows the real column names, and the look, row height and column widths come from the
	 * element. A time interval combo is added below, then the whole frame content is printed into
	 * an ARGB image and the frame is discarded.
	 */
	@Override
	protected BufferedImage createImage(Element jwidgetElement, Dimension size) {

	    // The preview always shows fifteen empty rows, whatever the widget's data or size.
	    int rowCount;
	    rowCount = 15;
	    
		final String[] columnNames = AlarmHistoryWidget.getColumnNames();
	    
		// Any attribute text other than "true" (case-insensitive) turns these lines off in the
		// preview.
		final boolean showHLines = Boolean.parseBoolean(jwidgetElement.getAttribute("showHorizontalLines"));
        final boolean showVLines = Boolean.parseBoolean(jwidgetElement.getAttribute("showVerticalLines"));
        
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);

		final JTable table = new JTable();
		// setShowGrid(false) clears both line kinds, so it must come before the two calls that
		// re-enable each kind separately.
		table.setShowGrid(false);
        table.setShowHorizontalLines(showHLines);
        table.setShowVerticalLines(showVLines);
        // With auto-resize off, the pixel widths applied by handleColumnWidth are kept as set
        // rather than stretched to fit the viewport.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        // The model has as many columns as there are names and fixed rowCount rows. It stores
        // nothing, and every cell reads back as a single space.
        DefaultTableModel model = new DefaultTableModel(){

			// Nommer des colonnes
			@Override
			public String getColumnName (int col){
				// Only indices past the end of columnNames fall back to a blank header.
				// getColumnCount keeps normal table calls inside the array.
				String columnName = " ";
				if(col < columnNames.length){
					columnName = columnNames[col];
				}
				
				return columnName;
		    }

			@Override
			public int getColumnCount(){

			    return columnNames.length;
			}
			
		    @Override
			public int getRowCount(){
		        return rowCount;
		    }

		    @Override
			public Object getValueAt(int row, int col){
		        return " ";
		    }
		};
		
		// change colors, font and border of the table
		table.setAutoCreateColumnsFromModel(true);
		// With auto-create on, setting the model builds one TableColumn per model column. The look
		// and width calls below need those columns to exist, so they must follow this line.
		table.setModel(model);
	
		// The header is styled separately because the table's look settings are not applied to it
		// by this call.
		JWidgetToolkit.handleLook(jwidgetElement, table);
		JWidgetToolkit.handleLook(jwidgetElement, table.getTableHeader());
		JWidgetToolkit.handleBackgroundAndBorderLook(jwidgetElement, table);
		JWidgetToolkit.handleRowHeight(jwidgetElement, table);
		
		// Runs last, after the columns exist and auto-resize is off, so the widths from the
		// element stay in the printed image.
		AlarmHistoryWidget.handleColumnWidth(jwidgetElement, table);

		final JScrollPane scrollpane = new JScrollPane(table);
        // The scroll pane asks for the full target size, and the combo box is stacked beneath it
        // by the vertical BoxLayout.
        scrollpane.setPreferredSize(size);
        
        final JFrame frame = new JFrame();
        frame.getContentPane().setLayout(new BoxLayout(frame.getContentPane(), BoxLayout.Y_AXIS));
		frame.getContentPane().add(scrollpane);

		
		// create a comboBox with different time interval
	    JComboBox intervalTimeChooser = 
	    		new JComboBox(AlarmHistoryWidget.intervalStrings.toArray(new String[AlarmHistoryWidget.intervalStrings.size()]));
	    // The preview always shows the first interval entry, regardless of the element's
	    // timeInterval value.
	    intervalTimeChooser.setSelectedIndex(0);
	    
	    // set time interval chooser to the frame
	    frame.getContentPane().add(intervalTimeChooser);
        
        // renvoie l'image du composant de base
        frame.pack();
        // pack lays out the frame without showing it, and validate makes sure the content pane's
        // children have their final bounds before print paints them into the image's graphics.
        frame.getContentPane().validate();
        frame.getContentPane().print(image.getGraphics());
        // Releases the frame's native resources. Only the image is returned.
        frame.dispose();
        
		return image;
	}

	@Override
	protected void buildConfigurationPanel() {
		// Called from the constructor after the property lists are filled. The panel's own
		// constructor builds all of its controls.
		configurationPanel = new ExtendedJWidgetConfigurationPanel();
	}
	
	protected void buildSourceChoosers() {
		// The same no-op chooser class backs both animations and actions.
		animationsSourceChooser = new TableAnimationChooserJWidgetSourceChooser();

		actionsSourceChooser = new TableAnimationChooserJWidgetSourceChooser();
	}

	/**
	 * Holds one control per edited property group, each paired with a listener that writes the
	 * control's value back to the current element at a fixed propertiesList index. Every control
	 * field is assigned in buildPanel, which must run before initializePanel.
	 */
	protected class ExtendedJWidgetConfigurationPanel extends JWidgetConfigurationPanel {

		protected JCheckBox horizontalLines;
		protected JCheckBox verticalLines;
		
		protected ActionListener checkBoxListener;
		protected ActionListener backgroundColorChooserListener;
		
		protected IntegerSpinnerWidget rowHeightChooser;
		
		protected IntegerSpinnerWidget columnDateWidthChooser;
		protected IntegerSpinnerWidget columnNameWidthChooser;
		protected IntegerSpinnerWidget columnStatusWidthChooser;
		protected IntegerSpinnerWidget columnTypeWidthChooser;
		protected IntegerSpinnerWidget columnUserAckWidthChooser;
		protected IntegerSpinnerWidget columnDescriptionWidthChooser;
		
		protected ActionListener rowHeightChooserListener;
		protected ActionListener columnDateWidthChooserListener;
		protected ActionListener columnNameWidthChooserListener;
		protected ActionListener columnTypeWidthChooserListener;
		protected ActionListener columnStatusWidthChooserListener;
		protected ActionListener columnUserAckWidthChooserListener;
		protected ActionListener columnDescriptionWidthChooserListener;
		
		protected FontStyleChooser fontStyleChooser;
		protected ActionListener fontStyleListener;

		protected JComboBox timeIntervalChooser;
		protected ActionListener intervalListener;

		/**
		 * Building in the constructor guarantees that the controls and listeners exist before
		 * initializePanel can be called.
		 */
		protected ExtendedJWidgetConfigurationPanel() {
			buildPanel();
		}

		/**
		 * Copies the current element's property values into the controls. Each control's listener
		 * is detached while its value is set and then reattached. Without this, setting a value
		 * programmatically would fire the listener and write the same value straight back to the
		 * element. Nothing happens when no element is selected.
		 */
		public void initializePanel() {
			if (getElement() != null) {
				// The two checkboxes share one listener, so it is detached from both before either
				// is updated. A read failure leaves the checkbox unchanged.
				horizontalLines.removeActionListener(checkBoxListener);
				verticalLines.removeActionListener(checkBoxListener);
				try {
					horizontalLines.setSelected(Boolean
							.parseBoolean(getProperty(getElement(),
									propertiesList.get(0))));
				} catch (Exception e) {
				}
				try {
					verticalLines.setSelected(Boolean
							.parseBoolean(getProperty(getElement(),
									propertiesList.get(1))));
				} catch (Exception e) {
				}
				horizontalLines.addActionListener(checkBoxListener);
				verticalLines.addActionListener(checkBoxListener);

				// The width spinners follow the same detach, init and reattach pattern. Their
				// values are passed in as raw property strings.
				rowHeightChooser.removeListener(rowHeightChooserListener);
				rowHeightChooser.init(getProperty(getElement(),
						propertiesList.get(8)));
				rowHeightChooser.addListener(rowHeightChooserListener);

				columnDateWidthChooser.removeListener(columnDateWidthChooserListener);
				columnDateWidthChooser.init(getProperty(getElement(),
						propertiesList.get(10)));
				columnDateWidthChooser.addListener(columnDateWidthChooserListener);
				
				columnNameWidthChooser.removeListener(columnNameWidthChooserListener);
				columnNameWidthChooser.init(getProperty(getElement(),
						propertiesList.get(11)));
				columnNameWidthChooser.addListener(columnNameWidthChooserListener);
				
				
				columnStatusWidthChooser.removeListener(columnStatusWidthChooserListener);
				columnStatusWidthChooser.init(getProperty(getElement(),
						propertiesList.get(12)));
				columnStatusWidthChooser.addListener(columnStatusWidthChooserListener);
				
				columnTypeWidthChooser.removeListener(columnTypeWidthChooserListener);
				columnTypeWidthChooser.init(getProperty(getElement(),
						propertiesList.get(13)));
				columnTypeWidthChooser.addListener(columnTypeWidthChooserListener);
				
				columnUserAckWidthChooser.removeListener(columnUserAckWidthChooserListener);
				columnUserAckWidthChooser.init(getProperty(getElement(),
						propertiesList.get(14)));
				columnUserAckWidthChooser.addListener(columnUserAckWidthChooserListener);
				
				columnDescriptionWidthChooser.removeListener(columnDescriptionWidthChooserListener);
				columnDescriptionWidthChooser.init(getProperty(getElement(),
						propertiesList.get(15)));
				columnDescriptionWidthChooser.addListener(columnDescriptionWidthChooserListener);

				// Five values taken from indices 3 to 7, for example values[0] is foregroundColor
				// and values[4] is italic. This matches the offset i + 3 used by fontStyleListener
				// when writing back.
				String[] values = new String[5];

				for (int i = 0; i < values.length; i++) {
					values[i] = getProperty(getElement(),
							propertiesList.get(i + 3));
				}

				fontStyleChooser.removeListener(fontStyleListener);
				fontStyleChooser.init(values);
				fontStyleChooser.addListener(fontStyleListener);
				
				
				
				// A missing or non-numeric interval becomes -1. The loop below then finds no
				// match, and the combo keeps its earlier selection.
				int intervalTime = -1;
				try {
					intervalTime = Integer.parseInt(getProperty(getElement(),
							propertiesList.get(16)));
				} catch (NumberFormatException e) {
					intervalTime = -1;
				}

				timeIntervalChooser.removeActionListener(intervalListener);
				// The combo's item at index i is intervalStrings[i], and its value is
				// intervalInt[i], so both lists must have the same length and order. If a value
				// occurs more than once, the last matching index is selected.
				for (int i = 0; i < AlarmHistoryWidget.intervalInt.length; i++) {
					if (AlarmHistoryWidget.intervalInt[i] == intervalTime) {
						timeIntervalChooser.setSelectedIndex(i);
					}
				}
				timeIntervalChooser.addActionListener(intervalListener);

			}
		}

		public void buildPanel() {

			String rowsLabel = bundle.getString("rowCountLabel");
			String colsLabel = bundle.getString("colCountLabel");
			String colWidthLabel = bundle.getString("colWidthLabel");
			String horizontalLinesLabel = bundle
					.getString("showHorizontalLinesLabel");
			String verticalLinesLabel = bundle
					.getString("showVerticalLinesLabel");
			String lookLabel = bundle.getString("lookLabel");
			String rowHeightLabel = bundle.getString("rowHeightLabel");

			JLabel rowsLbl = new JLabel(rowsLabel + " : ");
			rowsLbl.setHorizontalAlignment(SwingConstants.RIGHT);
			JLabel colsLbl = new JLabel(colsLabel + " : ");
			colsLbl.setHorizontalAlignment(SwingConstants.RIGHT);

			horizontalLines = new JCheckBox(horizontalLinesLabel);
			verticalLines = new JCheckBox(verticalLinesLabel);

			checkBoxListener = new ActionListener() {
				// Only one listener serves both checkboxes. The event source decides whether
				// property 0 or property 1 is written.
				public void actionPerformed(ActionEvent evt) {
					Element widgetElement = getElement();
					if (widgetElement == null)
						return;
					if (evt.getSource().equals(horizontalLines)) {
						setProperty(widgetElement, propertiesList.get(0),
								Boolean.toString(horizontalLines.isSelected()),
								true);
					} else if (evt.getSource().equals(verticalLines)) {
						setProperty(widgetElement, propertiesList.get(1),
								Boolean.toString(verticalLines.isSelected()),
								true);
					}
				}
			};

			JPanel lookPanel = new JPanel();
			TitledBorder lookBorder = new TitledBorder(lookLabel);
			lookPanel.setBorder(lookBorder);

			JLabel rowHeightLbl = new JLabel(rowHeightLabel);
			// Initial value 16, equal to the rowHeight default. initializePanel overwrites it from
			// the element.
			rowHeightChooser = new IntegerSpinnerWidget(16, 1, 1000, 1);
			rowHeightChooserListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Element widgetElement = getElement();
					if (widgetElement != null) {
						setProperty(widgetElement, propertiesList.get(8), ""
								+ rowHeightChooser.getWidgetValue(), true);
					}
				}
			};

			fontStyleChooser = new FontStyleChooser();
			fontStyleListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Element widgetElement = getElement();
					if (widgetElement == null)
						return;
					// Writes back as many values as the chooser returns, starting at index 3. More
					// than five values would spill into the row height and refresh entries.
					String[] newValues = fontStyleChooser.getValues();
					for (int i = 0; i < newValues.length; i++) {
						setProperty(widgetElement, propertiesList.get(i + 3),
								newValues[i], true);
					}
				}
			};

			// Built from the same intervalStrings as the preview combo, so entry positions line up
			// with AlarmHistoryWidget.intervalInt.
			timeIntervalChooser = new JComboBox(AlarmHistoryWidget.intervalStrings.toArray(new String[AlarmHistoryWidget.intervalStrings.size()]));
			intervalListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Element widgetElement = getElement();
					if (widgetElement == null)
						return;
					// The selected position is converted to its integer through intervalInt, for
					// example selecting entry 2 stores intervalInt[2] as text under timeInterval.
					int newValue = AlarmHistoryWidget.intervalInt[timeIntervalChooser.getSelectedIndex()];
					setProperty(widgetElement, propertiesList.get(16),
							Integer.toString(newValue), true);
				}
			};

			// Attached here so the combo is live before any element is loaded. initializePanel
			// later detaches and reattaches it around its own selection change.
			timeIntervalChooser.addActionListener(intervalListener);

			// construction du lookPanel
			GridBagLayout gridBag1 = new GridBagLayout();
			lookPanel.setLayout(gridBag1);
			GridBagConstraints c1 = new GridBagConstraints();
			c1.insets = new Insets(1, 0, 1, 0);
			c1.fill = GridBagConstraints.HORIZONTAL;

			// Row height sits in row 1 and the two checkboxes share row 2. The font chooser and
			// interval combo each span both columns in rows 3 and 4.
			c1.gridx = 0;
			c1.gridy = 1;
			gridBag1.setConstraints(rowHeightLbl, c1);
			lookPanel.add(rowHeightLbl);
			c1.gridx = 1;
			gridBag1.setConstraints(rowHeightChooser, c1);
			lookPanel.add(rowHeightChooser);
			c1.gridx = 0;
			c1.gridy = 2;
			gridBag1.setConstraints(horizontalLines, c1);
			lookPanel.add(horizontalLines);
			c1.gridx = 1;
			gridBag1.setConstraints(verticalLines, c1);
			lookPanel.add(verticalLines);
			c1.gridx = 0;
			c1.gridy = 3;
			c1.gridwidth = 2;
			c1.weightx = 50;
			gridBag1.setConstraints(fontStyleChooser, c1);
			lookPanel.add(fontStyleChooser);
			// gridx is still 0 from the font chooser row, so the interval combo also starts in the
			// first column.
			c1.gridy = 4;
			c1.gridwidth = 2;
			c1.weightx = 50;
			gridBag1.setConstraints(timeIntervalChooser, c1);
			lookPanel.add(timeIntervalChooser);

			// assemblage de toutes les panels
			JPanel allPanel = new JPanel();

			allPanel.setBorder(new EmptyBorder(7, 7, 20, 7));
			GridBagLayout gridBag = new GridBagLayout();
			allPanel.setLayout(gridBag);
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;

			// The look panel goes in column 0 and the column width panel in column 1, both two
			// rows tall, side by side.
			c.gridx = 0;
			c.gridheight = 2;
			c.weightx = 0;
			gridBag.setConstraints(lookPanel, c);
			allPanel.add(lookPanel);

			
			// builds the "column width" panel
			JPanel columnWidthPanel = new JPanel();
			TitledBorder columnWidthBorder = new TitledBorder(colWidthLabel);
			columnWidthPanel.setBorder(columnWidthBorder);

			
			// Labels reuse the widget's header names, so getColumnNames must return at least six
			// entries. Indices 0 to 5 are used below as date, name, status, type, user ack and
			// description.
			final String[] columnNames = AlarmHistoryWidget.getColumnNames();
			
			JLabel columnStatusWidthLbl = new JLabel(columnNames[2]);
			columnStatusWidthChooser = new IntegerSpinnerWidget(50, 1, 1000, 1);
			columnStatusWidthChooserListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Element widgetElement = getElement();
					if (widgetElement != null) {
						setProperty(widgetElement, propertiesList.get(12), ""
								+ columnStatusWidthChooser.getWidgetValue(), true);
					}
				}
			};
			
		
			JLabel columnDateWidthLbl = new JLabel(columnNames[0]);
			columnDateWidthChooser = new IntegerSpinnerWidget(200, 1, 1000, 1);
			columnDateWidthChooserListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Element widgetElement = getElement();
					if (widgetElement != null) {
						setProperty(widgetElement, propertiesList.get(10), ""
								+ columnDateWidthChooser.getWidgetValue(), true);
					}
				}
			};
			
			
			JLabel columnNameWidthLbl = new JLabel(columnNames[1]);
			columnNameWidthChooser = new IntegerSpinnerWidget(100, 1, 1000, 1);
			columnNameWidthChooserListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Element widgetElement = getElement();
					if (widgetElement != null) {
						setProperty(widgetElement, propertiesList.get(11), ""
								+ columnNameWidthChooser.getWidgetValue(), true);
					}
				}
			};
			
			
			JLabel columnTypeWidthLbl = new JLabel(columnNames[3]);
			columnTypeWidthChooser = new IntegerSpinnerWidget(200, 1, 1000, 1);
			columnTypeWidthChooserListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Element widgetElement = getElement();
					if (widgetElement != null) {
						setProperty(widgetElement, propertiesList.get(13), ""
								+ columnTypeWidthChooser.getWidgetValue(), true);
					}
				}
			};
			
			
			JLabel columnUserAckWidthLbl = new JLabel(columnNames[4]);
			columnUserAckWidthChooser = new IntegerSpinnerWidget(50, 1, 1000, 1);
			columnUserAckWidthChooserListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Element widgetElement = getElement();
					if (widgetElement != null) {
						setProperty(widgetElement, propertiesList.get(14), ""
								+ columnUserAckWidthChooser.getWidgetValue(), true);
					}
				}
			};
			
			
			JLabel columnDescriptionWidthLbl = new JLabel(columnNames[5]);
			columnDescriptionWidthChooser = new IntegerSpinnerWidget(100, 1, 1000, 1);
			columnDescriptionWidthChooserListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Element widgetElement = getElement();
					if (widgetElement != null) {
						setProperty(widgetElement, propertiesList.get(15), ""
								+ columnDescriptionWidthChooser.getWidgetValue(), true);
					}
				}
			};
		
			// create the column width panel
			GridBagLayout gridBag2 = new GridBagLayout();
			columnWidthPanel.setLayout(gridBag2);
			GridBagConstraints c2 = new GridBagConstraints();
			c2.insets = new Insets(1, 0, 1, 0);
			// Each of the six width rows pairs a header name label in column 0 with its spinner in
			// column 1. Rows 0 to 5 follow the property order of indices 10 to 15.
			c2.fill = GridBagConstraints.VERTICAL;
			
			c2.gridx = 0;
			c2.gridy = 0;
			gridBag2.setConstraints(columnDateWidthLbl, c2);
			columnWidthPanel.add(columnDateWidthLbl);
			c2.gridx = 1;
			gridBag2.setConstraints(columnDateWidthChooser, c2);
			columnWidthPanel.add(columnDateWidthChooser);
			c2.gridx = 0;
			c2.gridy = 1;
			gridBag2.setConstraints(columnNameWidthLbl, c2);
			columnWidthPanel.add(columnNameWidthLbl);
			c2.gridx = 1;
			gridBag2.setConstraints(columnNameWidthChooser, c2);
			columnWidthPanel.add(columnNameWidthChooser);
			
			c2.gridx = 0;
			c2.gridy = 2;
			gridBag2.setConstraints(columnStatusWidthLbl, c2);
			columnWidthPanel.add(columnStatusWidthLbl);
			c2.gridx = 1;
			gridBag2.setConstraints(columnStatusWidthChooser, c2);
			columnWidthPanel.add(columnStatusWidthChooser);
			c2.gridx = 0;
			c2.gridy = 3;
			gridBag2.setConstraints(columnTypeWidthLbl, c2);
			columnWidthPanel.add(columnTypeWidthLbl);
			c2.gridx = 1;
			gridBag2.setConstraints(columnTypeWidthChooser, c2);
			columnWidthPanel.add(columnTypeWidthChooser);
			c2.gridx = 0;
			c2.gridy = 4;
			gridBag2.setConstraints(columnUserAckWidthLbl, c2);
			columnWidthPanel.add(columnUserAckWidthLbl);
			c2.gridx = 1;
			gridBag2.setConstraints(columnUserAckWidthChooser, c2);
			columnWidthPanel.add(columnUserAckWidthChooser);
			c2.gridx = 0;
			c2.gridy = 5;
			gridBag2.setConstraints(columnDescriptionWidthLbl, c2);
			columnWidthPanel.add(columnDescriptionWidthLbl);
			c2.gridx = 1;
			gridBag2.setConstraints(columnDescriptionWidthChooser, c2);
			columnWidthPanel.add(columnDescriptionWidthChooser);
			
			c.gridx = 1;
			c.gridheight = 2;
			c.weightx = 0;
			gridBag.setConstraints(columnWidthPanel, c);
			allPanel.add(columnWidthPanel);

			// The finished two-panel layout is the only child added to this configuration panel.
			this.add(allPanel);
		}
	}
 
	/**
	 * Classe permettant le choix d'animations et d'actions a partir d'un
	 * widgetElement
	 * 
	 */
	protected class TableAnimationChooserJWidgetSourceChooser extends
			AnimationChooserJWidgetSourceChooser {

		/**
		 * Both hooks are overridden with empty bodies, so this chooser adds no widgets of its own
		 * and refreshes nothing when updated.
		 */
		protected void buildWidget() {
			
		}

		protected void updateWidgets() {
			
		}
	}
}
