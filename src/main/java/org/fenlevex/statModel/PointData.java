/*
 * Holds one data point's fitting setup: its observed variables, which start as time plus two
 * others, and four parallel per-parameter arrays holding a check flag and the min, max and
 * fixed-value text. addParameter and removeParameter grow or shrink all four arrays together, so
 * the same index refers to the same parameter in each.
 */
package org.fenlevex.statModel;

import java.io.Serializable;
import java.util.ArrayList;

import jparsec.graph.DataSet;

class PointData implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String timeVar = "t(Myrs)";
	public String name;

	public float offx, offy;
	public boolean[] checkStatus;
	public String[] listMin, listMax, listFix;
	public String[] varNames;
	public String[] obsVars = new String[] { timeVar, "hcn", "hco+" };
	public float[] min, max;

	public ArrayList<double[]> models;
	public String[] compatibleModels;
	public double[] compatibleXi;

	public boolean[] allCompatible;
	public double[] allXi;

	public PointData(String s, int nvars) {
		name = s;
		offx = 0;
		offy = 0;
		// All four arrays get nvars entries, with blank text and unchecked flags; an nvars of zero
		// gives empty arrays.
		checkStatus = new boolean[nvars];
		listMin = new String[nvars];
		listMax = new String[nvars];
		listFix = new String[nvars];
		for (int i = 0; i < nvars; i++) {
			checkStatus[i] = false;
			listMin[i] = "";
			listMax[i] = "";
			listFix[i] = "";
		}
	}

	public void addParameter() {
		listMin = DataSet.addStringArray(listMin, new String[] { "" });
		listMax = DataSet.addStringArray(listMax, new String[] { "" });
		listFix = DataSet.addStringArray(listFix, new String[] { "" });
		// The new trailing flag is false by Java default, matching what the constructor sets.
		boolean[] newcheck = new boolean[checkStatus.length + 1];
		for (int i = 0; i < checkStatus.length; i++)
			newcheck[i] = checkStatus[i];
		checkStatus = newcheck;
	}

	public void removeParameter(int index) {
		listMin = (String[]) DataSet.deleteIndex(listMin, index);
		listMax = (String[]) DataSet.deleteIndex(listMax, index);
		listFix = (String[]) DataSet.deleteIndex(listFix, index);
		// Needs at least one flag, since otherwise the new array size is negative. Trace: flags
		// {a,b,c} with index 1 give {a,c}.
		boolean[] newcheck = new boolean[checkStatus.length - 1];
		// The removed entry is written but then overwritten by the next one
		int nindex = 0;
		for (int i = 0; i < checkStatus.length; i++) {
			newcheck[nindex] = checkStatus[i];
			if (i != index) nindex++;
			if (nindex >= newcheck.length) break;
		}
		checkStatus = newcheck;
	}
}
