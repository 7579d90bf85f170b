package util;

/** Joins string arrays. */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /** All elements of the given arrays, in order, in one array. */
    public static String[] concat(String[][] arrays) {
        int length = 0;
        for (String[] array : arrays) {
            length += array.length;
        }
        String[] result = new String[length];
        int pos = 0;
        for (String[] array : arrays) {
            System.arraycopy(array, 0, result, pos, array.length);
            pos += array.length;
        }
        return result;
    }

    /** Same as concat: keeps order and duplicates, so an index stays in step with parallel arrays. */
    public static String[] merge(String[][] arrays) {
        return concat(arrays);
    }
}
