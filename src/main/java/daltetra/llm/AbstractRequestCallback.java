/*
 * Base class for RequestCallback implementations; each instance stores a value from
 * RandomIdGenerator.nextId().
 */
package daltetra.llm;

import idgen.RandomIdGenerator;

public abstract class AbstractRequestCallback<T> implements RequestCallback<T>{



    private int capacity = RandomIdGenerator.nextId();


}
