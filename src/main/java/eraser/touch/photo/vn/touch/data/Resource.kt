/*
 * Sealed result wrapper that carries either data (Success, Loading) or an integer error code
 * (DataError), kept in status.
 */
package eraser.touch.photo.vn.touch.data

sealed class Resource<T>(val data: T? = null, val status: Int? = null) {
    class Success<T : Any?>(data: T) : Resource<T>(data)
    class Loading<T : Any?>(data: T? = null) : Resource<T>(data)
    /**
     * DataError always has null data, so callers read its code from status.
     */
    class DataError<T : Any?>(errorCode: Int) : Resource<T>(null, errorCode)

    override fun toString(): String {
        /**
         * The when is exhaustive over the sealed subclasses, so adding a subclass requires a new
         * branch here.
         */
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is DataError<*> -> "Error[exception=$status]"
            is Loading<*> -> "Loading"
        }
    }
}
