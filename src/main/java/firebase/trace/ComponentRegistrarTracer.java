/*
 * Wraps each named component from a registrar so that creating it through its factory is recorded
 * as a trace section labelled with the component name. Unnamed components pass through unchanged,
 * and the list keeps the registrar's order.
 */
package firebase.trace;

import components.Component;
import components.ComponentContainer;
import components.ComponentRegistrarProcessor;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

public class ComponentRegistrarTracer implements ComponentRegistrarProcessor {

  /**
   * The section ends in finally, so it closes even if the factory throws.
   */
  private static Object runTraced(String traceName, Component component, ComponentContainer container) {
    try {
      Trace.beginSection(traceName);
      return component.getFactory().create(container);
    } finally {
      Trace.endSection();
    }
  }

  // Wraps the factory of every named component so that its creation runs inside a trace section.
  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
    List result = new ArrayList<>();

    for (Component<?> untracedComponent : registrar.getComponents()) {
      Component<?> component = untracedComponent;
      String traceName = untracedComponent.getName();

      if (traceName != null) {
        component = untracedComponent.withFactory((container) -> runTraced(traceName, untracedComponent, container));
      }

      result.add(component);
    }

    return result;
  }
}
