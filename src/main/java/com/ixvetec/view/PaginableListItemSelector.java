/*
 * Strategy for choosing one item out of an UpdatableArrayAdapter.
 */
package com.ixvetec.view;

public abstract class PaginableListItemSelector <E> {
    public abstract E getItem(UpdatableArrayAdapter<E> adapter);
}
