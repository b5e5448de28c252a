package ixrano.platform6.modules.system.sysportal.util;

import java.util.Comparator;

/**
 * Comparator that orders elements by their natural ordering.
 */
public class Sort<T extends Comparable<T>> implements Comparator<T> {
    @Override
    public boolean equals(Object obj) {
        // Equal only to this same instance.
        return super.equals(obj);
    }

    @Override
    public int compare(T o1, T o2) {
        // A null o1 throws NullPointerException before compareTo runs.
        return o1.compareTo(o2);
    }
}
