/*
 * List iterator that passes each element of the wrapped iterator through the mapper held by the
 * given MappedList.
 */
package app.di;

import java.util.ListIterator;

public final class MappingListIterator extends TransformingListIterator {
    public final MappedList delegate;

    public MappingListIterator(MappedList list, ListIterator iterator) {
        super(iterator);
        this.delegate = list;
    }

    @Override
    public final Object transform(Object x) {
        return delegate.mapper.apply(x);
    }
}
