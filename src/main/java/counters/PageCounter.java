/*
 * One static counter shared by the whole process.
 */
package counters;

/** Counts the pages opened in this run of the app; MainActivity sets it back to 1 when it closes. */
public class PageCounter {
    public static int count = 1;
}
