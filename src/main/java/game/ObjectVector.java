/*
 * A growable array of object references used by ItemList; elements live in
 * elementData[0..elementCount-1] and later slots stay null. Adding grows the array by
 * capacityIncrement, which is 10 here, or doubles it when the increment isn't positive. Removal
 * shifts the tail left and clears the freed slot so that no stale reference stays behind.
 */
package game;

class ObjectVector {

    private final ItemList owner;
    protected int capacityIncrement;
    protected int elementCount;
    protected Object[] elementData;

    ObjectVector(ItemList owner) {
        this(owner, 25);
    }

    ObjectVector(ItemList owner, int initialCapacity) {
        this.owner = owner;
        this.elementData = new Object[initialCapacity];
        this.capacityIncrement = 10;
    }

    /**
     * A full default array of 25 grows to 35 on the 26th add. The larger of the grown size and
     * minCapacity is used, and only live elements are copied.
     */
    private void ensureCapacity(int minCapacity) {
        int oldCapacity = this.elementData.length;
        if (minCapacity > oldCapacity) {
            Object[] oldElementData = this.elementData;
            int newCapacity;
            if (this.capacityIncrement > 0) {
                newCapacity = oldCapacity + this.capacityIncrement;
            } else {
                newCapacity = oldCapacity * 2;
            }
            this.elementData = new Object[newCapacity >= minCapacity ? newCapacity : minCapacity];
            System.arraycopy(oldElementData, 0, this.elementData, 0, this.elementCount);
        }
    }

    /**
     * Null is matched by identity and anything else by its equals, which for Equipment compares
     * names.
     */
    private int indexOf(Object elem) {
        int i;
        if (elem == null) {
            for (i = 0; i < this.elementCount; i++) {
                if (this.elementData[i] == null) {
                    return i;
                }
            }
        } else {
            for (i = 0; i < this.elementCount; i++) {
                if (elem.equals(this.elementData[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void removeElementAt(int index) {
        if (index >= this.elementCount) {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(
                    index).append(" >= ").append(this.elementCount).toString());
        } else if (index < 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        int j = this.elementCount - index - 1;
        if (j > 0) {
            System.arraycopy(this.elementData, index + 1, this.elementData, index, j);
        }
        this.elementCount -= 1;
        this.elementData[this.elementCount] = null;
    }

    public void addElement(Object obj) {
        ensureCapacity(this.elementCount + 1);
        this.elementData[(this.elementCount++)] = obj;
    }

    public int capacity() {
        return this.elementData.length;
    }

    public boolean contains(Object elem) {
        return indexOf(elem) >= 0;
    }

    /**
     * Only the upper bound is checked here; a negative index fails on the array access itself.
     */
    public Object elementAt(int index) {
        if (index >= this.elementCount) {
            throw new ArrayIndexOutOfBoundsException(new StringBuffer().append(
                    index).append(" >= ").append(this.elementCount).toString());
        }
        return this.elementData[index];
    }

    public boolean isEmpty() {
        return this.elementCount == 0;
    }

    /**
     * Clears the live slots but keeps the capacity.
     */
    public void removeAllElements() {
        for (int i = 0; i < this.elementCount; i++) {
            this.elementData[i] = null;
        }
        this.elementCount = 0;
    }

    public boolean removeElement(Object obj) {
        int i = indexOf(obj);
        if (i >= 0) {
            removeElementAt(i);
            return true;
        }
        return false;
    }

    public int size() {
        return this.elementCount;
    }
}
