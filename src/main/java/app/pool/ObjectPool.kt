/*
 * Keeps up to maxSize released objects in a fixed array used as a stack. release pushes at index
 * count and acquire pops from the top, so the most recently released object is handed out first.
 */
package app.pool

open class ObjectPool constructor(maxSize: Int): Pool {
    private val items: Array<Any?>
    private var count = 0

    init {
        if (maxSize <= 0)
            throw IllegalArgumentException("The max pool size must be > 0")
        items = arrayOfNulls(maxSize)
    }

    private fun containsInstance(instance: Any): Boolean {
        for (i in 0 until count)
            if (items[i] === instance)
                return true
        return false
    }

    override fun release(instance: Any): Boolean {
        // Identity (===) check over the filled slots only, so distinct but equal objects can both
        // be pooled.
        if (containsInstance(instance))
            throw IllegalStateException("Already in the pool!")
        if (count < items.size) {
            items[count] = instance
            count++
            return true
        }
        return false
    }

    override fun acquire(): Any? {
        if (count > 0) {
            count--
            val instance = items[count] as Any
            items[count] = null
            return instance
        }
        return null
    }
}
