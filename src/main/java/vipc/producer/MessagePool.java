package vipc.producer;

/**
 * Pooled holder of arguments passed to Handler messages.
 */
public final class MessagePool {
    public Object arg1;
    public Object arg2;
    public Object arg3;
    public Object arg4;
    public Object arg5;
    public Object arg6;
    public Object arg7;
    public Object arg8;
    public Object arg9;
    public int argi1;
    public int argi2;
    public int argi3;
    public int argi4;
    public int argi5;
    public int argi6;
    /**
     * A nonzero value makes recycle return without clearing or pooling, so the holder stays usable
     * by whoever marked it.
     */
    int inUse = 0;
    /**
     * Protects the pool.
     */
    private static Object sPoolLock = new Object();
    /**
     * Pool of unused objects. It is singly linked through the next field.
     */
    private static MessagePool sPool;
    /**
     * The size of the pool.
     */
    private static int sPoolSize;
    /**
     * Links pooled instances into a singly linked free list headed by sPool.
     */
    private MessagePool next;
    /**
     * Makes sure that we are not recycling objects in the pool.
     */
    private boolean inPool;

    private MessagePool() {
    }

    private void clearFields() {
        arg1 = null;
        arg2 = null;
        arg3 = null;
        arg4 = null;
        arg5 = null;
        arg6 = null;
        arg7 = null;
        arg8 = null;
        arg9 = null;
        argi1 = 0;
        argi2 = 0;
        argi3 = 0;
        argi4 = 0;
        argi5 = 0;
        argi6 = 0;
    }

    /**
     * Retrieves a <code>MessagePool</code> instance from the global pool, or a new one if the pool is empty.
     *
     * @return MessagePool instance.
     */
    public static MessagePool obtain() {
        // The pool is empty when size is zero, so a fresh instance is created without touching
        // sPool.
        MessagePool args;
        synchronized (sPoolLock) {
            if (sPoolSize <= 0) {
                return new MessagePool();
            }
            args = sPool;
            sPool = sPool.next;
            args.next = null;
            // Clearing inPool lets this instance be recycled again later.
            args.inPool = false;
            sPoolSize--;
        }
        return args;
    }

    /**
     * Clears this instance and returns it to the pool unless it is in use.
     */
    public void recycle() {
        // The inUse check locks on this instance while pool updates lock sPoolLock, so the two are
        // not checked atomically.
        synchronized (this) {
            if (inUse != 0) {
                return;
            }
        }
        synchronized (sPoolLock) {
            // A second recycle of the same pooled instance throws instead of linking it into the
            // list twice.
            if (inPool) {
                throw new IllegalStateException("Already recycled.");
            }
            // Fields are cleared even when the pool is full, so a caller must not read the object
            // after recycle.
            clearFields();
            // The pool holds at most 10 instances; extras are left for the garbage collector.
            if (sPoolSize < 10) {
                next = sPool;
                inPool = true;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    @Override
    public String toString() {
        return "SomeArgs{" +
                "arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", arg3=" + arg3 +
                ", arg4=" + arg4 +
                ", arg5=" + arg5 +
                ", arg6=" + arg6 +
                ", arg7=" + arg7 +
                ", arg8=" + arg8 +
                ", arg9=" + arg9 +
                ", argi1=" + argi1 +
                ", argi2=" + argi2 +
                ", argi3=" + argi3 +
                ", argi4=" + argi4 +
                ", argi5=" + argi5 +
                ", argi6=" + argi6 +
                '}';
    }
}
