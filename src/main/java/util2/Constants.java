/*
 * Package-private class with no members, usable only inside util2.
 */
package util2;

class Constants {
}
