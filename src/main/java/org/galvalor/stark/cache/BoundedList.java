package org.galvalor.stark.cache;

import java.util.ArrayList;

/**
 * List of at most capacity items. Only add(E) enforces the bound.
 */
public class BoundedList<E> extends ArrayList<E> {
    private int capacity;

    public BoundedList(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(E object) {
        // When full, the oldest element at index 0 is dropped before appending.
        if (this.size() == capacity) {
            this.remove(0);
        }
        super.add(object);

        return true;
    }


    /**
     * Returns a string containing a concise, human-readable description of this
     * list.
     *
     * @return a printable representation of this list.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Joins elements with ", "; null elements other than the last are left out.
        for (int i = 0; i < this.size() - 1; i++) {
            if (this.get(i) != null) {
                sb.append(this.get(i).toString()).append(", ");
            }
        }
        if (this.size() > 0) {
            sb.append(this.get(this.size() - 1).toString());
        }

        return sb.toString();
    }
}
