/*
 * Collects Element entries in insertion order. addElement and add return the stored element so
 * that callers can chain setLabel or setMessage.
 */
package jsonnode;

import java.util.ArrayList;
import java.util.Iterator;

public class ElementList implements Iterable<Element> {

    final private ArrayList<Element> elements;

    public ElementList() {
        this.elements = new ArrayList<>();
    }

    public Element addElement(int id, String name){
        return add(new Element(id, name));
    }

    public Element add(Element element){
        elements.add(element);
        return element;
    }

    @Override
    public Iterator<Element> iterator() {
        return elements.iterator();
    }

    public int size(){
        return elements.size();
    }
}
