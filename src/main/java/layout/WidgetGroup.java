/*
 * Groups constraint widgets as a Helper and stores them in an array that grows as needed. The
 * members are fed into the layout analyzer's grouping pass. A new group starts with four slots,
 * and analysis, guide lookup and copying all walk the members in insertion order.
 */
package layout;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.Helper;
import androidx.constraintlayout.core.widgets.analyzer.Grouping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class WidgetGroup extends ConstraintWidget implements Helper {
  public ConstraintWidget[] widgets = new ConstraintWidget[4];

  public int widgetCount = 0;

  @Override
  public void removeAllIds() {
    widgetCount = 0;
    // Capacity is kept, and only the slots are cleared.
    Arrays.fill(widgets, null);
  }

  @Override
  public void add(ConstraintWidget widget) {
    // Null and the group itself are ignored, so a group never contains itself.
    if (widget == this || widget == null) {
      return;
    }
    if (widgetCount + 1 > widgets.length) {
      // Capacity doubles when the array is full, so a fifth widget grows four slots to eight.
      widgets = Arrays.copyOf(widgets, widgets.length * 2);
    }
    widgets[widgetCount] = widget;
    widgetCount = widgetCount + 1;
  }

  @Override
  public void updateConstraints(ConstraintWidgetContainer container) {
  }

  public void analyze(
      ArrayList<androidx.constraintlayout.core.widgets.analyzer.WidgetGroup> layoutReferences,
      int optimizationLevel,
      androidx.constraintlayout.core.widgets.analyzer.WidgetGroup groupsWrapOptimized) {
    for (int i = 0; i < widgetCount; i++) {
      // Every member joins the target group before any dependents are searched.
      groupsWrapOptimized.add(widgets[i]);
    }
    for (int i = 0; i < widgetCount; i++) {
      Grouping.findDependents(widgets[i], optimizationLevel, layoutReferences, groupsWrapOptimized);
    }
  }

  // Returns the first horizontal (0) or vertical (1) group id set on a widget, or -1.
  public int getDimensionGuide(int dimensionType) {
    for (int i = 0; i < widgetCount; i++) {
      ConstraintWidget widget = widgets[i];
      if (dimensionType == 0 && widget.horizontalGroup != -1) {
        return widget.horizontalGroup;
      }
      if (dimensionType == 1 && widget.verticalGroup != -1) {
        return widget.verticalGroup;
      }
    }
    return -1;
  }

  @Override
  public void copy(ConstraintWidget src, HashMap<ConstraintWidget, ConstraintWidget> map) {
    super.copy(src, map);
    WidgetGroup grp = (WidgetGroup) src;
    // Members are rebuilt through the copy map; a widget with no mapping yields null, which add
    // drops.
    widgetCount = 0;
    for (int i = 0, count = grp.widgetCount; i < count; i++) {
      add(map.get(grp.widgets[i]));
    }
  }
}
