package fr.zallavel.glips.rtda;

/**
 * Utility methods of the animations
 */
public class AnimationsToolkit {

	/**
	 * Normalizes a value of an enumerated tag, so that the values a state names and the values the
	 * tag takes compare equal: the blanks around it are removed, a whole number loses its decimals
	 * ("1.0" gives "1")
	 * 
	 * @param value a value
	 * @return the normalized value
	 */
	public static String normalizeEnumeratedValue(String value) {
		String normalized = value.trim();
		try {
			double number = Double.parseDouble(normalized);
			if (number == Math.rint(number) && !Double.isInfinite(number))
				return Long.toString((long) number);
		} catch (NumberFormatException e) {
			// not a number: kept as it is
		}
		return normalized;
	}
}
