// Stand-in for the ad SDK's callback interface, which no registry here serves.
package s4

interface wo<T> {

    fun c(result: T)

    fun p(error: Throwable)
}
