/*
 * Opens a window where the user builds ratio variables of the form "A/B" by picking a numerator
 * and a denominator from the global field list. The ratios are gathered in a pending list, and on
 * Accept any that are new are appended to the observed variables of the current data point. The
 * pending list lives only in this window, so Remove edits that list and never takes variables away
 * from a point. After Accept, the point's per-parameter arrays grow in step with its variables,
 * and the main GUI is reinitialized and redrawn.
 */
package org.fenlevex.statModel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import jparsec.graph.DataSet;

class AddRemoveRatiosAction implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Works on a copy so that dropping the "T(K)" column never alters GUI.fields; only a
			// non-negative index is taken as found.
			String[] fcopy = GUI.fields.clone();
			int tk = DataSet.getIndex(fcopy, "T(K)");
			if (tk >= 0) fcopy = (String[]) DataSet.deleteIndex(fcopy, tk);
			// The Add listener indexes into f, the same array both pickers display, so a selected
			// index maps directly to a field name.
			final String[] f = fcopy;

			// One row with one column per added component and 20-pixel gaps, holding in order:
			// numerator list, division icon, denominator list, Add/Accept column, Remove/Cancel
			// column and pending list.
			final JPanel panelS = new JPanel(new GridLayout(1, 0, 20, 0));
			int ph = 300;
			panelS.setPreferredSize(new Dimension(680, ph));

			@SuppressWarnings("rawtypes")
			final JList list1 = new JList();
			list1.setModel(new DefaultListModel());
			// setListData installs its own model, replacing the DefaultListModel set just above;
			// only list3's model is ever cast, so this does no harm.
			list1.setListData(fcopy);
			list1.setFont(new Font("Dialog", Font.PLAIN, GUI.font));
			list1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			@SuppressWarnings("rawtypes")
			final JList list2 = new JList();
			list2.setModel(new DefaultListModel());
			list2.setListData(fcopy);
			list2.setFont(new Font("Dialog", Font.PLAIN, GUI.font));
			list2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			JLabel label = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().createImage(
					GUI.class.getResource("division.png"))));
			JButton butAdd = new JButton("Add");
			JButton butRem = new JButton("Remove");
			JButton butAccept = new JButton("Accept");
			JButton butCancel = new JButton("Cancel");
			butAdd.setFont(new Font("Dialog", Font.BOLD, GUI.fontButton));
			butRem.setFont(new Font("Dialog", Font.BOLD, GUI.fontButton));
			butAccept.setFont(new Font("Dialog", Font.BOLD, GUI.fontButton));
			butCancel.setFont(new Font("Dialog", Font.BOLD, GUI.fontButton));
			butAdd.setIcon(GUI.resizeIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(
					GUI.class.getResource("plusSign64.png")))));
			butRem.setIcon(GUI.resizeIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(
					GUI.class.getResource("minusSign64.png")))));
			butAccept.setIcon(GUI.resizeIcon(new ImageIcon(Toolkit.getDefaultToolkit()
					.createImage(GUI.class.getResource("addParamIcon.png")))));
			butCancel.setIcon(GUI.resizeIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(
					GUI.class.getResource("cancel64.png")))));
			JPanel panelB1 = new JPanel(new GridLayout(2, 1, 20, 20));
			JPanel panelB2 = new JPanel(new GridLayout(2, 1, 20, 20));
			butAdd.setVerticalTextPosition(AbstractButton.BOTTOM);
			butAdd.setHorizontalTextPosition(AbstractButton.CENTER);
			butRem.setVerticalTextPosition(AbstractButton.BOTTOM);
			butRem.setHorizontalTextPosition(AbstractButton.CENTER);
			butAccept.setVerticalTextPosition(AbstractButton.BOTTOM);
			butAccept.setHorizontalTextPosition(AbstractButton.CENTER);
			butCancel.setVerticalTextPosition(AbstractButton.BOTTOM);
			butCancel.setHorizontalTextPosition(AbstractButton.CENTER);
			panelB1.add(butAdd);
			panelB1.add(butAccept);
			panelB2.add(butRem);
			panelB2.add(butCancel);
			@SuppressWarnings("rawtypes")
			final JList list3 = new JList();
			// list3 keeps its DefaultListModel and never receives setListData, which the casts in
			// the Add, Remove and Accept listeners depend on.
			list3.setModel(new DefaultListModel());
			list3.setFont(new Font("Dialog", Font.PLAIN, GUI.font));
			list3.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			JScrollPane jscrollpane1 = new JScrollPane();
			jscrollpane1.setViewportView(list1);
			jscrollpane1.setPreferredSize(new Dimension(100, ph));
			JScrollPane jscrollpane2 = new JScrollPane();
			jscrollpane2.setViewportView(list2);
			jscrollpane2.setPreferredSize(new Dimension(100, ph));
			JScrollPane jscrollpane3 = new JScrollPane();
			jscrollpane3.setViewportView(list3);
			jscrollpane3.setPreferredSize(new Dimension(100, ph));

			panelS.add(jscrollpane1);
			panelS.add(label);
			panelS.add(jscrollpane2);
			panelS.add(panelB1);
			panelS.add(panelB2);
			panelS.add(jscrollpane3);

			// Builds the ratio "numerator/denominator" from the two selected fields
			butAdd.addActionListener(new ActionListener() {
				@SuppressWarnings("unchecked")
				public void actionPerformed(ActionEvent e) {
					int i1 = list1.getSelectedIndex();
					int i2 = list2.getSelectedIndex();
					// Both pickers need a selection. For example, choosing "x" and "y" builds
					// "x/y" and inserts it at the top, and a second identical Add is ignored.
					if (i1 >= 0 && i2 >= 0) {
						String nf = f[i1] + "/" + f[i2];
						DefaultListModel model = (DefaultListModel) list3.getModel();
						if (!model.contains(nf)) {
							model.add(0, nf);
						}
					}
				}
			});

			butRem.addActionListener(new ActionListener() {
				@SuppressWarnings("unchecked")
				public void actionPerformed(ActionEvent e) {
					int i = list3.getSelectedIndex();
					// Does nothing without a selection, and removes the ratio from the pending
					// list only.
					if (i >= 0) {
						DefaultListModel model = (DefaultListModel) list3.getModel();
						model.remove(i);
					}
				}
			});

			final JFrame fr = new JFrame("Add/remove ratios");
			// Any failure while setting the icon is ignored, so the window still opens.
			try {
				fr.setIconImage(Toolkit.getDefaultToolkit().createImage(
						GUI.class.getResource("icon.png")));
			} catch (Exception exc) {
			}

			fr.add(panelS);
			fr.pack();
			fr.setVisible(true);
			// Closing the window disposes of it without touching the point's variables.
			fr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

			butAccept.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						DefaultListModel model = (DefaultListModel) list3.getModel();
						Object[] data = model.toArray();

						if (data != null && data.length > 0) {
							// Uses GUI.dataPoints[GUI.point], the point that is current when
							// Accept is pressed.
							String[] obsVars = GUI.dataPoints[GUI.point].obsVars;
							for (int i = 0; i < data.length; i++) {
								int index = DataSet.getIndex(obsVars, data[i]);
								// Ratios the point already has are skipped. Each new one also
								// calls addParameter, so the min, max, fix and check arrays grow
								// by the same count as obsVars.
								if (index < 0) {
									obsVars = DataSet.addStringArray(obsVars,
											new String[] { (String) data[i] });
									GUI.dataPoints[GUI.point].addParameter();
								}
							}
							GUI.dataPoints[GUI.point].obsVars = obsVars;
							// varNames is rebuilt as GUI.varFileNames followed by every observed
							// variable; for example, two file variables and three observed ones
							// give five names.
							GUI.dataPoints[GUI.point].varNames = DataSet
									.addStringArray(GUI.varFileNames, obsVars);
							// Marks the results for recomputation, then reinitializes and redraws
							// the main window.
							GUI.searchPending = true;
							GUI.initialize(true);
							GUI.updateGUI();
						}
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			});

			butCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fr.dispose();
				}
			});

		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
}
