/* Stand-in for the jparsec library (not its code): a JTable of text data with row colours. */
package jparsec.graph.chartRendering.frame;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class JTableRendering {
	private JTable table;
	private Color textColor;
	private Color[] rowColors;

	public JTableRendering(String[] columns, Class<?>[] classes, final boolean[] editable, String[][] data) {
		table = new JTable(new DefaultTableModel(data, columns) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return editable != null && editable[column];
			}
		}) {
			private static final long serialVersionUID = 1L;

			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component c = super.prepareRenderer(renderer, row, column);
				if (rowColors != null && !isRowSelected(row))
					c.setBackground(rowColors[row % rowColors.length]);
				if (textColor != null)
					c.setForeground(textColor);
				return c;
			}
		};
	}

	public JTable getComponent() {
		return table;
	}

	public void setColumnWidth(int[] widths) {
		for (int i = 0; i < widths.length; i++)
			table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
	}

	/** Paints the rows' backgrounds in turn with the colours (row -2: every row); a null text colour is kept. */
	public void setRowColor(int row, Color textColor, Color[] backgrounds) {
		this.textColor = textColor;
		rowColors = backgrounds;
	}
}
