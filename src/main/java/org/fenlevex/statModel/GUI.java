/*
 * Builds and drives the StatModel window. It reads a grid of model files in a background thread,
 * takes each model's grid parameters from its file name and its observable columns from the file
 * body, and stores one numeric vector per data row in the current PointData source. The user sets
 * a fixed value or a range for each column. search() then marks the compatible models and ranks
 * them by Xi, the root mean square relative deviation of the observable columns from their central
 * values. updateGUI, updateTable, addChart and updateChart rebuild the panels from the static
 * fields, above all dataPoints[point] and difVal, and the whole state can be saved, reloaded or
 * exported.
 */
package org.fenlevex.statModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.WindowPresentation;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

import jparsec.graph.ChartElement3D;
import jparsec.graph.ChartSeriesElement3D;
import jparsec.graph.CreateChart3D;
import jparsec.graph.DataSet;
import jparsec.graph.chartRendering.frame.JTableRendering;
import jparsec.io.ApplicationLauncher;
import jparsec.io.FileIO;
import jparsec.io.HTMLReport;
import jparsec.io.LATEXReport;
import jparsec.io.ReadFile;
import jparsec.io.Serialization;
import jparsec.io.SystemClipboard;
import jparsec.io.UnixSpecialCharacter;
import jparsec.io.WriteFile;
import jparsec.io.image.Draw;
import jparsec.io.image.Picture;
import jparsec.math.FastMath;
import jparsec.util.JPARSECException;
import jparsec.util.Translate;

/**
 * The main class of StatModel.
 *
 */
public class GUI {
	private static final boolean test = false;
	private static final boolean report = false;
	/**
	 * Chooses whether the results-exploration chart panel is shown and whether the frame uses
	 * fullSize (true) or totalSize (false); it is stored at position 8 of the status file.
	 */
	private static boolean showResultsExploration = false;
	/**
	 * True while the reader thread is parsing files. It disables search, the source buttons and
	 * the source combo, it makes search() return at once, and initialize uses it to tell that a
	 * reader is still running.
	 */
	private static boolean initializing = false;
	/**
	 * Set by the add and remove parameter actions so that the reader thread calls search() once
	 * the files are read again with the new columns; the reader clears it when it finishes.
	 */
	static boolean searchPending = false;
	/**
	 * Stop request sent from initialize to a running reader. The reader checks it before each
	 * file, clears it and returns, and that clearing is what the waiting caller polls for.
	 */
	private static boolean forceCloseThread = false;
	/**
	 * Resource folders scanned for model files, in this order. The reader fills in a default list
	 * when it is null, and a status file can replace it.
	 */
	public static String[] modelPath;

	// Reads the model files in a separate thread. A running reading process
	// is asked to stop before a new one starts
	static void initialize(boolean showSummary) throws Exception {
		// If a reader is still running, ask it to stop and poll every 500 ms until it acknowledges
		// by clearing the flag or finishes by itself. The flag is then reset, so the new reader
		// does not stop at its first file.
		if (initializing) {
			forceCloseThread = true;
			while (forceCloseThread && initializing) {
				Thread.sleep(500);
			}
			forceCloseThread = false;
		}
		// All reading happens in this thread, so initialize returns at once. A caller that runs
		// updateGUI right after it still sees the old data, and the thread calls updateGUI again
		// when it is done.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (modelPath == null) {
						modelPath = new String[] {
								"T=7/", "T=10/", "T=12/", "T=15/", "T=20/"
						};
					}
					// Set on entry and cleared either after the results are published or in the
					// catch block, so the GUI never stays locked after a failure.
					initializing = true;
					String chemicalModelExtension = ".graph";
					String charset = "UTF-8";
					String files[] = new String[0];
					// Folders are merged in order, and files found in earlier folders take
					// precedence. The inner loop walks backwards so that deleteIndex never shifts
					// an entry that has not been visited yet.
					for (int j = 0; j < modelPath.length; j++) {
						String[] filesj = DataSet.arrayListToStringArray(ReadFile.getResourceFiles(modelPath[j]));
						// Avoid hidden files, non expected files and
						// '.','..' files too, and duplicated ones
						for (int i = filesj.length - 1; i >= 0; i--) {
							// fs is the bare file name. It is looked up only among files accepted
							// from earlier folders. A file is dropped if it is hidden, lacks the
							// .graph extension, or is already present.
							String fs = FileIO.getFileNameFromPath(filesj[i]);
							int index = -1;
							if (!fs.equals("") && files.length > 0)
								index = DataSet.getIndexContaining(files, fs);
							if (fs.startsWith(".") || !fs.endsWith(chemicalModelExtension) || index >= 0) {
								if (index >= 0)
									System.out.println(" Removing duplicated file " + fs + " (" + filesj[i] + " = "
											+ files[index] + ")");
								// Only visible files with another extension are reported here;
								// hidden files are skipped without a message, and duplicates get
								// the message above.
								if (!fs.trim().equals("") && !fs.startsWith(".") && !fs.endsWith(chemicalModelExtension))
									System.out.println("Not reading file *" + fs + "*");
								filesj = (String[]) DataSet.deleteIndex(filesj, i);
							}
						}

						files = DataSet.addStringArray(files, filesj);
					}

					// Default observables, used on the first load. Once sources exist, the current
					// source's own list is read instead, which is how added fields and ratios
					// reach the file parser.
					String[] obsVars = {"t(Myrs)", "hcn", "hco+"};
					if (dataPoints != null) 
						obsVars = dataPoints[point].obsVars;					
					// obsIndexUp holds the column of a single field or the numerator of a ratio.
					// obsIndexDown holds the denominator's column, or -1 when the observable is
					// not a ratio.
					int[] obsIndexUp = new int[obsVars.length];
					int[] obsIndexDown = new int[obsVars.length];
					// vars are the prefixes parsed out of file names by extractValues, and
					// varFileNames are their display names in the same order. extractValues needs
					// all five prefixes, and these display names become the first columns of every
					// model vector.
					String[] vars = new String[] { "n", "cso", "c", "T", "z" };
					varFileNames = new String[] { "n(H2) (cm^-3)", "C/O", "C/H", "T (K)", "zeta (s^-1)" };

					// Initialize models
					ArrayList<double[]> models = new ArrayList<double[]>();

					double values[] = new double[vars.length];
					fields = null;
					System.out.println("Reading " + files.length + " files, please wait ...");
					long t0 = System.currentTimeMillis();
					boolean locateFailed = false;
					for (int i = 0; i < files.length; i++) {
						// Checked once per file, so a newer initialize call can end this reader
						// between files. Clearing the flag tells the waiting caller that the stop
						// happened.
						if (forceCloseThread) {
							System.out.println("*** REQUESTED NEW FILE READING PROCESS, CLOSING CURRENT ONE ...");
							forceCloseThread = false;
							return;
						}
						// Get model parameters
						String fs = FileIO.getFileNameFromPath(files[i]);
						// The name is cut after its first '-' and before its extension. For
						// example, "grid-n1e5cso0p5c1e-4T10z1p3.graph" leaves
						// "n1e5cso0p5c1e-4T10z1p3" for extractValues. Without a '-', indexOf gives
						// -1 and the whole name is kept.
						if (fs.endsWith(chemicalModelExtension)) {
							fs = fs.substring(fs.indexOf("-") + 1);
							fs = fs.substring(0, fs.lastIndexOf("."));
							values = extractValues(fs, vars);
							// When a name cannot be parsed, the parameter columns are dropped for
							// this and every later file, so later models carry only observables.
							if (values.length == 0) {
								vars = new String[0];
								varFileNames = new String[0];
							}
						} else {
							values = new double[0];
							vars = new String[0];
							varFileNames = new String[0];
						}

						// Read files
						boolean firstLine = true;

						// Files that pass the filter all end in .graph, so their columns are split
						// on single spaces; tab is the separator only for any other name.
						String sep = UnixSpecialCharacter.UNIX_SPECIAL_CHARACTER.TAB.value;
						if (files[i].endsWith(chemicalModelExtension)) {
							sep = " ";
						}
						// Read lines
						String data[] = DataSet.arrayListToStringArray(ReadFile.readResource(files[i], charset));
						// Indices are rebuilt from each file's own header, so files may list their
						// columns in different orders.
						obsIndexUp = null;
						obsIndexDown = null;
						for (int j = 0; j < data.length; j++) {
							String line = data[j].trim();
							// A leading '!' is removed, so a commented header line such as "!
							// t(Myrs) hcn ..." still counts as the header.
							if (line.startsWith("!"))
								line = line.substring(1).trim();
							if (line.equals(""))
								continue;
							if (firstLine) {
								firstLine = false;
								String[] fields = DataSet.toStringArray(line, sep, true);
								// This local fields shadows GUI.fields; the static one is replaced
								// only by a shorter header.
								if (GUI.fields == null || fields.length < GUI.fields.length)
								GUI.fields = fields;
								obsIndexUp =  new int[obsVars.length];
								obsIndexDown =  new int[obsVars.length];
								// Each observable is first matched as an exact column name.
								// Failing that, a name containing '/' is split into two columns;
								// for example, "hcn/hco+" gives up = index of hcn and down = index
								// of hco+. If neither match works, locateFailed is set and the
								// index stays 0.
								for (int k = 0; k < obsVars.length; k++) {
									obsIndexDown[k] = -1;
									int index = DataSet.getIndex(fields, obsVars[k]);
									if (index >= 0) {
										obsIndexUp[k] = index;
									} else {								
										int ratio = obsVars[k].indexOf("/");
										if (ratio > 0) {
											String rUp = FileIO.getField(1, obsVars[k], "/", false);
											String rDown = FileIO.getField(2, obsVars[k], "/", false);
											int iUp = DataSet.getIndex(fields, rUp);
											int iDown = DataSet.getIndex(fields, rDown);
											if (iUp >= 0 && iDown >= 0) {
												obsIndexUp[k] = iUp;
												obsIndexDown[k] = iDown;
											} else locateFailed = true;
										} else 
											locateFailed = true;
									}
								}
								continue;
							}
							// getField counts from 1, hence 1 + index. A ratio observable is its
							// numerator column divided by its denominator column in the same row.
							double val[] = new double[obsVars.length]; 
								
							for (int k = 0; k < obsVars.length; k++) {
								if (obsIndexDown[k] >= 0) {
									val[k] = DataSet.parseDouble(FileIO.getField(1 + obsIndexUp[k], line, sep, true));
									val[k] /= DataSet.parseDouble(FileIO.getField(1 + obsIndexDown[k], line, sep, true));
								} else {
									val[k] = DataSet.parseDouble(FileIO.getField(1 + obsIndexUp[k], line, sep, true));							
								}	
							}
							// Each row becomes one model vector: the file's grid parameters
							// followed by the observable values, so its length is vars.length +
							// obsVars.length.
							models.add(DataSet.addDoubleArray(values, val));
						}
					}
					
					// If any observable could not be found in some file, the observable names fall
					// back to the first three global header fields.
					if (locateFailed) {
						obsVars = new String[] {GUI.fields[0], GUI.fields[1], GUI.fields[2]};
						obsIndexUp = new int[3];
						obsIndexUp[1] = 1;
						obsIndexUp[2] = 2;
						obsIndexDown = null;
					}
					
					// Display names are parameters then observables. An existing source keeps its
					// own varNames, so names added by the user are not overwritten.
					String varNames[] = DataSet.addStringArray(varFileNames, obsVars);
					if (dataPoints != null) 
						varNames = dataPoints[point].varNames;

					long t1 = System.currentTimeMillis();
					double elapsed = (t1 - t0) * 0.001;
					// Find fixed parameters
					if (showSummary) {
						System.out.println();
						System.out.println(files.length + " files read in " + ((float) elapsed) + " seconds");				
						System.out.println("Detected " + fields.length+ " fields: " + DataSet.toString(fields, ", "));
					}
					// -1 also means "not set yet", so the first model value always replaces it.
					float max[] = new float[varNames.length];
					float min[] = new float[varNames.length];
					// Filled apart, so that the window never lists a half-read grid
					String[][] difVal = new String[vars.length][0];
					for (int i = 0; i < varNames.length; i++) {
						max[i] = -1;
						min[i] = -1;
					}
					t0 = System.currentTimeMillis();
					// One pass over all models. It tracks each column's range and, for the
					// grid-parameter columns only, collects every distinct value in Java's default
					// string form of the double.
					for (int m = 0; m < models.size(); m++) {
						double v[] = models.get(m);
						for (int i = 0; i < v.length; i++) {
							if (v[i] > max[i] || max[i] == -1)
								max[i] = (float) v[i];
							if (v[i] < min[i] || min[i] == -1)
								min[i] = (float) v[i];
							if (i < vars.length) {
								int index = DataSet.getIndex(difVal[i], v[i] + "");
								if (index < 0) {
									difVal[i] = DataSet.addStringArray(difVal[i], new String[] {
											v[i] + ""
									});
								}
							}
						}
					}
					// The sorted lists become the choices of the min and max combo boxes. The
					// combo listeners slice them by index and rely on this ascending order.
					for (int i = 0; i < vars.length; i++)
						difVal[i] = DataSet.sortInCrescent(difVal[i]);
					t1 = System.currentTimeMillis();
					elapsed = (t1 - t0) * 0.001;
					if (showSummary) {
						System.out.println();
						System.out.println(models.size() + " models analyzed in " + ((float) elapsed) + " seconds");
						System.out.println("Fixed parameters:");
						for (int i = 0; i < varNames.length; i++) {
							if ( i < vars.length)
							System.out.println("   " + difVal[i].length + " " + varNames[i] + " values from "
									+ min[i] + " to " + max[i] + ": " + DataSet.toString(difVal[i], ", "));
							else
								System.out.println("   " + varNames[i] + " values from "
										+ min[i] + " to " + max[i]);
						}
						// Size estimate of rows times columns times 8 bytes per double; for
						// example, 10000 models of 8 columns give 640000 bytes, about 0.61 MB. It
						// reads models.get(0), so it needs at least one model.
						float mem = models.size() * models.get(0).length * 8.0f / (1024.0f * 1024.0f);
						System.out.println("Memory consumption of models: " + mem + " MB");
					}
					
					// On the first load, a single unnamed source is created. start marks it as a
					// placeholder that the Add source button names instead of copying.
					if (GUI.dataPoints == null) {
						GUI.dataPoints = new PointData[] {
							new PointData("", varNames.length)
						};
						GUI.dataPoints[point].obsVars = obsVars;
						point = 0;
						GUI.dataPoints[point].varNames = varNames;
						start = true;
					}
					// The results are published only here, after the full read. difVal is shared
					// by all sources, while models, min and max go to the current source only.
					GUI.difVal = difVal;
					GUI.dataPoints[point].models = models;
					GUI.dataPoints[point].min = min;
					GUI.dataPoints[point].max = max;
					
					// Cleared before updateGUI so that the rebuilt buttons come out enabled. Any
					// pending search then runs on the freshly read models.
					initializing = false;
					updateGUI();
					System.gc();
					if (searchPending)
						search();
					searchPending = false;
				} catch (Exception exc) {
					exc.printStackTrace();
					initializing = false;
					try {
						updateGUI();
					} catch (Exception exc2) {
						exc2.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Main GUI.
	 * 
	 * @param args
	 *            Arguments.
	 */
	public static void main(String[] args) {
		try {
			// Spanish labels are used when the platform's default language is Spanish; every other
			// language gets English.
			spa = Translate.getDefaultLanguage() == Translate.LANGUAGE.SPANISH;
			f = new JFrame(APPLICATION_NAME);
			f.setPreferredSize(showResultsExploration ? fullSize : totalSize);
			f.setResizable(false);

			// Flow layout to place the panels one after another.
			f.setLayout(new FlowLayout());

			f.setFont(new Font("Dialog", Font.PLAIN, font));

			boolean statusRead = false;
			start = false;

			// The first command line argument is taken as a status file. readStatusFile reports
			// its own read errors and reads the model files again when no grid values were loaded.
			if (args != null && args.length > 0) {
				try {
					System.out.println("Reading startup status file " + args[0]);
					readStatusFile(args[0]);
					statusRead = true;
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}

			// Starts the reader. updateGUI returns at once here while dataPoints is still null, so
			// the window is built by the reader's own updateGUI call.
			if (!statusRead) {
				initialize(true);
				updateGUI();
			}

			// Entries that start with a space are menu items and the others are menu titles. Each
			// entry's position is the action code in the switch below, so both language lists must
			// keep the same order.
			options = new String[] {
					"File", " Read status", " Save status", " Export results", " Close", "Edit",
					" Toggle explore results", " Copy image", "Help", " " + APPLICATION_NAME + " Help",
					" About " + APPLICATION_NAME
			};
			if (spa) {
				options = new String[] {
						"Archivo", " Leer estado", " Guardar estado", " Exportar resultados", " Cerrar", "Editar",
						" Alternar exploración de resultados", " Copiar imagen", "Ayuda", " Ayuda de " + APPLICATION_NAME,
						" Acerca de " + APPLICATION_NAME
				};
			}
			JMenuBar menuBar = new JMenuBar();
			JMenu menu = null;
			// An item is added to the current menu, and a title closes the previous menu and opens
			// a new one. For the last entry the continue is skipped, so the Help menu still gets
			// added to the bar.
			for (int i = 0; i < options.length; i++) {
				if (options[i].startsWith(" ")) {
					JMenuItem item = new JMenuItem(options[i]);
					item.setFont(new Font("Dialog", Font.PLAIN, font));
					menu.add(item);
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							String name = ((JMenuItem) e.getSource()).getText();
							// The clicked item's text is looked up in options. Codes 1 to 4 are
							// read, save, LaTeX export and close; 6 toggles exploration; 7 copies
							// the chart; 10 opens About. Code 9, the help item, is served by
							// JavaHelp through helpBox.
							int index = DataSet.getIndex(options, name);
							switch (index) {
								case 1:
									readStatus();
									break;
								case 2:
									saveStatus();
									break;
								case 3:
									exportResults(false);
									break;
								case 4:
									f.dispose();
									System.exit(0);
									break;
								case 6:
									showResultsExploration = !showResultsExploration;
									try {
										updateGUI();
									} catch (Exception exc) {
										exc.printStackTrace();
									}
									break;
								case 7:
									copyImage();
									break;
								case 10:
									aboutBox();
									break;
							}
						}
					});
					// options.length - 2 is the help item; helpBox needs this reference, which is
					// why it is called after the menu is built.
					if (i == options.length - 2) {
						help = item;
					}
					if (i < options.length - 1)
						continue;
				}
				if (menu != null) {
					menuBar.add(menu);
				}
				menu = new JMenu(options[i]);
				menu.setFont(new Font(fontFaceMenu, Font.BOLD, titleFont));
			}
			f.setJMenuBar(menuBar);

			f.pack();
			try {
				f.setIconImage(Toolkit.getDefaultToolkit().createImage(GUI.class.getResource("icon.png")));
			} catch (Exception exc) {
			}

			helpBox();
			// Both preferred heights are adjusted by the frame's real top inset minus a fixed
			// offset before the layout is applied again.
			int titleH = f.getInsets().top - 23;
			fullSize.height += titleH;
			totalSize.height += titleH;
			f.setPreferredSize(showResultsExploration ? fullSize : totalSize);
			updateGUI();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Directory last used by the file dialogs. It is updated after reads, saves and exports, and
	 * it is also stored in the status file.
	 */
	private static String path = null;

	/**
	 * Asks for a status file, starting in the part of path before its last separator, and passes
	 * an existing file to readStatusFile.
	 */
	private static void readStatus() {
		String p = "";
		if (path != null && !path.equals(""))
			p = path.substring(0, path.lastIndexOf(FileIO.getFileSeparator()));
		JFileChooser chooser = new JFileChooser(p);
		chooser.setDialogTitle("Select the input file");
		chooser.setFileHidingEnabled(true);
		int result = chooser.showOpenDialog(new JPanel());
		if (result == JFileChooser.CANCEL_OPTION)
			return;
		File file = chooser.getSelectedFile();
		String newPath = file.getAbsolutePath();

		if (!file.exists()) {
			JOptionPane.showMessageDialog(f, "The file does not exists!", "Cannot read file",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		readStatusFile(newPath);
	}

	/**
	 * Restores the whole GUI state from a file written by saveStatus. Objects are read by
	 * position, so the order must match the array built there.
	 */
	private static void readStatusFile(String newPath) {
		path = FileIO.getDirectoryFromPath(newPath);
		try {
			Object[] o = Serialization.readObjects(newPath);

			// After each change in the data model this code below
			// must be changed to reflect it when reading files.
			// The first object in the application file is an string
			// indicating model version. Therefore the file has a version
			// control
			String id = (String) o[0];
			// The first object must be the version tag string, which rejects files of any other
			// kind.
			if (!id.startsWith("STATMODEL_GUI"))
				throw new Exception("invalid object.");
			path = (String) o[1];
			modelPath = (String[]) o[2];
			options = (String[]) o[3];
			fields = (String[]) o[4];
			varFileNames = (String[]) o[5];
			point = (Integer) o[6];
			start = (Boolean) o[7];
			showResultsExploration = (Boolean) o[8];
			chartX = (Integer) o[9];
			chartY = (Integer) o[10];
			chartZ = (Integer) o[11];
			dataPoints = (PointData[]) o[12];
			// Entries 13 to 15 are read only when present, so a shorter file keeps the current
			// grid values and chart filters.
			if (o.length > 13)
				difVal = (String[][]) o[13];
			if (o.length > 14)
				showComp = (Boolean) o[14];
			if (o.length > 15)
				showNonComp = (Boolean) o[15];
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(f, "The file cannot be read! Details: " + ex.getMessage(), "Cannot read file",
					JOptionPane.ERROR_MESSAGE);
		}
		// Runs even after a failed read. The model files are read again only when no grid values
		// are known, and then the window is rebuilt.
		try {
			if (difVal == null)
				initialize(true);
			updateGUI();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Writes the state as one object array. The first entry is a version tag, and the order of the
	 * others is what readStatusFile expects.
	 */
	private static void saveStatus() {
		String p = "";
		if (path != null && !path.equals(""))
			p = path.substring(0, path.lastIndexOf(FileIO.getFileSeparator()));
		JFileChooser chooser = new JFileChooser(p);
		chooser.setDialogTitle("Select the output file");
		chooser.setFileHidingEnabled(true);
		int result = chooser.showSaveDialog(new JPanel());
		if (result == JFileChooser.CANCEL_OPTION)
			return;

		// This local path is the chosen file; GUI.path receives only its directory, and only after
		// a successful write.
		String path = chooser.getSelectedFile().getAbsolutePath();
		File file = new File(path);
		if (file.exists()) {
			int selection = JOptionPane.showConfirmDialog(f, "Do you want to overwrite the file?", "File exists",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (selection != JOptionPane.OK_OPTION) {
				return;
			}
		}
		try {
			Object[] o = new Object[] {
					"STATMODEL_GUI 1.0", // Version
					GUI.path, modelPath, options, fields, varFileNames, point, start, showResultsExploration, chartX, chartY,
					chartZ, dataPoints, difVal, showComp, showNonComp,
			};

			Serialization.writeObjects(o, path);
			GUI.path = FileIO.getDirectoryFromPath(path);
		} catch (Exception exc) {
			JOptionPane.showMessageDialog(f, exc.getMessage(), "Save error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Copies the current 3D chart to the clipboard as an image; the chart exists only once the
	 * exploration panel has drawn one.
	 */
	private static void copyImage() {
		if (gridChart == null) {
			JOptionPane.showConfirmDialog(f, "The chart cannot be copied", "Inexistent chart",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			return;
		}
		try {
			SystemClipboard.setClipboard(gridChart.chartAsBufferedImage());
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * simple = true writes the current source as text: "! name: value" or "! name: (min, max)"
	 * header lines, a column line starting with Xi, then one line per compatible model prefixed by
	 * its Xi in search order. false writes a LaTeX report covering every source.
	 */
	private static void exportResults(boolean simple) {
		String p = "";
		if (path != null && !path.equals(""))
			p = path.substring(0, path.lastIndexOf(FileIO.getFileSeparator()));
		JFileChooser chooser = new JFileChooser(p);
		chooser.setDialogTitle("Select the output .tex file");
		chooser.setFileHidingEnabled(true);
		int result = chooser.showSaveDialog(new JPanel());
		if (result == JFileChooser.CANCEL_OPTION)
			return;

		String path = chooser.getSelectedFile().getAbsolutePath();
		File file = new File(path);
		if (file.exists()) {
			int selection = JOptionPane.showConfirmDialog(f, "Do you want to overwrite the file?", "File exists",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (selection != JOptionPane.OK_OPTION) {
				return;
			}
		}
		GUI.path = FileIO.getDirectoryFromPath(path);
		if (simple) {
			try {
				String[] vn;
				String sep = ", ";
				double[] x = dataPoints[point].compatibleXi;
				vn = dataPoints[point].varNames;
				String[] expl = new String[0];
				for (int j = 0; j < vn.length; j++) {
					String column = "! " + vn[j] + ": ";
					if (dataPoints[point].checkStatus[j]) {
						column += dataPoints[point].listFix[j];						
					} else {
						// For example, a range with a central value gives "! C/O: (0.5, 1.0)
						// central value of [0.8]".
						column += "(" + dataPoints[point].listMin[j] + ", " + dataPoints[point].listMax[j] + ")";
						if (!dataPoints[point].listFix[j].equals(""))
							column += " central value of [" + dataPoints[point].listFix[j] + "]";
					}
					expl = DataSet.addStringArray(expl, new String[] {column});
				} 
				// The row layout "Xi, parameters..., observables..." matches how search() stores
				// each model as a comma-separated string.
				String[] columns = DataSet.addStringArray(new String[] {"Xi"}, vn);
				String[] t = dataPoints[point].compatibleModels.clone();
				for (int i = 0; i < t.length; i++) {
					t[i] = x[i]+sep+t[i];
				}
				t = DataSet.addStringArray(new String[] {DataSet.toString(columns, sep)},t);
				t = DataSet.addStringArray(expl,t);
				WriteFile.writeAnyExternalFile(path, t, "UTF-8");
				return;
			} catch (Exception exc) {
				exc.printStackTrace();
				JOptionPane.showMessageDialog(f, exc.getMessage(), "Export error", JOptionPane.ERROR_MESSAGE);
			}
		} else {
			// Each source gets a section with a parameter table, then either a table of its
			// compatible models or a no-result line. A source that was never searched
			// (compatibleModels null) gets only the parameter table.
			if (dataPoints == null || dataPoints.length < 1)
				return;
			try {
				LATEXReport latex = new LATEXReport();
				latex.setAvoidFormatting("\\{}~$_^");
				latex.writeHeader("Summary of the results from " + APPLICATION_NAME);

				latex.beginBody();
				String[] columns;
				for (int i = 0; i < dataPoints.length; i++) {
					latex.beginSection(dataPoints[i].name);
					columns = new String[] {
							"Parameter", "Value"
					};
					latex.writeLongTableHeader("Model parameters.", DataSet.repeatString("l", columns.length));
					latex.setTextStyle(HTMLReport.STYLE.BOLD);
					latex.writeRowInTable(columns, null, null, null);
					latex.setTextStyle(HTMLReport.STYLE.PLAIN);
					latex.writeHorizontalLine();
					String[] data = dataPoints[i].varNames;
					for (int j = 0; j < data.length; j++) {
						columns = new String[] {
								data[j], ""
						};
						if (dataPoints[i].checkStatus[j]) {
							columns[1] = dataPoints[i].listFix[j];
						} else {
							columns[1] = "(" + dataPoints[i].listMin[j] + ", "
									+ dataPoints[i].listMax[j] + ")";
							if (!dataPoints[i].listFix[j].equals("")) {
								columns[1] += " central value of [" + dataPoints[i].listFix[j] + "]";
							}
						}
						latex.writeRowInTable(columns, null, null, null);
					}
					latex.endLongTable(null);

					String[] models = dataPoints[i].compatibleModels;
					if (models != null) {
						if (models.length != 0) {
							latex.writeParagraph("Found " + models.length + " compatible models");
							columns = DataSet.addStringArray(new String[] { "Xi" }, dataPoints[i].varNames);
							for (int j = 0; j < columns.length; j++) {
								// Caret exponents in the display names are turned into LaTeX math,
								// so that "(cm^-3)" prints as a superscript.
								columns[j] = DataSet.replaceAll(columns[j], "^-1", "$^{-1}$", true);
								columns[j] = DataSet.replaceAll(columns[j], "^-3", "$^{-3}$", true);
							}
							latex.writeLongTableHeader("Compatible models.", DataSet.repeatString("l", columns.length));
							latex.setTextStyle(HTMLReport.STYLE.BOLD);
							latex.writeRowInTable(columns, null, null, null);
							latex.setTextStyle(HTMLReport.STYLE.PLAIN);
							latex.writeHorizontalLine();

							// Scientific notation with up to four decimals, so 12345.6 becomes
							// "1.2346E4". Commas are then turned into dots, because the default
							// locale may use a comma as the decimal separator.
							DecimalFormat formatter = new DecimalFormat("0.####E0");
							double[] x = dataPoints[i].compatibleXi;
							for (int j = 0; j < models.length; j++) {
								columns = new String[columns.length];
								String xi2 = formatter.format(x[j]);
								xi2 = DataSet.replaceAll(xi2, ",", ".", true);

								String row[] = DataSet.toStringArray(models[j], ", ");
								for (int k = 0; k < row.length; k++) {
									double val = DataSet.parseDouble(row[k]);
									String val2 = formatter.format(val);
									val2 = DataSet.replaceAll(val2, ",", ".", true);
									row[k] = val2;
								}
								columns = DataSet.addStringArray(new String[] {
										xi2
								}, row);
								latex.writeRowInTable(columns, null, null, null);
							}
							latex.endLongTable(null);
						} else {
							latex.writeParagraph("No compatible models found");
						}
					}
				}
				latex.endBody();

				latex.endDocument();
				WriteFile.writeAnyExternalFile(path, latex.getCode());

				// Compilation is offered only on systems other than Windows and runs in its own
				// thread, so the window stays responsive. If making a PDF fails, a PostScript file
				// is tried, and temporary files are removed around each attempt.
				if (ApplicationLauncher.getOperatingSystem() != ApplicationLauncher.OS.WINDOWS) {
					int selection = JOptionPane.showConfirmDialog(f,
							"Do you want to compile the .tex file and to visualize the resulting .pdf now?",
							"Export to Latex completed",
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (selection == JOptionPane.OK_OPTION) {
						final String myPath = path;
						Thread thread = new Thread(new Runnable() {
							public void run() {
								try {
									LATEXReport.deleteTemporalFiles(myPath);
									String pathPDF = LATEXReport.compileLatexToPDF(myPath);
									LATEXReport.deleteTemporalFiles(myPath);

									ApplicationLauncher.launchDefaultViewer(pathPDF);
								} catch (JPARSECException exc) {
									try {
										LATEXReport.deleteTemporalFiles(myPath);
										String pathPS = LATEXReport.compileLatexToPS(myPath);
										LATEXReport.deleteTemporalFiles(myPath);
										JOptionPane.showMessageDialog(f,
												"The pdf file could not be created. Check you have pdflatex installed. A ps file was created instead.",
												"Cannot create pdf file", JOptionPane.INFORMATION_MESSAGE);
										ApplicationLauncher.launchDefaultViewer(pathPS);
									} catch (JPARSECException exc2) {
										JOptionPane.showMessageDialog(f,
												"Error while creating pdf/ps file. Check you have pdflatex/dvips/dvipdf/dvipdfm installed.",
												"Cannot create pdf/ps file", JOptionPane.ERROR_MESSAGE);
									}
								}
							}
						});
						thread.start();
					}
				}

			} catch (Exception exc) {
				exc.printStackTrace();
				JOptionPane.showMessageDialog(f, exc.getMessage(), "Export error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private static boolean aboutDisplayed = false;

	/**
	 * aboutDisplayed keeps a single About window open; the window listener clears it on close so
	 * the box can be opened again.
	 */
	private static void aboutBox() {
		if (aboutDisplayed)
			return;
		try {
			Draw draw = new Draw("About " + APPLICATION_NAME, 500, 280);
			try {
				URL imageURL = LaunchApplication.class.getResource("icon.png");
				Image img = Toolkit.getDefaultToolkit().createImage(imageURL);
				Picture p = new Picture(Picture.toBufferedImage(img));
				draw.getOffScreenImage().getGraphics().drawImage(p.getImage(), 0, 0, null);
			} catch (Exception exc) {
			}
			// Each following text line is placed upStep below the previous one, starting at up.
			draw.setPenRadius(0.1);
			draw.setPenColor(Color.BLACK);

			draw.setFont(new Font("Dialog", Font.BOLD, 20));
			double left1 = 0.55;
			double left2 = 0.60;
			double up = 0.85;
			double upStep = 0.25;
			draw.text(left1, up, "Developed by:", false);
			up -= upStep;
			draw.setFont(new Font("Dialog", Font.PLAIN, 20));
			draw.text(left2, up, "Alex Sample", false);
			up -= upStep;
			draw.text(left2, up, "alex.sample@mail.example", false);

			draw.show();
			aboutDisplayed = true;
			draw.getPicture().getJFrame().addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					aboutDisplayed = false;
				}
			});
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	private static HelpBroker mainHelpBroker = null;
	private static final String MAIN_HELPSET_NAME = "org/fenlevex/statModel/helpset/STATMODEL.hs";
	private final static String fontFaceGlobal = "Dialog";
	private final static String fontFaceMenu = "Serif";
	private static JMenuItem help;

	/**
	 * Loads the JavaHelp set only once and binds its broker to the help menu item, so help must
	 * already be set. Any failure just leaves help unavailable; the icon step swallows its own
	 * errors.
	 */
	private static void helpBox() {
		if (mainHelpBroker == null) {
			HelpSet mainHelpSet = null;

			try {
				ClassLoader loader = GUI.class.getClassLoader();
				URL hsURL = HelpSet.findHelpSet(loader, MAIN_HELPSET_NAME);
				if (hsURL == null)
					System.out.println("HelpSet " + MAIN_HELPSET_NAME + " not found.");
				else
					mainHelpSet = new HelpSet(loader, hsURL);
			} catch (HelpSetException ee) {
				System.out.println("HelpSet " + MAIN_HELPSET_NAME + " could not be opened.");
				System.out.println(ee.getMessage());
			}

			if (mainHelpSet != null)
				mainHelpBroker = mainHelpSet.createHelpBroker("Main Window");
			if (mainHelpBroker != null)
				mainHelpBroker.enableHelpOnButton(help, "top", mainHelpSet);

			try {
				WindowPresentation wp = ((DefaultHelpBroker) mainHelpBroker).getWindowPresentation();
				wp.getLocation();
				JFrame jfrmHelp = (JFrame) wp.getHelpWindow();

				jfrmHelp.setIconImage(Toolkit.getDefaultToolkit().createImage(GUI.class.getResource("icon.png")));
			} catch (Exception exc1) {
			}
		}
	}

	/**
	 * Synchronized because both the reader thread and Swing listeners call it. It rebuilds the
	 * left-hand panels from dataPoints[point]: one row per column, then the action buttons, the
	 * source selector and finally the results table.
	 */
	static synchronized void updateGUI() throws Exception {
		if (dataPoints == null)
			return;
		if (main != null) {
			f.remove(main);
			main = null;
		}
		if (chart != null) {
			f.remove(chart);
			chart = null;
			chartAdded = false;
		}

		String vn[] = dataPoints[point].varNames;
		float[] min = dataPoints[point].min;
		float[] max = dataPoints[point].max;
		JPanel panel = new JPanel(new GridLayout(0, 1));
		// Each row is 35 pixels tall, and the inner panel uses 19/20 of the width, leaving room
		// for the scroll bar.
		panelSize = new Dimension(totalSize.width - borderSize, 35 * vn.length);
		int panelInnerWidth = panelSize.width * 19/20;
		panel.setPreferredSize(new Dimension(panelInnerWidth, panelSize.height));
		panel.setBorder(null);

		String box = spa ? "¿ Fijar valor ?" : "Fix value ?";
		String tip = spa ? "%var entre %min y %max" : "%var goes from %min to %max";
		String rangeMin = spa ? "Rango desde" : "Range from";
		String rangeMax = spa ? "hasta" : "to";
		String fixed = spa ? "Valor fijo" : "Fixed value";
		String central = spa ? "Valor central" : "Central value";
		String exec = spa ? "Buscar" : "Search";
		String export = spa ? "Exportar" : "Export";
		String addP = spa ? "Añadir campo/s" : "Add field/s";
		String addR = spa ? "Añadir cociente/s" : "Add ratio/s";
		String remP = spa ? "Eliminar" : "Remove";

		String tipbox = spa ? "Chequear para establecer un valor fijo en vez de un rango"
				: "Check to set a fixed value instead of a range";
		String tipfix = spa ? "Valor fijo, usado para interpolar" : "Fixed value, will be interpolated";
		String tipcentral = spa ? "Valor central, dejar vacío para usar el centro del intervalo"
				: "Central value, leave empty to use the center of the interval";

		for (int i = 0; i < vn.length; i++) {
			Color col = Color.BLACK;
			// Observable columns, at indexes past the grid parameters, are drawn in red, except
			// the time column.
			if (i >= varFileNames.length && !vn[i].equals("t(Myrs)"))
				col = Color.RED;
			// Parameters
			JPanel line = new JPanel(new GridLayout(1, 8, 0, 0));
			String l = vn[i];

			// Makes exponents look typeset: "n(H2) (cm^-3)" becomes "n(H2) (cm⁻³)" and "zeta
			// (s^-1)" becomes "zeta (s⁻¹)". Any '1', '3' or '-' elsewhere in a name is converted
			// the same way.
			l = DataSet.replaceAll(l, "-", "\u207b", true);
			l = DataSet.replaceAll(l, "1", "\u00b9", true);
			l = DataSet.replaceAll(l, "3", "\u00b3", true);
			l = DataSet.replaceAll(l, "^", "", true);

			JLabel label = new JLabel(l, JLabel.LEFT);
			if (min.length > i && max.length > i)
				label.setToolTipText(
						replaceVars(tip, new String[] {
							"var", "min", "max"
						}, new String[] {
							vn[i], min[i] + "", max[i] + ""
						}));
			label.setFont(new Font("Dialog", Font.BOLD, font));
			label.setForeground(col);

			final JCheckBox jc = new JCheckBox(box);
			jc.setName(i + "");
			jc.setToolTipText(tipbox);
			jc.setFont(new Font("Dialog", Font.PLAIN, font));
			jc.setSelected(dataPoints[point].checkStatus[i]);
			jc.setForeground(col);

			JLabel range1 = new JLabel(rangeMin, JLabel.CENTER);
			range1.setFont(new Font("Dialog", Font.ITALIC, font));
			range1.setForeground(col);

			// Grid-parameter columns (i < difVal.length) choose their bounds from the distinct
			// grid values; observable columns get free text fields instead, and only the visible
			// widget is added to the row.
			final JComboBox jcb1 = new JComboBox(i >= difVal.length ? new String[0] : difVal[i]);
			jcb1.setName(i + "");
			jcb1.setMaximumRowCount(5);
			jcb1.setSelectedItem(dataPoints[point].listMin[i]);
			jcb1.setFont(new Font("Dialog", Font.PLAIN, font));
			jcb1.setEnabled(!jc.isSelected());
			jcb1.setForeground(col);
			if (i >= difVal.length)
				jcb1.setVisible(false);

			final JTextField jtf1 = new JTextField(dataPoints[point].listMin[i]);
			jtf1.setName(i + "");
			jtf1.setFont(new Font("Dialog", Font.PLAIN, font));
			jtf1.setEnabled(!jc.isSelected());
			jtf1.setVisible(i >= difVal.length);
			// Text that is not a strict number is shown in red as a warning; the value is still
			// stored.
			jtf1.setForeground(DataSet.isDoubleStrictCheck(jtf1.getText()) ? Color.BLACK : Color.RED);

			JLabel range2 = new JLabel(rangeMax, JLabel.CENTER);
			range2.setFont(new Font("Dialog", Font.ITALIC, font));
			range2.setForeground(col);

			final JComboBox jcb2 = new JComboBox(i >= difVal.length ? new String[0] : difVal[i]);
			jcb2.setName(i + "");
			jcb2.setMaximumRowCount(5);
			jcb2.setSelectedItem(dataPoints[point].listMax[i]);
			jcb2.setFont(new Font("Dialog", Font.PLAIN, font));
			jcb2.setEnabled(!jc.isSelected());
			jcb2.setForeground(col);
			if (i >= difVal.length)
				jcb2.setVisible(false);

			final JTextField jtf2 = new JTextField(dataPoints[point].listMax[i]);
			jtf2.setName(i + "");
			jtf2.setFont(new Font("Dialog", Font.PLAIN, font));
			jtf2.setEnabled(!jc.isSelected());
			jtf2.setVisible(i >= difVal.length);
			jtf2.setForeground(DataSet.isDoubleStrictCheck(jtf2.getText()) ? Color.BLACK : Color.RED);

			// An unfixed observable uses the third field as the central value for Xi; every other
			// case uses it as the fixed value.
			final JLabel fix = new JLabel((!jc.isSelected() && i >= difVal.length) ? central : fixed, JLabel.CENTER);
			fix.setFont(new Font("Dialog", Font.ITALIC, font));
			fix.setForeground(col);

			final JTextField jtf = new JTextField(dataPoints[point].listFix[i]);
			jtf.setName(i + "");
			jtf.setToolTipText((!jc.isSelected() && i >= difVal.length) ? tipcentral : tipfix);
			jtf.setFont(new Font("Dialog", Font.PLAIN, font));
			jtf.setEnabled(true);
			jtf.setForeground(DataSet.isDoubleStrictCheck(jtf.getText()) ? Color.BLACK : Color.RED);

			// The widget's name holds its row index, which maps the event back to the source
			// arrays. For observables, the central-value field stays enabled even when the range
			// is active.
			jc.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean s = jc.isSelected();
					jcb1.setEnabled(!s);
					jcb2.setEnabled(!s);
					jtf1.setEnabled(!s);
					jtf2.setEnabled(!s);
					jtf.setEnabled(s);
					int index = Integer.parseInt(jc.getName());
					fix.setText((!jc.isSelected() && index >= difVal.length) ? central : fixed);
					jtf.setToolTipText((!jc.isSelected() && index >= difVal.length) ? tipcentral : tipfix);
					if (fix.getText().equals(central)) {
						jtf.setEnabled(true);
					}
					dataPoints[point].checkStatus[index] = s;
				}
			});

			// Choosing a minimum limits the maximum combo to difVal from that index to the end;
			// for example, with {10, 20, 30, 40} and minimum 20, the choices become {20, 30, 40}.
			// jcb2 is disabled during the swap so that its listener returns early and does not
			// narrow jcb1 in turn.
			jcb1.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!jcb1.isEnabled())
						return;
					int index = Integer.parseInt(jcb1.getName());
					dataPoints[point].listMin[index] = (String) jcb1.getSelectedItem();

					jcb2.setEnabled(false);
					String[] values = difVal[index];
					values = DataSet.getSubArray(values, jcb1.getSelectedIndex(),
							values.length - 1);
					String so = (String) jcb2.getSelectedItem();
					jcb2.setModel(new DefaultComboBoxModel<String>(values));
					jcb2.setSelectedItem(so);
					jcb2.setEnabled(true);
				}
			});

			// Mirror of the minimum listener: the minimum combo becomes difVal from index 0 up to
			// the chosen maximum. Because that list always starts at difVal[0], jcb1's selected
			// index stays a valid difVal index for the slice in the other listener.
			jcb2.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (!jcb2.isEnabled())
						return;
					int index = Integer.parseInt(jcb2.getName());
					dataPoints[point].listMax[index] = (String) jcb2.getSelectedItem();

					jcb1.setEnabled(false);
					String[] values = difVal[index];
					values = DataSet.getSubArray(values, 0,
							DataSet.getIndex(values, jcb2.getSelectedItem()));
					String so = (String) jcb1.getSelectedItem();
					jcb1.setModel(new DefaultComboBoxModel<String>(values));
					jcb1.setSelectedItem(so);
					jcb1.setEnabled(true);
				}
			});

			jtf1.addKeyListener(new KeyListener() {
				@Override
				public void keyTyped(KeyEvent e) {
				}

				@Override
				public void keyPressed(KeyEvent e) {
				}

				// The typed text is stored on every key release, even when it is not a number;
				// search() parses it later.
				@Override
				public void keyReleased(KeyEvent e) {
					int index = Integer.parseInt(jtf1.getName());
					dataPoints[point].listMin[index] = jtf1.getText();
					jtf1.setForeground(Color.BLACK);
					if (!DataSet.isDoubleStrictCheck(dataPoints[point].listMin[index]))
						jtf1.setForeground(Color.RED);
				}
			});

			jtf2.addKeyListener(new KeyListener() {
				@Override
				public void keyTyped(KeyEvent e) {
				}

				@Override
				public void keyPressed(KeyEvent e) {
				}

				@Override
				public void keyReleased(KeyEvent e) {
					int index = Integer.parseInt(jtf2.getName());
					dataPoints[point].listMax[index] = jtf2.getText();
					jtf2.setForeground(Color.BLACK);
					if (!DataSet.isDoubleStrictCheck(dataPoints[point].listMax[index]))
						jtf2.setForeground(Color.RED);
				}
			});

			jtf.addKeyListener(new KeyListener() {
				@Override
				public void keyTyped(KeyEvent e) {
				}

				@Override
				public void keyPressed(KeyEvent e) {
				}

				// Besides the numeric check, a central value outside the range typed in the two
				// text fields is shown in red.
				@Override
				public void keyReleased(KeyEvent e) {
					int index = Integer.parseInt(jtf.getName());
					dataPoints[point].listFix[index] = jtf.getText();
					jtf.setForeground(Color.BLACK);
					if (!DataSet.isDoubleStrictCheck(dataPoints[point].listFix[index]))
						jtf.setForeground(Color.RED);
					else {
						if (fix.getText().equals(central)) {
							try {
								double min = DataSet.parseDouble(jtf1.getText());
								double max = DataSet.parseDouble(jtf2.getText());
								double cur = DataSet.parseDouble(jtf.getText());

								if (cur < min || cur > max) {
									jtf.setForeground(Color.RED);
								}
							} catch (Exception exc) {
								exc.printStackTrace();
							}
						}
					}
				}
			});

			line.add(label);
			line.add(jc);
			line.add(range1);
			if (jcb1.isVisible())
				line.add(jcb1);
			if (jtf1.isVisible())
				line.add(jtf1);
			line.add(range2);
			if (jcb2.isVisible())
				line.add(jcb2);
			if (jtf2.isVisible())
				line.add(jtf2);
			line.add(fix);
			line.add(jtf);
			panel.add(line);

			// Copies the widget values back into the source. A stored bound that is not among a
			// fresh combo's choices, such as "", is replaced by the combo's first item, the
			// smallest grid value.
			dataPoints[point].checkStatus[i] = jc.isSelected();
			dataPoints[point].listMin[i] = (jcb1.isVisible() ? (String) jcb1.getSelectedItem()
					: jtf1.getText());
			dataPoints[point].listMax[i] = (jcb2.isVisible() ? (String) jcb2.getSelectedItem()
					: jtf2.getText());
			dataPoints[point].listFix[i] = jtf.getText();
		}

		panel2 = new JPanel(new GridLayout(0, 5, 8, 0));
		panel2.setPreferredSize(new Dimension(panelSize.width, buttonH));
		search = new JButton(exec);
		search.setIcon(resizeIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(GUI.class
				.getResource("searchIcon64.png")))));
		search.setIconTextGap(iconTextGap);
		search.setFont(new Font("Dialog", Font.BOLD, fontButton));
		search.setEnabled(!initializing);
		search.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (search.isEnabled())
					search();
			}
		});
		exp = new JButton(export);
		exp.setIcon(resizeIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(GUI.class
				.getResource("writeIcon64.png")))));
		exp.setIconTextGap(iconTextGap);
		exp.setFont(new Font("Dialog", Font.BOLD, fontButton));
		exp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exportResults(true);
			}
		});

		JButton addParam = new JButton(addP);
		JButton addRatio = new JButton(addR);
		JButton remParam = new JButton(remP);
		addParam.setIcon(resizeIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(GUI.class
				.getResource("addParamIcon.png")))));
		addParam.setIconTextGap(iconTextGap);
		addRatio.setIcon(resizeIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(GUI.class
				.getResource("addRatioIcon.png")))));
		addRatio.setIconTextGap(iconTextGap);
		remParam.setIcon(resizeIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(GUI.class
				.getResource("remParamIcon.png")))));
		remParam.setIconTextGap(iconTextGap);
		addParam.setFont(new Font("Dialog", Font.BOLD, fontButton));
		addRatio.setFont(new Font("Dialog", Font.BOLD, fontButton));
		remParam.setFont(new Font("Dialog", Font.BOLD, fontButton));
		addParam.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Offers header fields that are not already observables, without T(K). Each chosen
				// field gets a new parameter slot in the source, and the files are read again with
				// searchPending set, so values and results follow.
				String[] fcopy = fields.clone();
				String[] obsVars = dataPoints[point].obsVars;
				for (int i = 0; i < obsVars.length; i++) {
					int index = DataSet.getIndex(fcopy, obsVars[i]);
					if (index >= 0)
						fcopy = (String[]) DataSet.deleteIndex(fcopy, index);
				}
				
				// Remove T(K) by default
				int tk = DataSet.getIndex(fcopy, "T(K)");
				if (tk >= 0) fcopy = (String[]) DataSet.deleteIndex(fcopy, tk);
				JList list = new JList(fcopy);
				list.setFont(new Font("Dialog", Font.PLAIN, font));
				list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				JScrollPane jscrollpane = new JScrollPane();
				jscrollpane.setViewportView(list);
				int out = JOptionPane.showConfirmDialog(f, jscrollpane, "Select field/s to add",
						JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE,
						new ImageIcon(
								Toolkit.getDefaultToolkit().createImage(GUI.class.getResource("molecules.png"))));
				if (out == JOptionPane.OK_OPTION) {
					try {
						Object[] indexes = list.getSelectedValues();
						for (int i = 0; i < indexes.length; i++) {
							obsVars = DataSet.addStringArray(obsVars, new String[] {
									(String) indexes[i]
							});
							dataPoints[point].addParameter();
						}
						dataPoints[point].obsVars = obsVars;
						dataPoints[point].varNames = DataSet.addStringArray(varFileNames, obsVars);
						searchPending = true;
						initialize(true);
						updateGUI();
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			}
		});
		addRatio.addActionListener(new AddRemoveRatiosAction());
		remParam.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// index2 is looked up again in the shrinking list each time. It is offset by
				// varFileNames.length because the source's per-column arrays hold the grid
				// parameters first.
				String[] obsVars = dataPoints[point].obsVars;
				String[] fcopy = obsVars.clone();
				JList list = new JList(fcopy);
				list.setFont(new Font("Dialog", Font.PLAIN, font));
				list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				JScrollPane jscrollpane = new JScrollPane();
				jscrollpane.setViewportView(list);
				int out = JOptionPane.showConfirmDialog(f, jscrollpane, "Select parameter/s to remove",
						JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE,
						new ImageIcon(
								Toolkit.getDefaultToolkit().createImage(GUI.class.getResource("molecules.png"))));
				if (out == JOptionPane.OK_OPTION) {
					try {
						Object[] indexes = list.getSelectedValues();
						for (int i = 0; i < indexes.length; i++) {
							int index2 = DataSet.getIndex(obsVars, indexes[i]);
							obsVars = (String[]) DataSet.deleteIndex(obsVars, index2);
							dataPoints[point].removeParameter(index2 + varFileNames.length);
						}
						dataPoints[point].obsVars = obsVars;						
						dataPoints[point].varNames = DataSet.addStringArray(varFileNames, obsVars);
						searchPending = true;
						initialize(true);
						updateGUI();
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			}
		});
		panel2.add(search);
		panel2.add(exp);
		panel2.add(addParam);
		panel2.add(addRatio);
		panel2.add(remParam);

		String addSource = spa ? "Añadir fuente" : "Add source";
		String remSource = spa ? "Eliminar fuente" : "Remove source";
		// loaded stays false while the first source is an unnamed placeholder, so only the source
		// controls appear until the user names it with Add source.
		boolean loaded = !start && dataPoints != null && dataPoints.length > 0;
		boolean loadedMoreThan1 = loaded && dataPoints.length > 1;

		search.setVisible(loaded);
		exp.setVisible(false);
		addParam.setVisible(loaded);
		addRatio.setVisible(loaded);
		remParam.setVisible(loaded);

		source = new JPanel(new FlowLayout());
		source.setPreferredSize(new Dimension(panelSize.width, buttonH + 50));
		source.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(null, "Source list",
						TitledBorder.LEFT, TitledBorder.TOP,
						new Font("Serif", Font.BOLD, titleFont), Color.BLACK),
				BorderFactory.createEmptyBorder(borderSize, borderSize, borderSize, borderSize)));
		jcbs = new JComboBox<String>();
		if (loaded) for (int i = 0; i < dataPoints.length; i++) {
			jcbs.addItem(dataPoints[i].name);
		}
		if (loaded) jcbs.setSelectedIndex(point);
		jcbs.setMaximumRowCount(5);
		jcbs.setFont(new Font("Dialog", Font.PLAIN, font));
		jcbs.setEnabled(true);
		jcbs.setVisible(loaded);

		rem = new JButton(remSource);
		rem.setIcon(resizeIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(GUI.class
				.getResource("minusSign64.png")))));
		rem.setIconTextGap(iconTextGap);
		rem.setFont(new Font("Dialog", Font.BOLD, fontButton));
		rem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (initializing)
					return;
				int selection = JOptionPane.showConfirmDialog(f, "Do you want to remove this source ?",
						"Confirm source deletion",
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				if (selection != JOptionPane.OK_OPTION) {
					return;
				}
				// Deletes the current source and its combo entry, then steps point back when it
				// now lies past the end.
				dataPoints = (PointData[]) DataSet.deleteIndex(dataPoints, point);
				if (dataPoints.length < 2)
					rem.setVisible(false);

				jcbs.removeItemAt(point);
				if (point >= dataPoints.length) point = point - 1;
				jcbs.setSelectedIndex(point);
			}
		});
		rem.setVisible(loadedMoreThan1);

		add = new JButton(addSource);
		add.setIcon(resizeIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(GUI.class
				.getResource("plusSign64.png")))));
		add.setIconTextGap(iconTextGap);
		add.setFont(new Font("Dialog", Font.BOLD, fontButton));
		add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (initializing)
					return;
				String s = JOptionPane.showInputDialog(f, "New point name", "Please insert the name of the new point",
						JOptionPane.PLAIN_MESSAGE);

				if (s == null || s.length() <= 0)
					return;
				model.setVisible(true);
				search.setVisible(true);
				exp.setVisible(false);
				jcbs.setVisible(true);
				addParam.setVisible(true);
				addRatio.setVisible(true);
				remParam.setVisible(true);
				if (jcbs.getModel().getSize() > 0)
					rem.setVisible(true);

				// The first name given only renames the placeholder. Later names add a source that
				// copies the current obsVars and varNames but shares the same models list and
				// min/max arrays.
				if (start) {
					dataPoints[point].name = s;
					start = false;
				} else {
					String[] cvn = dataPoints[point].varNames.clone();
					try {
						dataPoints = (PointData[]) DataSet.addObjectArray(dataPoints, new PointData[] {
								new PointData(s, cvn.length)
						});
						int newPoint = dataPoints.length - 1;
						dataPoints[newPoint].obsVars = dataPoints[point].obsVars.clone();
						dataPoints[newPoint].models = dataPoints[point].models;
						dataPoints[newPoint].varNames = cvn;
						dataPoints[newPoint].min = dataPoints[point].min;
						dataPoints[newPoint].max = dataPoints[point].max;
						point = newPoint;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Selecting the new name fires the combo's listener, which moves point to the new
				// source and rebuilds the window.
				jcbs.addItem(s);
				jcbs.setSelectedItem(s);
			}
		});

		jcbs.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (initializing)
					return;
				// Switches the edited source; the index is clamped so it never points past the
				// last source.
				point = jcbs.getSelectedIndex();
				if (point >= dataPoints.length) point = point - 1;
				try {
					updateGUI();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		});

		add.setEnabled(!initializing);
		rem.setEnabled(!initializing);
		jcbs.setEnabled(!initializing);
		JPanel panelS = new JPanel(new GridLayout(1, 0, 50, 0));
		panelS.setPreferredSize(new Dimension(panelInnerWidth, buttonH));
		panelS.add(jcbs);
		panelS.add(add);
		panelS.add(rem);
		source.add(panelS);

		main = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		main.setPreferredSize(new Dimension(panelSize.width, topH));
		main.add(source);

		model = new JScrollPane(panel);
		model.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(null, "Model parameters",
						TitledBorder.LEFT, TitledBorder.TOP,
						new Font("Serif", Font.BOLD, titleFont), Color.BLACK),
				BorderFactory.createEmptyBorder(borderSize, borderSize, borderSize, borderSize)));
		// The parameter list shows at most 7 rows of 35 pixels, and longer lists scroll.
		model.setPreferredSize(new Dimension(panelSize.width, 10 + 35 * Math.min(vn.length, 7)));
		model.getVerticalScrollBar().setUnitIncrement(5);
		model.setVisible(loaded);
		main.add(model);

		main.add(panel2);
		f.add(main);

		chart = new JPanel(new FlowLayout());
		chart.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(null, "Results exploration",
						TitledBorder.LEFT, TitledBorder.TOP,
						new Font("Serif", Font.BOLD, titleFont), Color.BLACK),
				BorderFactory.createEmptyBorder(borderSize, borderSize, borderSize, borderSize)));
		chart.setPreferredSize(new Dimension(explW, topH));
		f.add(chart);

		f.pack();
		f.setVisible(true); // Show frame
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		try {
			updateTable(false);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Scales any icon to 24x24 pixels with smooth filtering, so that all buttons line up.
	 */
	static Icon resizeIcon(ImageIcon icon) {
		Image img = icon.getImage();
		Image resizedImage = img.getScaledInstance(24, 24, java.awt.Image.SCALE_SMOOTH);
		return new ImageIcon(resizedImage);
	}

	/**
	 * Tests every model of the current source against the fixed values and ranges, records
	 * compatibility and Xi for all models (used by the chart), and stores the compatible ones
	 * sorted by ascending Xi.
	 */
	private static void search() {
		if (initializing)
			return;
		String[] vn = dataPoints[point].varNames;

		boolean ok = true;
		// Xi needs at least one observable column past the five grid parameters that is not
		// t(Myrs). first is the first column that counts: 5, or 6 when column 5 is t(Myrs).
		// Example: n, C/O, C/H, T, zeta, t(Myrs), hcn gives first = 6.
		if (vn.length <= 5)
			ok = false;
		if (vn.length == 6) {
			if (vn[5].equals("t(Myrs)"))
				ok = false;
		}
		int first = -1;
		if (ok) {
			first = 5;
			if (vn[5].equals("t(Myrs)"))
				first++;
		}
		if (!ok)
			System.out.println("Xi cannot be calculated with the input conditions");

		// Calculate the compatible number of models
		double xi[] = new double[0];
		String[] compatibleModels = new String[0];
		double[] min = new double[vn.length];
		double[] max = new double[vn.length];
		double[] mean = new double[vn.length];
		double[] log10min = new double[vn.length];
		double[] log10max = new double[vn.length];
		double[] fix = new double[vn.length];
		// An empty field becomes -1, meaning no limit. Reversed bounds are swapped both in the
		// numbers and in the stored strings, so the form shows them in order after the next
		// rebuild.
		for (int j = 0; j < vn.length; j++) {
			min[j] = -1;
			max[j] = -1;
			fix[j] = -1;
			if (!dataPoints[point].listMin[j].equals(""))
				min[j] = DataSet.parseDouble(dataPoints[point].listMin[j]);
			if (!dataPoints[point].listMax[j].equals(""))
				max[j] = DataSet.parseDouble(dataPoints[point].listMax[j]);
			if (!dataPoints[point].listFix[j].equals(""))
				fix[j] = DataSet.parseDouble(dataPoints[point].listFix[j]);
			if (min[j] != -1 && max[j] != -1) {
				if (min[j] > max[j]) {
					double tmp = min[j];
					min[j] = max[j];
					max[j] = tmp;
					String stmp = dataPoints[point].listMin[j];
					dataPoints[point].listMin[j] = dataPoints[point].listMax[j];
					dataPoints[point].listMax[j] = stmp;
				}
			}
			// The centre of the range, or the fixed or central value when one is given. Zero is
			// replaced by 1e-100 so the relative deviation below never divides by zero.
			mean[j] = 0.5 * (min[j] + max[j]);
			if (fix[j] != -1)
				mean[j] = fix[j];
			if (mean[j] == 0)
				mean[j] = 1e-100;
			// Each non-zero bound gets a small margin: 1 over FastMath.multiplyBy10ToTheX(1, k),
			// with k = (int)(10 - log10|bound|). For example, a bound of 1e5 gives k = 5. The
			// range test below widens the bounds by these margins.
			if (min[j] != 0)
				log10min[j] = 1.0/FastMath.multiplyBy10ToTheX(1,(int)(10-Math.log10(Math.abs(min[j]))));
			if (max[j] != 0)
				log10max[j] = 1.0/FastMath.multiplyBy10ToTheX(1,(int)(10-Math.log10(Math.abs(max[j]))));
		}
		ArrayList<double[]> models = dataPoints[point].models;
		dataPoints[point].allCompatible = new boolean[models.size()];
		dataPoints[point].allXi = new double[models.size()];

		for (int i = 0; i < models.size(); i++) {
			double v[] = models.get(i);
			boolean compatible = true;
			double x = 0, vxi;
			int nvar = 0;
			for (int j = 0; j < vn.length; j++) {
				// A fixed column matches when the difference is within 1e-3 of the model value;
				// for example, fix 100 and value 100.05 give 0.05/100.05 ≈ 5e-4, a match. An empty
				// fixed field puts no limit on that column.
				if (dataPoints[point].checkStatus[j]) {
					if (!dataPoints[point].listFix[j].equals("")) {
						double dif = Math.abs(v[j] - fix[j]);
						if (dif != 0 && Math.abs(dif / v[j]) < 1e-3) dif = 0;
						if (dif != 0) {
							compatible = false;
						}
					}
				} else {
					if (min[j] != -1 || max[j] != -1) {
						if (v[j] < min[j] - log10min[j] || v[j] > max[j] + log10max[j]) {
							compatible = false;
						}
						// Only columns from first onwards, outside fixed mode and with a bound
						// set, add their squared relative deviation from mean to Xi.
						if (j >= first) {
							double newx = Math.abs((mean[j] - v[j]) / mean[j]);
							x += newx * newx;
							nvar++;
						}
					}
				}
			}
			// Xi is the root mean square of those deviations. For example, central values 10 and
			// 20 against model values 11 and 18 give 0.1 each, so x = 0.02, nvar = 2 and Xi = 0.1.
			// Xi is 0 when nothing counts.
			vxi = 0.0;
			if (nvar > 0 && ok)
				vxi = Math.sqrt(x / nvar);
			if (compatible) {
				xi = DataSet.addDoubleArray(xi, new double[] {vxi});
				compatibleModels = DataSet.addStringArray(compatibleModels,
						DataSet.toString(DataSet.toStringValues(v), ", "));
			}
			dataPoints[point].allCompatible[i] = compatible;
			dataPoints[point].allXi[i] = vxi;
		}
		
		if (xi.length > 0) {
			// The model strings are sorted using xi as the key before xi itself is sorted, so both
			// arrays stay aligned by ascending Xi.
			if (xi.length > 1) {				
				try {
					compatibleModels = DataSet.sortInCrescent(compatibleModels, xi);
					xi = DataSet.sortInCrescent(xi, null, false).get(0);
				} catch (JPARSECException e1) {
					e1.printStackTrace();
				}				
			}		
			
			try {	
				dataPoints[point].compatibleModels = compatibleModels;
				dataPoints[point].compatibleXi = xi;
				// A new chart is built only when none exists yet; otherwise updateTable just
				// redraws the existing one.
				updateTable(gridChart == null);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		} else {		
			try {	
				dataPoints[point].compatibleModels = compatibleModels;
				dataPoints[point].compatibleXi = new double[0];
				updateTable(false);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
	}

	private static CreateChart3D gridChart = null;
	private static int iconTextGap = 16;
	/**
	 * Axis choices index the list "Xi" followed by varNames: 0 plots Xi, and k plots model column
	 * k - 1. They are stored in the status file.
	 */
	private static int chartX = 1, chartY = 2, chartZ = 0;
	private static JButton exp, search, add, rem;
	private static final String APPLICATION_NAME = "StatModel";
	private static final String APPLICATION_VERSION = "1.0";
	private static JPanel panel2, source, chart, main;
	private static JScrollPane model;
	private static JComboBox jcbs;
	private static boolean spa;
	private static String[] options = null;
	static String[] fields;
	static String[] varFileNames;
	/**
	 * Sorted distinct values of each grid parameter, one array per file-name prefix, shared by
	 * every source.
	 */
	private static String[][] difVal;
	private static boolean start = false;
	private static boolean chartAdded = false;
	private static boolean showComp = true;
	private static boolean showNonComp = false;
	/**
	 * Every source the user has defined; point selects the one shown and edited, and most methods
	 * read only dataPoints[point].
	 */
	static PointData[] dataPoints = null;
	
	// Main window frame
	private static JFrame f = null;
	private static JPanel table = null;
	private static JPanel gridChartComponent = null;
	private static Dimension panelSize = null;

	// Variables for known elements
	private static int topH = 637;
	static int point = 0;
	private static int borderSize = 10;
	private static int titleFont = 20;
	static int font = 16;
	static int fontButton = 14;
	private static int buttonH = 31;
	private static int tableHeight = 270;
	private static int explW = 270;
	private static Dimension fullSize = new Dimension(1280, 700);
	private static Dimension totalSize = new Dimension(1000, 700);

	/**
	 * Replaces the Results panel inside main. When the source has never been searched
	 * (compatibleXi null), it only adjusts the chart and frame size; otherwise it builds a
	 * formatted table of the compatible models and a count label.
	 */
	private static void updateTable(boolean addChart) throws Exception {
		double[] x = dataPoints[point].compatibleXi;
		if (table != null)
			main.remove(table);
		if (x == null) {
			if (gridChartComponent != null) 
				gridChartComponent.setVisible(false);
			f.setPreferredSize(showResultsExploration ? fullSize : totalSize);
			if (showResultsExploration) {
				if (addChart) addChart();
				else {
					if (chart != null) chart.setVisible(false);
				}
			}
			else {
				if (chart != null) chart.setVisible(false);	
			}
			f.pack();
			return;
		}

		table = new JPanel();
		table.setVisible(true);
		String t[] = dataPoints[point].compatibleModels;
		if (x != null && x.length > 0) { 
			String[] vn = dataPoints[point].varNames;
			String[] columns = DataSet.addStringArray(new String[] {
				"Xi"
			}, vn);
			String[][] tableData = new String[t.length][columns.length];
			DecimalFormat formatter = new DecimalFormat("0.####E0");
			int ncol = -1;
			// Values use the same scientific format as the LaTeX export. ncol is taken from the
			// rows, and the header is cut down when the rows are shorter, so the column counts
			// agree.
			for (int i = 0; i < tableData.length; i++) {
				String xi2 = formatter.format(x[i]);
				xi2 = DataSet.replaceAll(xi2, ",", ".", true);
				String row[] = DataSet.toStringArray(t[i], ", ");
				ncol = 1 + row.length;
				for (int j = 0; j < row.length; j++) {
					double val = DataSet.parseDouble(row[j]);
					String val2 = formatter.format(val);
					val2 = DataSet.replaceAll(val2, ",", ".", true);
					row[j] = val2;
				}
				tableData[i] = DataSet.addStringArray(new String[] {
					xi2
				}, row);
			}
			if (ncol != columns.length) {
				if (ncol < columns.length) columns = DataSet.getSubArray(columns, 0, ncol - 1);
			}

			boolean[] editable = null;
			Class[] classes = new Class[ncol];
			for (int i = 0; i < classes.length; i++)
				classes[i] = Double.class;
			
			JTableRendering jt = new JTableRendering(columns, classes, editable, tableData);

			// Set some colors
			jt.setRowColor(-2, null, new Color[] {
					Color.WHITE, new Color(200, 255, 220, 255)
			});

			// Set column widths
			int tw = 900;
			// 900 pixels split evenly. Columns 1 to 4 get 75% of a share, column 5 gets 90%, and
			// column 0 and every column from 6 on share the rest. With 9 columns: share 100,
			// widths 150, 75, 75, 75, 75, 90, 150, 150, 150.
			int iw = tw / columns.length;
			int nf = 6;// N fixed columns
			int iwfnf = iw * 75/100;
			int iwfnfL = iw * 90/100;
			int[] w = new int[columns.length];
			int iwm = (tw - iwfnf * nf) / (w.length - nf);
			for (int i = 0; i < w.length; i++) {
				w[i] = iwfnf;
				if (i == nf - 1)
					w[i] = iwfnfL;
				if (i == 0 || i >= nf)
					w[i] = iwm;
			}
			jt.setColumnWidth(w);

			JTable jta = jt.getComponent();
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			renderer.setHorizontalAlignment(JLabel.CENTER);
			for (int i = 0; i < columns.length; i++)
				jta.getColumnModel().getColumn(i).setCellRenderer(renderer);

			jta.setRowHeight(font + 5);
			jta.setFont(new Font(fontFaceGlobal, Font.PLAIN, font));
			jta.getTableHeader().setFont(new Font(fontFaceGlobal, Font.BOLD, font));
			JScrollPane js = new JScrollPane(jta);
			table.add(js);
			js.setPreferredSize(new Dimension(panelSize.width * 19/20,
					tableHeight - 77));
		}
		table.setPreferredSize(new Dimension(panelSize.width, tableHeight));
		table.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(null, "Results",
						TitledBorder.LEFT, TitledBorder.TOP,
						new Font(fontFaceMenu, Font.BOLD, titleFont), Color.BLACK),
				BorderFactory.createEmptyBorder(borderSize, borderSize, borderSize, borderSize)));

		boolean spa = Translate.getDefaultLanguage() == Translate.LANGUAGE.SPANISH;
		String s = "";
		// The export button and the chart panel become visible only once some compatible model
		// exists.
		if (x == null || x.length == 0) {
			s = spa ? "No se encontró ningún modelo compatible" : "No compatible model found";
			chart.setVisible(false);
		} else {
			s = spa ? "Se han encontrado " + x.length + " modelos compatibles"
					: "Found " + x.length + " compatible models";
			exp.setVisible(true);
			chart.setVisible(true);
		}
		JLabel label = new JLabel(s);
		label.setFont(new Font(fontFaceGlobal, Font.PLAIN, font));
		table.add(label);
		
		main.add(table);

		f.setPreferredSize(showResultsExploration ? fullSize : totalSize);
		// An existing chart is only redrawn; the controls and chart are rebuilt when a rebuild is
		// requested or no chart has been added yet.
		if (showResultsExploration) {
			if (!addChart && chartAdded) {
				try {
					updateChart(false);
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
			else {
				addChart();
			}
		}
		else {
			if (chart != null) chart.setVisible(false);	
		}
		f.pack();		
	}

	/**
	 * Fills the exploration panel with axis selectors, series filters and a save button, then
	 * draws the chart. The selections go straight into the static chart fields, so they survive
	 * rebuilds and saves.
	 */
	private static void addChart() {
		chartAdded = true;
		chart.removeAll();

		boolean spa = Translate.getDefaultLanguage() == Translate.LANGUAGE.SPANISH;
		String labX = spa ? "Eje X" : "X axis";
		String labY = spa ? "Eje Y" : "Y axis";
		String labZ = spa ? "Eje Z" : "Z axis";
		String labCom = spa ? "Compatibles" : "Compatible";
		String labNonCom = spa ? "No compatibles" : "Non-compatible";
		String labS = spa ? "Salvar gráfico" : "Save chart";
		
		String[] vn = dataPoints[point].varNames;
		String[] vv = DataSet.addStringArray(new String[] {
				"Xi"
		}, vn);

		JComboBox ccbX = new JComboBox(vv);
		ccbX.setMaximumRowCount(5);
		ccbX.setFont(new Font("Dialog", Font.PLAIN, font));
		ccbX.setEnabled(true);
		ccbX.setSelectedIndex(chartX);
		ccbX.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chartX = ccbX.getSelectedIndex();
				try {
					updateChart(false);
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		});
		JComboBox ccbY = new JComboBox(vv);
		ccbY.setMaximumRowCount(5);
		ccbY.setFont(new Font("Dialog", Font.PLAIN, font));
		ccbY.setEnabled(true);
		ccbY.setSelectedIndex(chartY);
		ccbY.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chartY = ccbY.getSelectedIndex();
				try {
					updateChart(false);
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		});
		JComboBox ccbZ = new JComboBox(vv);
		ccbZ.setMaximumRowCount(5);
		ccbZ.setFont(new Font("Dialog", Font.PLAIN, font));
		ccbZ.setEnabled(true);
		ccbZ.setSelectedIndex(chartZ);
		ccbZ.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chartZ = ccbZ.getSelectedIndex();
				try {
					updateChart(false);
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		});

		final JCheckBox com = new JCheckBox(labCom);
		com.setFont(new Font("Dialog", Font.BOLD, fontButton));
		com.setSelected(showComp);
		com.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// At least one series must stay selected; unticking "compatible" while the other
				// is off ticks it again and skips the redraw.
				showComp = com.isSelected();
				if (!showNonComp && !showComp) {
					com.setSelected(true);
					showComp = true;
					return;
				}
				try {
					updateChart(false);
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		});
		final JCheckBox nonCom = new JCheckBox(labNonCom);
		nonCom.setSelected(showNonComp);
		nonCom.setFont(new Font("Dialog", Font.BOLD, fontButton));
		nonCom.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				showNonComp = nonCom.isSelected();
				// Unticking the non-compatible series while the compatible one is off turns the
				// compatible one back on, and the chart is still redrawn.
				if (!showNonComp && !showComp) {
					com.setSelected(true);
					showComp = true;
				}
				try {
					updateChart(false);
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		});

		JLabel labelX = new JLabel(labX);
		labelX.setFont(new Font(fontFaceGlobal, Font.BOLD, font));
		JLabel labelY = new JLabel(labY);
		labelY.setFont(new Font(fontFaceGlobal, Font.BOLD, font));
		JLabel labelZ = new JLabel(labZ);
		labelZ.setFont(new Font(fontFaceGlobal, Font.BOLD, font));
		
		JButton but = new JButton(labS);
		but.setIcon(resizeIcon(new ImageIcon(Toolkit.getDefaultToolkit().createImage(GUI.class
				.getResource("writeIcon64.png")))));
		but.setIconTextGap(iconTextGap);
		but.setFont(new Font("Dialog", Font.BOLD, fontButton));
		but.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (gridChart != null) {
					String p = "";
					if (path != null && !path.equals(""))
						p = path.substring(0, path.lastIndexOf(FileIO.getFileSeparator()));
					JFileChooser chooser = new JFileChooser(p);
					chooser.setDialogTitle("Select the output file");
					chooser.setFileHidingEnabled(true);
					int result = chooser.showSaveDialog(new JPanel());
					if (result == JFileChooser.CANCEL_OPTION)
						return;

					String path = chooser.getSelectedFile().getAbsolutePath();
					// Names without a .png or .jpg ending get ".png", so the image is written as
					// PNG.
					if (!path.endsWith(".png") && !path.endsWith(".jpg"))
						path += ".png";
					File file = new File(path);
					if (file.exists()) {
						int selection = JOptionPane.showConfirmDialog(f, "Do you want to overwrite the file?",
								"File exists",
								JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
						if (selection != JOptionPane.OK_OPTION) {
							return;
						}
					}
					try {
						Picture pic = new Picture(gridChart.chartAsBufferedImage());
						pic.write(path);
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			}
		});
		
		JPanel buttons = new JPanel(new GridLayout(0, 2, 20, 10));
		buttons.setPreferredSize(new Dimension(explW - 30, 120));
		buttons.add(labelX);
		buttons.add(ccbX);
		buttons.add(labelY);
		buttons.add(ccbY);
		buttons.add(labelZ);
		buttons.add(ccbZ);
		buttons.add(com);
		buttons.add(nonCom);
		chart.add(buttons);

		try {
			updateChart(true);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		// The chart is wrapped in its own panel so that updateChart can swap the plot without
		// touching the controls.
		if (gridChart != null) {
			try {
				gridChartComponent = new JPanel();
				gridChartComponent.add(gridChart.getComponent());
				gridChartComponent.setOpaque(false);
				gridChartComponent.setBackground(null);
				chart.add(gridChartComponent);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}

		chart.add(but);
	}

	/**
	 * Draws a 3D scatter of all models of the current source: compatible ones in blue, the others
	 * in red, filtered by the two tick boxes. It reads allXi and allCompatible, which search()
	 * fills in model order, so it needs a prior search on the same model list.
	 */
	private static void updateChart(boolean create) throws Exception {
		if (create) gridChart = null;
		double[] x = dataPoints[point].compatibleXi;
		if (x != null && x.length > 0) {
			String[] vn = dataPoints[point].varNames;
			String[] columns = DataSet.addStringArray(new String[] {
				"Xi"
			}, vn);
			
			String title = "";
			ChartSeriesElement3D[] series = null;
			String title1 = "Compatible models", title2 = "Non-compatible models";
			Color color1 = Color.BLUE, color2 = Color.RED;
			ArrayList<Double> x1 = new ArrayList<Double>();
			ArrayList<Double> y1 = new ArrayList<Double>();
			ArrayList<Double> z1 = new ArrayList<Double>();
			ArrayList<Double> x2 = new ArrayList<Double>();
			ArrayList<Double> y2 = new ArrayList<Double>();
			ArrayList<Double> z2 = new ArrayList<Double>();
							
			ArrayList<double[]> models = dataPoints[point].models;
			for (int i = 0; i < models.size(); i++) {
				double v[] = models.get(i);
				double vxi = dataPoints[point].allXi[i];
				
				if (!dataPoints[point].allCompatible[i]) {
					if (showNonComp) {
						if (chartX == 0) x2.add(vxi);
						else x2.add(v[chartX - 1]);
						if (chartY == 0) y2.add(vxi);
						else y2.add(v[chartY - 1]);
						if (chartZ == 0) z2.add(vxi);
						else z2.add(v[chartZ - 1]);						
					}
				} else {
					if (showComp) {
						if (chartX == 0) x1.add(vxi);
						else x1.add(v[chartX - 1]);
						if (chartY == 0) y1.add(vxi);
						else y1.add(v[chartY - 1]);
						if (chartZ == 0) z1.add(vxi);
						else z1.add(v[chartZ - 1]);						
					}					
				}
			}
			
            double[] sx1 = DataSet.arrayListToDoubleArray(x1);
            double[] sy1 = DataSet.arrayListToDoubleArray(y1);
            double[] sz1 = DataSet.arrayListToDoubleArray(z1);
            double[] sx2 = DataSet.arrayListToDoubleArray(x2);
            double[] sy2 = DataSet.arrayListToDoubleArray(y2);
            double[] sz2 = DataSet.arrayListToDoubleArray(z2);
            ChartSeriesElement3D s1 = new ChartSeriesElement3D(sx1, sy1, sz1, null, null, null, title1, color1);
            ChartSeriesElement3D s2 = new ChartSeriesElement3D(sx2, sy2, sz2, null, null, null, title2, color2);
            
            // Chooses the series from the two flags; the listeners keep at least one of them set.
            if (showNonComp) 
            	if (showComp)
            		series = new ChartSeriesElement3D[] {s1, s2};
            	else series = new ChartSeriesElement3D[] {s2};
            else series = new ChartSeriesElement3D[] {s1};
			
			ChartElement3D gridC = new ChartElement3D(series, title, columns[chartX], columns[chartY], columns[chartZ],
					explW - 20, 390);
			
			gridC.showErrorBars = false;
			gridC.showTitle = false;
			gridChart = new CreateChart3D(gridC);
			// Replaces the previous plot panel inside the wrapper with the new one and lays the
			// wrapper out again.
			if (gridChartComponent != null) {
				int c = gridChartComponent.getComponentCount();
				for (int i = 0; i < c; i++) {
					if (gridChartComponent.getComponent(i) instanceof JPanel) {
						gridChartComponent.remove(i);
					}
				}
				gridChartComponent.add(gridChart.getComponent());
				gridChartComponent.revalidate();
			}
		} else if (!create) {
			if (gridChartComponent != null) 
				gridChartComponent.setVisible(false);
		}
		System.gc();
	}

	/**
	 * Replaces each %name placeholder in raw with its value; for example, "%var goes from %min to
	 * %max" with T (K), 10.0, 20.0 gives "T (K) goes from 10.0 to 20.0". Names without '%' get one
	 * added in the caller's array, and hour or minute values below 10 are zero-padded, so "7"
	 * becomes "07".
	 */
	private static String replaceVars(String raw, String vars[], String values[]) throws Exception {
		if (vars == null)
			return raw;

		String out = raw;
		for (int i = 0; i < vars.length; i++) {
			if (!vars[i].startsWith("%"))
				vars[i] = "%" + vars[i];
			if (vars[i].indexOf("hour") >= 0 || vars[i].indexOf("minute") >= 0) {
				int v = Integer.parseInt(values[i]);
				if (v < 10) {
					if (values[i].length() == 1)
						values[i] = "0" + values[i];
				}
			}
			out = DataSet.replaceAll(out, vars[i], values[i], true);
		}
		return out;
	}

	/**
	 * Reads grid parameters from the front of s, one prefix at a time in any order, until every
	 * prefix is matched. It returns an empty array if some prefix is still missing after more than
	 * 20 passes. The prefix order matters: "cso" is tried before "c", so "cso0p5" is not read as
	 * c.
	 */
	private static double[] extractValues(String s, String vars[]) throws Exception {
		double out[] = new double[vars.length];
		boolean done[] = new boolean[vars.length];
		int iter = 0;
		for (int i = 0; i < vars.length; i++) {
			out[i] = Double.NaN;
			done[i] = false;
		}

		do {
			boolean repeat = false;
			for (int i = 0; i < vars.length; i++) {
				if (!done[i] && s.startsWith(vars[i])) {
					done[i] = true;
					String value = s.substring(vars[i].length());
					// Value lengths per prefix: n takes up to its 'e' plus one char ("1e5"), c up
					// to 'e' plus two ("1e-4"), and cso and z up to 'p' plus one digit ("0p5"). T
					// takes two chars, or one when two are not a number ("7z" gives "7"). For
					// "n1e5cso0p5c1e-4T10z1p3", one pass gives 1e5, 0.5, 1e-4, 10 and 1.3E-17.
					if (vars[i].equals("n"))
						value = value.substring(0, value.indexOf("e") + 2);
					if (vars[i].equals("c"))
						value = value.substring(0, value.indexOf("e") + 3);
					if (vars[i].equals("cso"))
						value = value.substring(0, value.indexOf("p") + 2);
					if (vars[i].equals("z"))
						value = value.substring(0, value.indexOf("p") + 2);
					if (vars[i].equals("T")) {
						value = value.substring(0, 2);
						if (!DataSet.isDoubleStrictCheck(value))
							value = value.substring(0, 1);
					}
					// The matched prefix and value are cut off, so the next prefix is tested at
					// the new start of s; 'p' then becomes the decimal point, and z is scaled by
					// E-17.
					s = s.substring(value.length() + vars[i].length());
					value = DataSet.replaceAll(value, "p", ".", true);
					if (vars[i].equals("z"))
						value += "E-17";
					out[i] = Double.parseDouble(value);
				}
				if (done[i]) continue;
				repeat = true;
			}
			if (repeat) {
				if (++iter > 20) {
					out = new double[0];
					break;
				}
				continue;
			}
			break;
		} while (true);
		return out;
	}
}
