/*
 * A card column with CardLayout's default arrangement and CardColumn's default behaviour.
 */
package com.hx.tv.screen.ui.view

import android.content.Context

class Long2(context: Context) : CardLayout(context), CardColumn
