/* Stand-in for the jparsec library (not its code): array and text helpers. */
package jparsec.graph;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import jparsec.util.JPARSECException;

public class DataSet {
	public static String[] addStringArray(String[] a, String[] b) {
		return (String[]) addObjectArray(a, b);
	}

	public static String[] addStringArray(String[] a, String b) {
		return addStringArray(a, new String[] { b });
	}

	public static double[] addDoubleArray(double[] a, double[] b) {
		double[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/** Concatenates, in an array of the first one's component type. */
	public static Object[] addObjectArray(Object[] a, Object[] b) {
		Object[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	public static Object[] deleteIndex(Object[] a, int index) {
		Object[] out = (Object[]) Array.newInstance(a.getClass().getComponentType(), a.length - 1);
		System.arraycopy(a, 0, out, 0, index);
		System.arraycopy(a, index + 1, out, index, a.length - index - 1);
		return out;
	}

	public static int getIndex(Object[] a, Object o) {
		for (int i = 0; i < a.length; i++)
			if (a[i] != null && a[i].equals(o))
				return i;
		return -1;
	}

	public static int getIndexContaining(String[] a, String text) {
		for (int i = 0; i < a.length; i++)
			if (a[i].contains(text))
				return i;
		return -1;
	}

	public static String[] arrayListToStringArray(ArrayList<String> list) {
		return list.toArray(new String[0]);
	}

	public static double[] arrayListToDoubleArray(ArrayList<Double> list) {
		double[] out = new double[list.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = list.get(i);
		return out;
	}

	public static String[] toStringArray(String text, String sep) {
		return toStringArray(text, sep, false);
	}

	/** Splits on sep; with skip, the empty fields between repeated separators are left out. */
	public static String[] toStringArray(String text, String sep, boolean skip) {
		ArrayList<String> out = new ArrayList<String>();
		int from = 0;
		while (true) {
			int to = text.indexOf(sep, from);
			String field = text.substring(from, to < 0 ? text.length() : to);
			if (!skip || !field.equals(""))
				out.add(field);
			if (to < 0)
				return arrayListToStringArray(out);
			from = to + sep.length();
		}
	}

	public static double parseDouble(String s) {
		return Double.parseDouble(s.trim());
	}

	/** Whether the whole text is a number. */
	public static boolean isDoubleStrictCheck(String s) {
		return s.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
	}

	public static String[] sortInCrescent(String[] a) {
		String[] out = a.clone();
		Arrays.sort(out, Comparator.comparingDouble(DataSet::parseDouble));
		return out;
	}

	private static Integer[] order(final double[] keys) {
		Integer[] index = new Integer[keys.length];
		for (int i = 0; i < index.length; i++)
			index[i] = i;
		Arrays.sort(index, Comparator.comparingDouble(i -> keys[i]));
		return index;
	}

	/** The array in ascending order of the keys. */
	public static String[] sortInCrescent(String[] a, double[] keys) {
		Integer[] index = order(keys);
		String[] out = new String[a.length];
		for (int i = 0; i < out.length; i++)
			out[i] = a[index[i]];
		return out;
	}

	/** Item 0 is x sorted ascending, item 1 (when y is given) y in the same order. */
	public static ArrayList<double[]> sortInCrescent(double[] x, double[] y, boolean unused) throws JPARSECException {
		Integer[] index = order(x);
		double[] sx = new double[x.length], sy = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			sx[i] = x[index[i]];
			if (y != null)
				sy[i] = y[index[i]];
		}
		ArrayList<double[]> out = new ArrayList<double[]>();
		out.add(sx);
		if (y != null)
			out.add(sy);
		return out;
	}

	public static String toString(Object[] a, String sep) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < a.length; i++)
			out.append(i == 0 ? "" : sep).append(a[i]);
		return out.toString();
	}

	/** The elements from index from to index to, both included. */
	public static String[] getSubArray(String[] a, int from, int to) {
		return Arrays.copyOfRange(a, from, to + 1);
	}

	public static String replaceAll(String text, String from, String to, boolean literal) {
		return text.replace(from, to);
	}

	public static String repeatString(String s, int n) {
		return s.repeat(n);
	}

	public static String[] toStringValues(double[] v) {
		String[] out = new String[v.length];
		for (int i = 0; i < v.length; i++)
			out[i] = "" + v[i];
		return out;
	}
}
