package org.pelmelix.sticknodes.data.useractions;

import app.editor2.Frame;
import app.render.Element;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Frames holding plain figures, for the draw-order tests. */
final class Figures {

    private Figures() {
    }

    /** A figure that answers only its id; the draw order of a frame needs nothing else. */
    static Element figure(final int id) {
        return (Element) Proxy.newProxyInstance(Element.class.getClassLoader(), new Class<?>[] {Element.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.equals("getId")) return id;
                        if (name.equals("equals")) return proxy == args[0];
                        if (name.equals("hashCode")) return id;
                        if (name.equals("toString")) return "figure " + id;
                        throw new UnsupportedOperationException(name);
                    }
                });
    }

    /** A frame with the given figures, bottom of the draw order first. */
    static Frame frameWith(Element... figures) {
        Frame frame = new Frame(null);
        for (Element figure : figures) {
            frame.getElements().add(figure);
            // The frame keeps a copy beside each figure and moves both together.
            frame.getFigureCopies().add(figure(figure.getId()));
        }
        return frame;
    }

    /** The ids of the frame's figures, bottom of the draw order first. */
    static List<Integer> order(Frame frame) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        frame.collectFigureIds(ids);
        return ids;
    }

    static List<Integer> ids(Integer... ids) {
        return Arrays.asList(ids);
    }
}
