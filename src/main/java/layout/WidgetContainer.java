/*
 * Extends ConstraintWidget into a node that owns an ordered list of child widgets and points each
 * child's parent link here. Offset changes and solver-variable resets are passed to every child
 * after this widget handles them. reset empties the list before resetting itself. getRootContainer
 * walks the parent chain to find the outermost ConstraintWidgetContainer.
 */
package layout;

import androidx.constraintlayout.core.Cache;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

import java.util.ArrayList;

public class WidgetContainer extends ConstraintWidget {
  public ArrayList<ConstraintWidget> children = new ArrayList<>();

  public WidgetContainer() {
  }

  public WidgetContainer(int x, int y, int width, int height) {
    super(x, y, width, height);
  }

  public WidgetContainer(int width, int height) {
    super(width, height);
  }

  @Override
  public void setOffset(int width, int height) {
    super.setOffset(width, height);
    for (int i = 0, count = children.size(); i < count; i++) {
      // Children are offset by this widget's root coordinates, which super.setOffset has just
      // updated.
      children.get(i).setOffset(getRootX(), getRootY());
    }
  }

  @Override
  public void reset() {
    children.clear();
    super.reset();
  }

  @Override
  public void resetSolverVariables(Cache system) {
    super.resetSolverVariables(system);
    for (int i = 0, count = children.size(); i < count; i++) {
      children.get(i).resetSolverVariables(system);
    }
  }

  public void addChildren(ConstraintWidget... widgets) {
    for (ConstraintWidget widget : widgets) {
      addChild(widget);
    }
  }

  public void addChild(ConstraintWidget widget) {
    children.add(widget);
    // An existing parent is cast to WidgetContainer, so a child may only be moved from one.
    if (widget.getParent() != null) {
      ((WidgetContainer) widget.getParent()).removeChild(widget);
    }
    widget.setParent(this);
  }

  public void removeAllChildren() {
    children.clear();
  }

  public void removeChild(ConstraintWidget widget) {
    children.remove(widget);
    // Removal also resets the widget, which clears its layout state.
    widget.reset();
  }

  public void updateHierarchy() {
    if (children == null) return;
    for (int i = 0, count = children.size(); i < count; i++) {
      ConstraintWidget child = children.get(i);
      if (child instanceof WidgetContainer) {
        ((WidgetContainer) child).updateHierarchy();
      }
    }
  }

  public ConstraintWidgetContainer getRootContainer() {
    ConstraintWidget widget = getParent();
    ConstraintWidgetContainer container = (Object) this instanceof ConstraintWidgetContainer
        ? (ConstraintWidgetContainer) (Object) this : null;
    // The result is overwritten on each match, so the outermost container wins: for this → A → B
    // with A and B both containers, B is returned.
    while (widget != null) {
      ConstraintWidget parent = widget.getParent();
      if (widget instanceof ConstraintWidgetContainer) {
        container = (ConstraintWidgetContainer) widget;
      }
      widget = parent;
    }
    return container;
  }

  public ArrayList<ConstraintWidget> getChildren() {
    return children;
  }
}
