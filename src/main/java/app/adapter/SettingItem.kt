/*
 * Holds a setting row's fixed title and its mutable checked flag, unchecked by default.
 */
package app.adapter

class SettingItem(title: String, selected: Boolean = false) {
    val title: String
    var checked: Boolean = false

    init {
        this.title = title
        this.checked = selected
    }
}
