/*
 * Final class with no members, so it provides nothing for other code to call.
 */
package bubble.the.brek.main;

public final class ReservedHolder {

}
