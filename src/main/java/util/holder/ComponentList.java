/*
 * Holds a list of components and finds one by class. getComponent needs the exact runtime class,
 * while hasComponent also accepts subclasses or implementers of the given type.
 */
package util.holder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.button.ButtonContent;

import app.chat.ui.VectorPathBuilders;

public final class ComponentList {
    public final ArrayList components;

    public ComponentList(List components, int flags) {
        // Flag 1 copies the input list as is. Any other value passes each element to
        // VectorPathBuilders.failIfNotNull and stores a null in its place, which keeps the list
        // the same size.
        if (flags == 1) {
            this.components = new ArrayList(components);
        } else {
            this.components = new ArrayList();
            Iterator iterator = components.iterator();
            while (iterator.hasNext()) {
                VectorPathBuilders.failIfNotNull(iterator.next());
                this.components.add(null);
            }
        }
    }

    public final ButtonContent getComponent(Class clazz) {
        Iterator iterator = components.iterator();
        while (iterator.hasNext()) {
            ButtonContent content = (ButtonContent) iterator.next();
            if (content.getClass() == clazz) {
                return content;
            }
        }
        return null;
    }

    public final boolean hasComponent(Class clazz) {
        Iterator iterator = components.iterator();
        while (iterator.hasNext()) {
            if (clazz.isAssignableFrom(((ButtonContent) iterator.next()).getClass())) {
                return true;
            }
        }
        return false;
    }
}
