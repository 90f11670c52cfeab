/*
 * A LinkedHashMap kept in access order that drops its least recently used entry whenever a put
 * pushes its size past maxSize.
 */
package org.galvalor.stark.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruLinkedMap<K,V> extends LinkedHashMap<K, V>
{
    private int maxSize;

    public LruLinkedMap(int maxSize)
    {
        super(maxSize,0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
    {
        return size() > maxSize;
    }
}
