/*
 * Integer constants running from zero down to minus five.
 */
package app.toast;

public interface ResultCodes {

    int ZERO = 0;
    int MINUS_ONE = -1;
    int MINUS_TWO = -2;
    int MINUS_THREE = -3;
    int MINUS_FOUR = -4;
    int MINUS_FIVE = -5;
}
