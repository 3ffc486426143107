package vector

/**
 * The agent's vector (embedding) function.
 */
interface VectorApi
