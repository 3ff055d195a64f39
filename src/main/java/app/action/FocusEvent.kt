/*
 * Focus-move events carrying a list position and a left-or-right flag.
 */
package app.action

sealed class FocusEvent {
    data class UpFocus(val position: Int, val leftOrRight: Boolean): FocusEvent()
    data class DownFocus(val position: Int, val leftOrRight: Boolean): FocusEvent()
}
