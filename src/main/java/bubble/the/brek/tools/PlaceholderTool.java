/*
 * Declares an empty final class that has no fields or methods.
 */
package bubble.the.brek.tools;

public final class PlaceholderTool {
}
